/*
 * Hosts a two-page receiver picker: a ViewPager of fragments from SmsPagerAdapter, two tabs above
 * it, and an indicator image that slides between them. onCreate builds the handler, indicator,
 * tabs and pager in that order, because the page listener reads the page width and current page
 * that initCursor sets. Checked receivers are kept as name||phone strings in one static list
 * shared by every page. The public static sHandler forwards two message codes to the pager
 * adapter.
 */
package com.evrotia.gopim.sms.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.sms.contact.SmsPagerAdapter;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;

import java.util.ArrayList;

public class SmsSelReceiverActivity extends ThemeFragmentActivity {
	public static final int VIEW_ID_DEFAULT = -1;
	public static final int VIEW_ID_SMS_SELECT = 0;
	public static final int VIEW_ID_SMS_GROUPSELECT = 1;
    public static final int VIEW_ID_SMS = 2;
    /**
     * Number of tabs sharing the screen width; the indicator width and pageWidth are both the
     * screen width divided by this.
     */
    public static final int KTOTAL_SCREEN_NUM = 2;
    /**
     * Created on first use by getConChecked and shared by every page and instance.
     */
    private static ArrayList checkedList = null;
    ViewPager viewPager; //页卡内容  
    private View contactsTab; 
    private View groupTab; 
    /**
     * Width of one tab in pixels, set in initCursor.
     */
    int pageWidth;
    private View contactsTabLayout;
    
    ImageView cursorImage; //动画图片 
    ImageView contactsTabImage; 
    ImageView groupTabImage; 

    private ImageView tabDivider;
	
    SmsPagerAdapter pagerAdapter = null;
    int currentPage = 0;
    // 当前后退选择的View ID
    int lastPage = 0;
    
	/**
	 * Public static way to reach the handler; onDestroy clears it only while it still points at
	 * this instance's handler, so a newer instance's handler is kept.
	 */
	public static Handler sHandler = null;
	private Handler ownHandler = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_contacts_select_ativity_main);
		initHandler();
		initCursor();
		initTabs();
        initViewPager();
        loadTheme();
	}
	
	private void initHandler() {
		// Messages 1001 and 1106 go to pagerAdapter.dispatchMessage; all other messages are
		// ignored.
		sHandler = ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
				case 1106: {
					pagerAdapter.dispatchMessage(msg);
					break;
				}
				default:
					break;
				}
			}
			
		};
	}
	
	/**
	 * Scales the theme's tab indicator to one tab width and 8 px tall: a 1080 px screen and a 60x4
	 * bitmap give scale factors 9 and 2, so the result is 540x8. If the bitmap does not decode,
	 * the image is left unset, but pageWidth is still computed.
	 */
	private void initCursor() { 
		cursorImage = (ImageView) findViewById(R.id.sms_contacts_cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        final int screenW = dm.widthPixels; // 获取分辨率宽度 
        Bitmap bmpCursor = BitmapFactory.decodeResource(mCurTheme.getResources(), mCurTheme
				.getResourceId(ResourceKeys.tabIndicator));
        if (bmpCursor != null) {
			int curWidth = bmpCursor.getWidth();  
			int curHeight = bmpCursor.getHeight();

			Matrix m = new Matrix();

			// screenW / KTOTAL_SCREEN_NUM is integer division done before the float cast, so an
			// odd width loses a pixel: 1081 gives 540.
			m.postScale((float) (screenW / KTOTAL_SCREEN_NUM) / curWidth, (float) 8 / curHeight);

			Bitmap bmpRet = Bitmap.createBitmap(bmpCursor, 0, 0, curWidth, curHeight, m, true);

			cursorImage.setImageBitmap(bmpRet);
		}
        
        pageWidth = screenW / KTOTAL_SCREEN_NUM; 
        currentPage = VIEW_ID_SMS_SELECT;
	}
	
	/**
	 * Both tabs share clickListener; its field initializer runs when the object is constructed,
	 * before onCreate, so it is already set here.
	 */
	private void initTabs() {
		View mainTabs = findViewById(R.id.main_tab);
        contactsTab = findViewById(R.id.sms_contacts_tab);
        contactsTabLayout = findViewById(R.id.sms_contacts_tab_ly);
        tabDivider = (ImageView) findViewById(R.id.tab_divider);
        groupTab = findViewById(R.id.sms_contacts_group_tab);
        contactsTab.setOnClickListener(clickListener);
        groupTab.setOnClickListener(clickListener);
        
        contactsTabImage = (ImageView)findViewById(R.id.sms_contacts_tab_image);
        groupTabImage = (ImageView)findViewById(R.id.sms_contacts_group_tab_image);
        
		contactsTabImage.setImageResource(R.drawable.sms_contacts_tab_select);
	}

	/**
	 * The first page is chosen before the listener is registered, so that first selection never
	 * reaches onPageSelected.
	 */
	private void initViewPager() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		pagerAdapter = new SmsPagerAdapter(fragmentManager);
		viewPager = (ViewPager) findViewById(R.id.sms_contacts_vPager);    
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(VIEW_ID_SMS_SELECT);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(SmsSelReceiverActivity.this));
	}

	private View.OnClickListener clickListener = new SmsTabClickListener(SmsSelReceiverActivity.this);
	
	/**
	 * Synchronized on the class, so two first calls cannot create two lists; only the creation is
	 * guarded, not later reads or changes to the list.
	 */
	public synchronized static ArrayList getConChecked() {
		if (checkedList == null) {
			checkedList = new ArrayList();
		}
		return checkedList;
	}
	
	/**
	 * Adds the key only if it is absent, so the list holds no duplicates and checking a row twice
	 * does no harm.
	 */
	public static void addSelect(final String name) {
		if (!getConChecked().contains(name)) {
			getConChecked().add(name);
		}
	}

	/**
	 * ArrayList.remove(Object) drops only the first match, which is enough because addSelect never
	 * adds a duplicate.
	 */
	public static void removeSelect(final String name) {
		if (getConChecked().contains(name)) {
			getConChecked().remove(name);
		}
	}
	
	/**
	 * Back clears every selection in the static list before the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		getConChecked().clear();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages and callbacks so none reach pagerAdapter after the activity is
		// destroyed.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (sHandler == ownHandler) {
				sHandler = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Replaces the theme source and runs loadTheme again, which only restyles the tab bar.
	 */
	@Override
	public void changeTheme(String packageName) {
		mCurTheme = new ThemePackageSource(this, packageName);
        // 更换主题
        
        loadTheme();
	}

	/**
	 * Applies theme drawables to the tab bar; both tab images get their unselected icon, whichever
	 * page is showing.
	 */
	@Override
	public void loadTheme() {
		mThemeManager.setViewBackground(contactsTab, getDrawable(ResourceKeys.contactsTabBg));

		mThemeManager.setViewBackground(contactsTabLayout, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setImageDrawable(contactsTabImage, getDrawable(ResourceKeys.smsContactsTabUnselect));
		mThemeManager.setViewBackground(contactsTabImage, getDrawable(ResourceKeys.tabSelector));
		
		mThemeManager.setImageDrawable(groupTabImage, getDrawable(ResourceKeys.smsContactsGroupUnselect));
		mThemeManager.setViewBackground(groupTabImage, getDrawable(ResourceKeys.tabSelector));
		
        mThemeManager.setImageDrawable(tabDivider, getDrawable(ResourceKeys.tabDivider));
	
	}
	
	/**
	 * Looks up mCurTheme on each call, so results follow any theme set by changeTheme.
	 */
	public Drawable getDrawable(String key) {
		return mThemeManager.loadDrawable(mCurTheme, key, this);
	}
}
