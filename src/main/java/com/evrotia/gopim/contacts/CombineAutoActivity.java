/*
 * Searches contacts for automatic merging, then lets the user merge the found groups or skip on to
 * manual merging. onCreate wires the views, applies the theme, builds a Handler and starts the
 * search thread. The Handler reacts to a search-done message in one of three ways: it fills the
 * list from searchResults, it jumps to CombineManuActivity when only manual groups exist in
 * GlobalMenuState.itemCache, or it finishes when nothing was found. Merging runs on a
 * ContactMergeThread driven by a progress dialog, and a merge-done message moves on through
 * goNextStep.
 */
package com.evrotia.gopim.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.CombineAutoAdapter;
import com.evrotia.gopim.contacts.data.AutoCombineView;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * 自动合并
 */
public class CombineAutoActivity extends ThemeFragmentActivity implements View.OnClickListener {
	/**
	 * Starts at 2 and is set to 2 again by startSearch; the Handler sets it to 1 once a
	 * search-done message arrives.
	 */
	int searchState = 2;
	TextView searchResultText;// 搜索结果Text
	/**
	 * Nothing in this class assigns it beyond null, so the list and the tips text depend on it
	 * being set from outside before the search-done message is handled.
	 */
	Map searchResults = null;// 搜索结果

	Handler handler = null;

	int displayMode = 2;// 显示模式
	CombineAutoAdapter adapter = null;// 合并联系人列表adapter

	private AutoCombineView combineData = null;

	private ArrayList groups = null;
	private int selectedIndex = -1;

	ProgressDialog progressDialog = null;

	private ContactMergeThread mergeThread = null;

	ProgressDialog2 mergeDialog = null;

