/*
 * Lets the user merge duplicate contact groups by hand, taking the groups from the shared
 * GlobalMenuState.itemCache. Each list row's merge button is routed back to onClick, which finds
 * the row, collects its contact ids and opens NewEditContactActivity with request code 2006. A
 * successful result removes that group from the adapter through the remembered selectedHolder, and
 * the screen closes once no groups remain.
 */
package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.CombineManualAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ManualCombineView;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 手动合并
 */
public class CombineManuActivity extends ThemeFragmentActivity implements View.OnClickListener {
	private TextView searchResultText = null;// 搜索结果Text

	/** 完成按钮 */
	private View finishButton = null;

	private CombineManualAdapter adapter = null;// 合并联系人列表adapter

	/**
	 * Holds the same map instance as GlobalMenuState.itemCache, which CombineAutoActivity checks
	 * before opening this screen.
	 */
	private Map records = null;

	private int displayMode = 2;// 显示模式

	/**
	 * Set when a merge edit is launched and read in onActivityResult to know which group to
	 * remove.
	 */
	private ManualCombineView selectedHolder = null;// 当前选中项
	private View topTabBar;
	private View backArea;
	private TextView titleText;
	private ListView listView;
	private ImageView backIcon;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.contact_combine_manu);

		// 初始化界面
		records = GlobalMenuState.itemCache;

		// 完成按钮
		finishButton = findViewById(R.id.bottom_bar_finish);
		finishButton.setOnClickListener(this);
		// 搜索结果
		searchResultText = (TextView) findViewById(R.id.search_result);

		backArea = findViewById(R.id.large_back);
		topTabBar = findViewById(R.id.top_tab);
		backIcon = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.top_title);
		backArea.setOnClickListener(this);
		loadTheme();

		listView = (ListView) findViewById(R.id.comblist);
		// Called after listView is found; initAdapter does nothing if records or listView is null,
		// which leaves the hint text unset.
		initAdapter();
	}

	/**
	 * <br>
	 * 功能简述:初始化adapter 功能详细描述:更新adapter中列表 注意:无
	 */
	private void initAdapter() {
		if ((records != null) && (listView != null)) {
			if (records.size() == 0) {
				searchResultText.setText(getString(R.string.combine_no_record));
			} else {
				searchResultText.setText(getString(R.string.combine_manu_tips));
			}
			// 新构造一个列表项
			adapter = new CombineManualAdapter(this, records, displayMode);
			adapter.setClickListener(this);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than back or finish is treated as a row's merge button, because the
		// adapter reports its buttons to this listener.
		if (v.equals(backArea)) {
			// 返回
			finish();
		} else if (v.equals(finishButton)) {
			// 完成
			finish();
		} else {
			// 分项按钮
			startMergeEdit(v);
		}
	}

	/**
	 * <br>
	 * 功能简述:启动合并编辑界面 功能详细描述:对于手动合并，点击一组，打开合并联系人页面 注意:无
	 */
	private void startMergeEdit(View v) {
		if (listView != null) {
			// 定位到要合并的项的id列表
			int clickedIndex = -1;
			// Only the currently visible rows are searched, so clickedIndex is a position among
			// visible children, not an adapter position; the matching row's view itself supplies
			// the tag and the sub-list.
			int childCount = listView.getChildCount();
			View childView = null;
			for (int i = 0; i < childCount; i++) {
				childView = listView.getChildAt(i);
				if ((childView != null) && (childView.findViewById(R.id.merge) == v)) {
					clickedIndex = i;
					break;
				}
			}

			if (-1 != clickedIndex) {
				LinearLayout parentView = (LinearLayout) childView.findViewById(R.id.repeated_list);
				if (parentView != null) {
					// 保存当前选中项
					selectedHolder = (ManualCombineView) childView.getTag();
					// 取出选中项中各联系人
					ArrayList combineContacts = new ArrayList();
					// Child i of the repeated_list layout is mapped to
					// selectedHolder.contacts.get(i), so the sub-list must hold one child per
					// contact in the same order; for example, a group of 3 duplicates yields three
					// ContactData entries.
					final int childCount2 = parentView.getChildCount();
					for (int i = 0; i < childCount2; i++) {
						if (parentView.getChildAt(i) != null) {
							// 加入该项选中的id
							ContactData data = (ContactData) selectedHolder.contacts.get(i);
							if (data != null) {
								combineContacts.add(data);
							}
						}
					}
					// 启动联系人编辑页面
					if (combineContacts.size() > 0) {
						// Only contact ids are sent, under the extra "MERGE_CONTACT_LIST"; because
						// the request code is 2006, the edit screen's result comes back to
						// onActivityResult.
						ArrayList mergeIds = new ArrayList();
						for(Iterator ite=combineContacts.iterator();ite.hasNext();){
							ContactData contact = (ContactData)ite.next();
							mergeIds.add(contact.contactId);
						}
						Intent intent = new Intent(GOPimApp.getInstances(), NewEditContactActivity.class);
						Bundle bundle = new Bundle();
						bundle.putIntegerArrayList("MERGE_CONTACT_LIST", mergeIds);
						intent.putExtras(bundle);
						startActivityForResult(intent,2006);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled edits leave the list unchanged.
		if (requestCode == 2006 && resultCode == Activity.RESULT_OK) {
			// Without an adapter or a remembered group there is nothing to remove, so the screen
			// simply closes.
			if (adapter == null || selectedHolder == null) {
				finish();
				return;
			}
			// 删除当前项
			adapter.removeGroup(selectedHolder.style);
			// After removing the group identified by selectedHolder.style, an empty list means
			// every group was handled, so the screen closes.
			if (adapter.getCount() == 0) {// 列表中无数据则退出
				finish();
			}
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
	}

	public Drawable getDrawable(String key) {

		return mThemeManager.getDrawable(mCurTheme, key, this);
	}
}
