/*
 * Hosts a contact's Facebook page, with wall, info and photo tabs in a ViewPager, once the user is
 * logged in and the contact is bound to a Facebook id. onCreate takes one of three paths. If not
 * logged in, it shows the login prompt. If logged in without an id, it posts bindState so the
 * handler loads the friend list, and checkFriends can match the contact's name against such a
 * list. If the id is known, it goes straight to setupViews. Picker results are stored in
 * SocialResourceDb and pushed to the pager. handleMessage turns posted codes into UI changes, and
 * finish also ends the process.
 */
package com.evrotia.gopim.facebook;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.social.client.FacebookClient;
import com.jb.gosms.modules.process.ProcessManager;
import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.ImageCache;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.CustomViewPager;
import com.evrotia.gopim.social.SocialResourceDb;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.io.ByteArrayOutputStream;

import lang.PimFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GOPimFacebookMainActivity extends PimFragmentActivity implements Handler.Callback {

    /**
     * loginState, bindState and reloadState choose the prompt in showOperation; the same numbers
     * are also message codes in handleMessage.
     */
    private final int loginState = 1;

    private final int bindState = 2;

    private final int reloadState = 3;

    public static final int VIEW_ID_WALL = 0;
    public static final int VIEW_ID_INFO = 1;
    public static final int VIEW_ID_PHOTO = 2;

    public static int sVIEW_ID_LAST = VIEW_ID_WALL;

    /**
     * Request codes checked in onActivityResult; friendState also shares the value 1 with
     * loginState as a message code, where it means build the views.
     */
    private final int friendState = 1;

    private final int photoState = 2;

    private final int wallState = 1;

    private final int infoState = 2;

    private final int settingState = 3;

    /**
     * Message codes in handleMessage: 4 shows a sync-success toast and 5 switches the prompt to
     * reload.
     */
    private final int syncState = 4;

    private final int cancelState = 5;

    private View wallTab;
    private View infoTab;
    private View photoTab;
    TextView tabWallText;
    TextView tabInfoText;
    TextView tabPhotoText;

    CustomViewPager viewPager;

    ImageView cursor;
    /**
     * One tab's width in pixels: screen width divided by KTOTAL_SCREEN_NUM using integer division,
     * e.g. 1080 / 3 = 360.
     */
    int pageWidth;
    int currentPage = 0;
    int pageIndex = 0;
    private View backButton;
    private TextView titleView;
    private View settingButton;
    private TextView operationText;
    private TextView tipsText;
    private LinearLayout operationTab;
    private LinearLayout tipsTab;

    RelativeLayout progressLayout;
    private ProgressBar progressBar;
    Resources resources = null;
    Handler handler = null;
    SettingsPopupDialog popupMenu;

    /**
     * Tab count; the cursor width and pageWidth are the screen width divided by this.
     */
    public static final int KTOTAL_SCREEN_NUM = 3;

    JSONArray friendsArray;
    private FacebookPagerAdapter pagerAdapter;

    /**
     * Required; without it the activity finishes during onCreate.
     */
    ContactData contactInfo;
    private ImageCache bitmapCache;
    /**
     * Null until the contact is bound, either from the intent, a picker result or a name match in
     * checkFriends.
     */
    String facebookId;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_main);

        progressLayout = (RelativeLayout) findViewById(R.id.facebook_main_progressBar);
        progressBar = (ProgressBar) findViewById(R.id.facebook_main_progress);
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_spin_w));
        operationText = (TextView) findViewById(R.id.operation);
        tipsText = (TextView) findViewById(R.id.tips);
        operationTab = (LinearLayout) findViewById(R.id.operation_tab);
        tipsTab = (LinearLayout) findViewById(R.id.tips_tab);
        
        resources = this.getResources();
        
        Intent intent = this.getIntent();
        facebookId = intent.getStringExtra("facebook_id");
        contactInfo = (ContactData) intent.getSerializableExtra("contact_info");
        if (contactInfo == null) {
            finish();
            return;
        }
        
        initTitleView();
        // The handler must exist before the branch below, because the unbound path posts to it.
        // The message is handled only after onCreate returns.
        createHandler();
        // 当前未登录
        if (!FacebookClient.isLoggedIn(GOPimFacebookMainActivity.this.getApplicationContext())) {
            // Only the prompt is shown; the pager is not built on this path.
            showOperation(loginState);
        } else if (facebookId == null) {
            // 未绑定好友，尝试联系人名字转帐号
            handler.sendEmptyMessage(bindState);
        } else { // 绑定成功
            setupViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results of fragment requests (high 16 bits set) were handed to the fragment by super.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // facebookId is taken from every OK result before the switch, except the forwarded
        // request code below.
        if (resultCode == RESULT_OK) {
            // Request code 32665 is handed to FacebookClient below.
            if (requestCode != 32665) {
                facebookId = intent.getStringExtra("facebook_id");
            }
            String facebookName = intent.getStringExtra("facebook_name");
            switch (requestCode) {
            case 32665:
                FacebookClient.getInstance().handleActivityResult(requestCode, resultCode, intent);
                break;
            // First binding from the friend picker: a new row is stored, then the pager and tabs
            // are built for the new id.
            case friendState:
                SocialResourceDb.getInstance().addResource(contactInfo.contactId, facebookId, facebookName, 1);
                setupViews();
                break;
            // Rebinding while the pager already exists: the row is updated, and each of the three
            // tab fragments receives a Message whose obj is the new id.
            case photoState:
                SocialResourceDb.getInstance().updateResource(contactInfo.contactId, facebookId, facebookName, 1);
                // 更新三个标签
                Message msg = Message.obtain();
                msg.obj = facebookId;
                pagerAdapter.getFragment(viewPager, VIEW_ID_WALL).handleMessage(msg);
                pagerAdapter.getFragment(viewPager, VIEW_ID_INFO).handleMessage(msg);
                pagerAdapter.getFragment(viewPager, VIEW_ID_PHOTO).handleMessage(msg);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The contact's primary data is the title, and checkFriends compares this same string with
     * friend names.
     */
    public void initTitleView() {
        backButton = this.findViewById(R.id.large_back);
        backButton.setOnClickListener(new FinishClickListener(this));
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(contactInfo.primaryItem.data);
    }

    public void initTabView() {
        wallTab = this.findViewById(R.id.facebook_wall_tab);
        infoTab = this.findViewById(R.id.facebook_info_tab);
        photoTab = this.findViewById(R.id.facebook_photo_tab);
        tabWallText = (TextView) findViewById(R.id.tab_facebook_wall);
        tabInfoText = (TextView) findViewById(R.id.tab_facebook_info);
        tabPhotoText = (TextView) findViewById(R.id.tab_facebook_photo);
        wallTab.setOnClickListener(new TabClickListener(this, VIEW_ID_WALL));
        infoTab.setOnClickListener(new TabClickListener(this, VIEW_ID_INFO));
        photoTab.setOnClickListener(new TabClickListener(this, VIEW_ID_PHOTO));
        
        settingButton = this.findViewById(R.id.facebook_setting);
        settingButton.setOnClickListener(new MainActionClickListener(this));
    }

    /**
     * Scales the tab indicator to one tab's width and 7 px in height, then places it under the
     * first tab.
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取屏幕分辨率宽度

        Bitmap bmpTabLine = BitmapFactory.decodeResource(getResources(), R.drawable.facebook_tab_indicator); // 图片资源
        int bmpW = bmpTabLine.getWidth();
        int bmpH = bmpTabLine.getHeight();
        Matrix matrix = new Matrix();
        // The integer division happens before the float cast; e.g. with screenW 1000 and a 50 px
        // wide bitmap, sx = 333 / 50 = 6.66.
        float sx = ((float) (screenW / KTOTAL_SCREEN_NUM)) / bmpW;

        matrix.postScale(sx, 7f / bmpH);
        Bitmap resizeBmp = Bitmap.createBitmap(bmpTabLine, 0, 0, bmpW, bmpH, matrix, true);

        cursor.setImageBitmap(resizeBmp);
        pageWidth = screenW / KTOTAL_SCREEN_NUM;
        currentPage = VIEW_ID_WALL;
        // currentPage is VIEW_ID_WALL (0), so the offset is 0; the 1 ms animation with fillAfter
        // just leaves the cursor at the left edge.
        int one = currentPage * 2;
        Animation animation = new TranslateAnimation(one, 0, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(1);
        cursor.startAnimation(animation);
    }

    /**
     * Builds the three-tab pager; the id is passed to the adapter only when it is already known.
     */
    private void setupPager() {
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new FacebookPagerAdapter(fm);
        if (facebookId != null) {
            pagerAdapter.setFacebookId(facebookId);
        }
        viewPager = (CustomViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(pagerAdapter);
        TabPageChangeListener listener = new TabPageChangeListener(this);
        viewPager.setOnPageChangeListener(listener);
        // A limit of 2 keeps all three pages alive whichever tab is current.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(ViewUtils.dipToPx(10.0F));
        viewPager.setPageMarginDrawable(R.color.page_margin);
    }

    /**
     * Called once the id is known (from onCreate, the friend picker result or the friendState
     * message). It builds the cursor, pager and tabs, then hides the prompt bar.
     */
    private void setupViews() {
        initCursor();
        setupPager();
        initTabView();
        hideTips();
    }

    /**
     * Shows the prompt bar and sets its text and click action for the given state; any other value
     * still shows the bar with its previous text.
     */
    private void showOperation(int state) {
        tipsTab.setVisibility(View.VISIBLE);
        switch (state) {
        case loginState:
            operationText.setText(getString(R.string.facebook_login));
            tipsText.setText(getString(R.string.facebook_no_login));
            operationTab.setOnClickListener(new LoginClickListener(this));
            break;
        case bindState:
            operationText.setText(getString(R.string.facebook_bind_friend));
            tipsText.setText(getString(R.string.facebook_no_such_person));
            operationTab.setOnClickListener(new OpenSearchClickListener(this));
            break;
        case reloadState:
            operationText.setText(getString(R.string.facebook_reload));
            tipsText.setText(getString(R.string.facebook_network_ungeiliable));
            operationTab.setOnClickListener(new MainButtonClickListener(this));
            break;
        }
    }

    private void hideTips() {
        tipsTab.setVisibility(View.GONE);
    }

    /**
     * The popup is created on first use and reused afterwards. It relies on settingButton, which
     * is only set by initTabView, so it needs setupViews to have run.
     */
    final void showPopup() {
        if (popupMenu == null) {
            MenuItemClickListener menuItemClickListener = new MenuItemClickListener(this);
            popupMenu = new SettingsPopupDialog(this, menuItemClickListener);
        }
        if (!popupMenu.isShowing()) {
            // Anchored at the settings button's right and bottom edges, and skipped if it is
            // already showing.
            popupMenu.showAt(settingButton.getRight(), settingButton.getBottom());
        }
    }
    
    private void createHandler() {
        handler = new Handler(this);
    }

    public void avatarAsync() {
        new ProfilePictureThread(this).start();
    }
    
    /**
     * Writes the bitmap as PNG into the contact's photo row, marked super-primary. Returns false
     * when the update changes no rows, the insert returns null, or either call throws.
     */
    final boolean savePhoto(int contactId, long pohtoId, Bitmap bitmap) {
        boolean result = true;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, compressBitmap(bitmap));
        values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // -1 means no photo row exists yet, so a new one is inserted; otherwise the row with that
        // _ID is updated.
        if (pohtoId != -1) {
            try {
                int i = getApplicationContext().getContentResolver().update(Data.CONTENT_URI, values, Data._ID + "=" + pohtoId, null);
                if (i <= 0) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            try {
                Logger.debug("cccc", "inseet photo");
                Uri uri = getApplicationContext().getContentResolver().insert(Data.CONTENT_URI, values);
                if (uri == null) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        // DIRTY is cleared on the raw contact whose _ID equals contactId even if the photo write
        // failed, and a failure here does not change the result.
        values= new ContentValues();
        values.put(RawContacts.DIRTY, 0);
        try {
            getApplicationContext().getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts._ID + "=" + contactId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null in gives null out, which is then stored as the PHOTO value.
     */
    private byte[] compressBitmap(Bitmap zhaoPian) {
        byte[] data = null;
        if (zhaoPian == null) {
            data = null;
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            zhaoPian.compress(Bitmap.CompressFormat.PNG, 100, os);
            data = os.toByteArray();
        }
        return data;
    }

    /**
     * Maps posted codes: 1 builds the views, 2 loads the friend list, 3 shows the bind prompt, 4
     * shows the sync toast and 5 shows the reload prompt.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case friendState:
            this.setupViews();
            break;
        case bindState:
            loadFriendList();
            break;
        case reloadState:
            showOperation(bindState);
            break;
        case cancelState:
            showOperation(reloadState);
            break;
        case syncState:
            Toast.makeText(this, this.getString(R.string.facebook_photo_sync_success), Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * Uses the same friend query as the friend search screen, through a MainDataLoadTask.
     */
    final void loadFriendList() {
        MainDataLoadTask mainDataLoadTask = new MainDataLoadTask(this);
        mainDataLoadTask.execute("fql",
                "SELECT name, uid, pic_square FROM user WHERE uid IN (select uid2 from friend where uid1=me())");

    }

    /**
     * Binds the contact to the first friend whose name equals the contact's primary data, ignoring
     * case, e.g. "abc" matches "ABC". On a match it sets facebookId and stores the binding. It
     * returns false for an empty array or no match.
     */
    boolean checkFriends(JSONArray friends) {
        boolean result = false;
        String name = contactInfo.primaryItem.data;
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = null;
            try {
                friend = friends.getJSONObject(i);
                String friendName = friend.getString("name");
                // A row missing "name" or "uid" throws and is skipped by the empty catch; a null
                // contact name also throws here, so every row is skipped.
                if (name.equalsIgnoreCase(friendName)) {
                    facebookId = friend.getString("uid");
                    SocialResourceDb.getInstance().addResource(contactInfo.contactId, friend.getString("uid"), friend.getString("name"), 1);
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Created on first request and then shared for the life of this activity.
     */
    public ImageCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new ImageCache();
        }
        return bitmapCache;
    }
    
    @Override
    public void finish() {
        super.finish();
        // The process is ended on every finish, including the early finish in onCreate when
        // contact_info is missing.
        ProcessManager.getInstance().killCurrentProcess();
    }

}