	private View skipBar;
	private View mergeBar;
	private View topTabBar;
	private View backArea;
	private TextView titleText;
	private ListView listView;
	private ImageView backIcon;
	ImageButton skipButton = null;
	TextView skipText = null;
	private ImageButton mergeButton = null;
	private TextView mergeText = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.contact_combine_auto);

		this.skipBar = findViewById(R.id.bottom_bar_skip);
		skipBar.setOnClickListener(this);
		skipButton = (ImageButton) skipBar.findViewById(R.id.combine_skip);
		skipText = (TextView) skipBar.findViewById(R.id.combine_skip_text);
		// 合并按钮
		this.mergeBar = findViewById(R.id.bottom_bar_merge);
		mergeButton = (ImageButton) mergeBar.findViewById(R.id.combine_merge_btn);
		mergeText = (TextView) mergeBar.findViewById(R.id.bottom_bar_merge_text);
		mergeBar.setOnClickListener(this);
		// 搜索结果
		searchResultText = (TextView) findViewById(R.id.search_result);

		backArea = findViewById(R.id.large_back);
		topTabBar = findViewById(R.id.top_tab);
		backIcon = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.top_title);
		// Must run after the views above are found, since it applies theme drawables and colours
		// to them.
		loadTheme();

		backArea.setOnClickListener(this);

		this.listView = (ListView) findViewById(R.id.comblist);
		listView.setOnItemClickListener(new CombineAutoItemClickListener(this));
		setSearchState(searchState);
		// 消息处理handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int type = data.getInt("CombineAutoActivity");
				boolean b = data.getBoolean("iscancel");
				switch (type) {
				case 1:// 搜索完成
					searchState = 1;
					if ((searchResults != null) && (searchResults.size() > 0)) {
						searchResultText.setText(getString(R.string.combine_tips));
						// When no manual groups are waiting, skipping leads to no next screen, so
						// the skip bar's icon and label are swapped to show a cancel action.
						if ((GlobalMenuState.itemCache == null) || (GlobalMenuState.itemCache.size() == 0)) {
							mThemeManager.applyBackground(skipButton,
									getDrawable(ResourceKeys.combineCancel));
							skipText.setText(android.R.string.cancel);
						}
					} else if ((GlobalMenuState.itemCache != null) && (GlobalMenuState.itemCache.size() > 0)) {
						goNextStep();
					} else {
						searchResultText.setText(getString(R.string.combine_no_record));
						ToastUtil.show(CombineAutoActivity.this, R.string.combine_no_record);
						finish();
					}

					// Runs on every branch, even after finish() or goNextStep(); initAdapter
					// itself does nothing while searchResults is null.
					initAdapter();
					setSearchState(searchState);
					break;
				case 3:// 合并结束
					if (b) {
						finish();
						break;
					}
					goNextStep();
					break;
				default:
					break;
				}
			}
		};

		// 进入即开始搜索
		startSearch();
	}

	private void setSearchState(int state) {
	}

	final void initAdapter() {
		if ((searchResults != null) && (listView != null)) {
			// 新构造一个列表项
			adapter = new CombineAutoAdapter(this, searchResults, displayMode);
			adapter.setClickListener(this);
			listView.setAdapter(adapter);
		}
	}

	private synchronized void startSearch() {
		searchState = 2;
		// An indeterminate progress dialog is shown on the UI thread before the background search
		// starts, and the thread receives this activity to report back.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.combine_searching), true);
		new CombineAutoThread(this).start();
	}

	/**
	 * Reached from the skip bar, the merge-done message and the search-done message. It opens the
	 * manual merge screen only when GlobalMenuState.itemCache holds entries, but it always records
	 * the skip event and closes this screen.
	 */
	final void goNextStep() {
		if ((GlobalMenuState.itemCache != null) && (GlobalMenuState.itemCache.size() > 0)) {
			startActivity(new Intent(GOPimApp.getInstances(), CombineManuActivity.class));
		}
		AnalyticsTracker.trackEvent("联系人列表", "跳过", null, 0);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(skipBar)) {
			goNextStep();
		}
		if (view.equals(mergeBar)) {
			Logger.log("Merge", "start merge");
			startMerge();
		}
		if (view.equals(backArea)) {
			AnalyticsTracker.trackEvent("联系人列表", "返回", null, 0);
			finish();
		}
	}

	/** <br>功能简述:开始合并 */
	private void startMerge() {
		// Does nothing when the adapter was never built or no items are selected for merging; the
		// thread is created here but started only in showMergeDialog.
		if (adapter != null) {
			LinkedList mergeItems = adapter.getMergedItems();
			if ((mergeItems != null) && (mergeItems.size() != 0)) {
				mergeThread = new ContactMergeThread(this, mergeItems);
				mergeThread.setName("MergingThread");
				showMergeDialog(mergeItems);
				AnalyticsTracker.trackEvent("联系人列表", "智能合并", null, 0);
			}
		}
	}

	/** <br>功能简述:显示合并对话框 */
	private void showMergeDialog(LinkedList mergeItems) {
		// The dialog takes the thread as its callback, so the thread must exist before this call.
		// The number of merge items is passed to the dialog, and the thread starts only after the
		// dialog is shown.
		if (mergeThread != null) {
			mergeDialog = ProgressDialog2.create(this, com.evrotia.gopim.R.string.merge_title, mergeItems.size());
			mergeDialog.setCallback(mergeThread);
			mergeDialog.show(getSupportFragmentManager(), "Merging");
			mergeThread.start();
		}
	}

	@Override
	public void changeTheme(String pkgName) {
		mCurTheme = new ThemePackageSource(this, pkgName);
		loadTheme();
	}

	@Override
	public void loadTheme() {

		mThemeManager.applyBackground(backIcon, getDrawable(ResourceKeys.back));
		mThemeManager.applyBackground(topTabBar, getDrawable(ResourceKeys.topTabBg));
		mThemeManager.applyBackground(backArea, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.applyTextColor(titleText, mThemeManager.getColor(mCurTheme, ResourceKeys.white));

		mThemeManager.applyBackground(skipBar, getDrawable(ResourceKeys.bottomBarSelector));
		mThemeManager.applyBackground(skipButton, getDrawable(ResourceKeys.combineSkip));
		mThemeManager.applyTextColor(skipText, mThemeManager.getColor(mCurTheme, ResourceKeys.bottomBarText));

		mThemeManager.applyBackground(mergeBar, getDrawable(ResourceKeys.bottomBarSelector));
		mThemeManager.applyTextColor(mergeText, mThemeManager.getColor(mCurTheme, ResourceKeys.bottomBarText));
		mThemeManager.applyBackground(mergeButton, getDrawable(ResourceKeys.combineMerge));
	}

	/**
	 * Resolves a drawable by theme resource key from the current theme package mCurTheme, so once
	 * changeTheme replaces that package, loadTheme picks up the new images.
	 */
	public Drawable getDrawable(String key) {

		return mThemeManager.getDrawable(mCurTheme, key, this);
	}
}
