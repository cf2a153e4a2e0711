/*
 * Shows the call history for one phone number, read from the system call log by a CursorLoader
 * into a CallHistoryAdapter. The number comes from intent extras. In normal mode a call/SMS bar is
 * shown, plus create/add-contact buttons when no contact name is known. In edit mode a
 * select-all/delete bar replaces it, and the title shows the selection count. The separate
 * listener classes each hold this activity and work directly on its package-private fields.
 * loadTheme applies themed drawables to the bound views. A static handler lets other code ask this
 * screen to refresh its title.
 */
package com.evrotia.gopim.calllog;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.adapter.CallHistoryAdapter;
import com.evrotia.gopim.calllog.data.CallLogProjection;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.theme.ThemeChangeListener;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class CallDetailActivity extends ThemeFragmentActivity implements Handler.Callback,
        LoaderManager.LoaderCallbacks, ThemeChangeListener {
    /**
     * ID of the single loader this screen starts. onCreateLoader does not check it.
     */
    private static final int LOADER_NUMBER_LOG = 1;
    /**
     * Toggled by the back button, by onBackPressed and by code elsewhere in the package.
     * setEditMode applies the matching UI.
     */
    boolean editMode = false;
    boolean selectAllPending = false;
    boolean loadPending = false;
    private View largeBackButton;
    ImageView backImage;
    private View topTab;
    TextView titleText;
    private View deleteBar;
    private View selectAllBar;
    private ImageView deleteImage;
    private ImageView callImage;
    private ImageView smsImage;
    private View bottomBarNormal;
    private View bottomBarPressed;
    private View callBar;
    private View smsBar;
    private ListView listView;
    private View emptyView;
    private TextView deleteText;
    TextView selectAllText;
    private TextView callText;
    private TextView smsText;
    private ImageView bottomBarDivider;
    private ImageView dividerTop;
    private ImageView dividerRight;
    private ImageView dividerLeft;
    private TextView emptyText;
    private View contactBar;
    private View createContactButton;
    private View addToContactButton;

    /**
     * Row IDs chosen for deletion. SelectAllListener fills it from column 0 of the cursor. A
     * non-empty list is what lets ClearLogListener open the delete dialog.
     */
    List selectedIds = null;
    CheckBox selectAllCheckBox;
    CallHistoryAdapter adapter = null;

    private Drawable deleteBgEnabled;
    private Drawable deleteBgDisabled;
    /**
     * Theme text colour used when the delete bar is enabled. It is set in loadTheme.
     */
    private int enabledTextColor = 0;
    private Drawable topBarBackground;
    /**
     * Call type from the intent, -1 if absent. It is only used in the query when
     * CallLogFragment.callFilter is not -1.
     */
    private int callType;

    Toast toast = null;
    private LayoutInflater inflater = null;

    String phoneNumber;
    String contactName;
    /**
     * Trailing-digits key used in the call log LIKE query.
     */
    private String numKey;
    /**
     * Set in onCreate to the most recently created instance and cleared when that instance is
     * destroyed. Other components post REPLACE_CALL_LOG_TITLE_CONATCT_NAME to it to refresh the title.
     */
    public static Handler sHandler = null;
    private Handler handler = null;
    /**
     * The only message code handleMessage reacts to. Other codes are ignored but still reported as
     * handled.
     */
    private static final int REPLACE_CALL_LOG_TITLE_CONATCT_NAME = 1001;
    public static final int REQUEST_CODE_ADD_CONTACT = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.stopActivityTracking(this);
        // Removes pending messages so none are handled after destruction. sHandler is cleared only
        // if it still points to this instance, because a newer instance may already have replaced
        // it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (sHandler == handler) {
                sHandler = null;
            }
        }
        Logger.log("sample.dev", "ondestory");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        phoneNumber = getIntent().getStringExtra("phone_number");
        numKey = getIntent().getStringExtra("num_key");
        // A null name means the title shows the raw number and the contact bar is shown.
        contactName = ContactDataManager.getInstance().getContactDisplayName(phoneNumber);
        // -1 is returned when the extra is missing.
        callType = getIntent().getIntExtra("phone_call_type", -1);

        // The order matters. The layout must be set before views are looked up. initToast needs
        // the inflater. The title needs contactName. loadTheme applies drawables to views that
        // initViews binds.
        setContentView(R.layout.recent_calls_detail);
        initInflater();
        initViews();
        initHandler();
        loadTheme();

        // Starts or reconnects the call log loader. Results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_NUMBER_LOG, null, this);
        AnalyticsTracker.startActivityTracking(this);
    }

    private void initHandler() {
        // Passing this as the callback sends every message to handleMessage.
        handler = new Handler(this);
        sHandler = handler;
    }

    private void initViews() {
        bindViews();
        initListView();
        initToast();
    }

    private void initInflater() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    private void initToast() {
        // Inflates the toast layout, gives it the theme's toast background and shows it short and
        // centred.
        TextView view = (TextView) inflater.inflate(R.layout.del_success_toast, null);
        mThemeManager.setViewDrawable(view,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.toastBackground));
        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void bindViews() {
        topTab = findViewById(R.id.top_tab);

        largeBackButton = findViewById(R.id.large_back);
        largeBackButton.setOnClickListener(new BackButtonListener(this));
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.top_title);
        bottomBarDivider = (ImageView) findViewById(R.id.bottom_bat_divider);
        dividerLeft = (ImageView) findViewById(R.id.relative_ly_divider);
        dividerRight = (ImageView) findViewById(R.id.relative_ly_divider);
        dividerTop = (ImageView) findViewById(R.id.relative_ly_divider1);

        // The title uses the contact name when one is known and the phone number otherwise.
        // setEditMode and handleMessage build it the same way.
        if (contactName != null) {
            titleText.setText(String.format(getString(R.string.call_title_prifix), contactName));
        } else {
            titleText.setText(String.format(getString(R.string.call_title_prifix), phoneNumber));
        }

        bottomBarNormal = findViewById(R.id.recent_call_bottom_bar_normal);
        // Two bottom bars: the normal call/SMS bar and the edit-mode select-all/delete bar.
        // setEditMode shows exactly one of them.
        bottomBarPressed = findViewById(R.id.recent_call_bottom_bar_pressed);

        selectAllCheckBox = (CheckBox) findViewById(R.id.bottom_bar_check);
        deleteBar = findViewById(R.id.bottom_bar_delete);
        deleteBar.setOnClickListener(new ClearLogListener(this));
        deleteImage = (ImageView) deleteBar.findViewById(R.id.delete_image);
        deleteText = (TextView) deleteBar.findViewById(R.id.delete_textview);
        selectAllText = (TextView) bottomBarPressed.findViewById(R.id.selectall_text);
        selectAllBar = findViewById(R.id.bottom_bar_selectall);
        selectAllBar.setOnClickListener(new SelectAllListener(this));
        callBar = findViewById(R.id.bottom_bar_call);
        callImage = (ImageView) callBar.findViewById(R.id.bottom_call_imagebtn);
        callText = (TextView) callBar.findViewById(R.id.bottom_textview_call);
        callBar.setOnClickListener(new DialClickListener(this));
        smsBar = findViewById(R.id.bottom_bar_sms);
        smsImage = (ImageView) smsBar.findViewById(R.id.bottom_sms_imagebtn);
        smsText = (TextView) smsBar.findViewById(R.id.bottom_textview_sms);
        smsBar.setOnClickListener(new SmsClickListener(this));
        contactBar = findViewById(R.id.relative_contact);
        createContactButton = contactBar.findViewById(R.id.create_new_contact);
        createContactButton.setOnClickListener(new AddContactListener(this));
        addToContactButton = contactBar.findViewById(R.id.add_to_exist_contact);
        addToContactButton.setOnClickListener(new AddToContactListener(this));
    }

    private void initListView() {
        selectedIds = new LinkedList();
        listView = (ListView) findViewById(R.id.calldetaillistview);

        emptyView = findViewById(R.id.recent_calls_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        listView.setEmptyView(emptyView);

        // The create/add-contact bar appears only when no contact name was found for the number.
        if (contactName == null) {
            contactBar.setVisibility(View.VISIBLE);
        }

        // The adapter starts with no cursor. The loader supplies one in onLoadFinished.
        adapter = new CallHistoryAdapter(this, null, 0x00);
        listView.setAdapter(adapter);
        listView.setOnCreateContextMenuListener(new CallDetailContextMenuListener(this));
        listView.setOnItemClickListener(new CallDetailItemClickListener(this));
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle bundle) {
        CursorLoader cursorLoader;
        // Matches numbers ending in numKey, newest first. For example, numKey 12345 matches both
        // 12345 and 0012345. When a filter is active, only calls of this screen's callType are
        // kept.
        if (CallLogFragment.callFilter == -1) {
            cursorLoader = new CursorLoader(this, CallLog.Calls.CONTENT_URI,
                    CallLogProjection.PROJECTION, "number LIKE ?", new String[] {"%" + numKey},
                    "date DESC");

        } else {
            cursorLoader = new CursorLoader(this, CallLog.Calls.CONTENT_URI,
                    CallLogProjection.PROJECTION, "number LIKE ? AND type = " + callType,
                    new String[] {"%" + numKey},
                    "date DESC");
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        // The raw LoaderCallbacks interface passes an Object, which is cast and forwarded to the
        // Cursor overload.
        onLoadFinished(loader, (Cursor) object);
    }

    public void onLoadFinished(Loader loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Checked states are keyed by position in the old cursor, so they are cleared when the
        // cursor changes.
        adapter.clearCheckedStates();
        // The no-record text is set only after a load finishes, so an empty list shows it once
        // there are known to be no rows.
        emptyText.setText(R.string.recent_call_no_record);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, so the old data is no longer used.
        adapter.swapCursor(null);
    }

    /**
     * {@code True} to specify drawing a checked checkbox on the call log view
     * 
     * @param isChecked
     */
    final void setSelectAllChecked(boolean isChecked) {
        selectAllCheckBox.setChecked(isChecked);
        // Also swaps the checkbox drawable and switches the label between deselect and select all.
        if (isChecked) {
            mThemeManager.setViewDrawable(selectAllCheckBox,
                    getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarChecked));
            selectAllText.setText(getResources().getString(R.string.bottom_bar_deselect));
        } else {
            mThemeManager.setViewDrawable(selectAllCheckBox,
                    getDrawable(com.evrotia.gopim.theme.ResourceKeys.selectallUnchecked));
            selectAllText.setText(getResources().getString(R.string.bottom_bar_select_all));
        }
    }

    final void setDeleteEnabled(boolean enabled) {
        // Changes only on a real state change, which avoids needless drawable swaps. The null
        // check covers calls made before bindViews.
        if (deleteBar != null && deleteBar.isEnabled() != enabled) {
            deleteBar.setEnabled(enabled);
            if (enabled) {
                // The enabled look uses the drawable and colour cached by loadTheme. The disabled
                // look uses the theme's disabled icon with a fixed resource colour.
                deleteImage.setBackgroundDrawable(deleteBgEnabled);
                deleteText.setTextColor(enabledTextColor);
            } else {
                deleteImage.setBackgroundDrawable(deleteBgDisabled);
                deleteText.setTextColor(getResources().getColor(R.color.bottom_bar_text_disable));
            }
        }
    }

    final void setEditMode(boolean isSetMode) {
        if (isSetMode) {
            // Entering edit mode starts with nothing selected. The checkbox is unchecked, IDs and
            // adapter states are cleared, and the title reads has_selected followed by (0).
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.toggle();
            }

            selectAllText.setText(getResources().getString(R.string.bottom_bar_select_all));
            selectedIds.clear();
            adapter.clearCheckedStates();
            adapter.setEditMode(true);
            bottomBarPressed.setVisibility(View.VISIBLE);
            bottomBarNormal.setVisibility(View.GONE);
            topTab.setBackgroundDrawable(topBarBackground);
            titleText.setText(getResources().getString(R.string.has_selected) + "("
                    + selectedIds.size() + ")");
            // The contact bar is hidden while editing.
            contactBar.setVisibility(View.GONE);
        } else {
            adapter.setEditMode(false);
            bottomBarPressed.setVisibility(View.GONE);
            bottomBarNormal.setVisibility(View.VISIBLE);
            topTab.setBackgroundDrawable(topBarBackground);

            // Leaving edit mode restores the normal title and shows the contact bar again for
            // numbers with no known name.
            if (contactName != null) {
                titleText.setText(String.format(getString(R.string.call_title_prifix), contactName));
            } else {
                titleText.setText(String.format(getString(R.string.call_title_prifix), phoneNumber));
            }

            if (contactName == null) {
                contactBar.setVisibility(View.VISIBLE);
            }
        }
        // Rows are redrawn so they show the adapter's new mode.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first and exits only from normal mode.
        if (editMode) {
            editMode = false;
            setEditMode(editMode);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REPLACE_CALL_LOG_TITLE_CONATCT_NAME:
                // The name is read again, for example after a contact was saved. If one is found,
                // the title switches to it and the contact bar is hidden. If it is still null,
                // nothing changes.
                String name = ContactDataManager.getInstance().getContactDisplayName(phoneNumber);
                if (name != null) {
                    contactName = name;
                    titleText.setText(String.format(getString(R.string.call_title_prifix), name));
                    if (contactName != null) {
                        contactBar.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void changeTheme(String theme) {
        // Builds a source for the new theme, then reapplies every themed drawable and colour.
        mCurTheme = new ThemePackageSource(this, theme);
        loadTheme();
    }

    @Override
    public void loadTheme() {
        // The delete drawables and text colour are cached here for setDeleteEnabled. This method
        // must run after bindViews, because it sets drawables on the bound views.
        deleteBgEnabled = getDrawable(com.evrotia.gopim.theme.ResourceKeys.deleteIcon);
        deleteBgDisabled = getDrawable(com.evrotia.gopim.theme.ResourceKeys.deleteIconDisabled);
        enabledTextColor = mThemeManager.getColor(mCurTheme,
                com.evrotia.gopim.theme.ResourceKeys.bottomBarTextColor);
        topBarBackground = getDrawable(com.evrotia.gopim.theme.ResourceKeys.topBarBg);

        mThemeManager.setViewDrawable(listView,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.contentBackground));
        listView.setDivider(getDrawable(com.evrotia.gopim.theme.ResourceKeys.listDivider));
        listView.setSelector(getDrawable(com.evrotia.gopim.theme.ResourceKeys.listSelector));

        mThemeManager.setViewDrawable(bottomBarNormal,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarBg));
        mThemeManager.setViewDrawable(bottomBarPressed,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarBg));
        mThemeManager.setViewDrawable((View) backImage,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.backIcon));
        mThemeManager.setViewDrawable(topTab, getDrawable(com.evrotia.gopim.theme.ResourceKeys.topBarBg));
        mThemeManager.setViewDrawable(largeBackButton,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.backButtonBg));

        mThemeManager.setViewDrawable(deleteBar, getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarItemBg));
        mThemeManager.setViewDrawable((View) deleteImage,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.deleteIcon));
        mThemeManager.setViewDrawable(selectAllBar,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarItemBg));
        // Always applies the unchecked select-all drawable. setSelectAllChecked and
        // SelectAllListener switch it when the selection changes.
        mThemeManager.setViewDrawable(selectAllCheckBox,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.selectallUnchecked));
        mThemeManager.setViewDrawable((View) callImage,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.callIcon));
        mThemeManager.setViewDrawable((View) smsImage,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.smsIcon));
        mThemeManager.setViewDrawable(callBar, getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarItemBg));
        mThemeManager.setViewDrawable(smsBar, getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarItemBg));
        mThemeManager.setViewDrawable((View) bottomBarDivider,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.dividerLine));
        mThemeManager.setViewDrawable((View) dividerLeft,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.dividerLine));
        mThemeManager.setViewDrawable(dividerRight,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.dividerLine));
        mThemeManager.setViewDrawable((View) dividerTop,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.dividerLine));

        mThemeManager.setViewDrawable(emptyView,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.contentBackground));

        mThemeManager.setViewDrawable(contactBar,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.contentBackground));
        mThemeManager.setViewDrawable(createContactButton,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.listSelector));
        mThemeManager.setViewDrawable(addToContactButton,
                getDrawable(com.evrotia.gopim.theme.ResourceKeys.listSelector));

        // All four bottom-bar labels use the same theme text colour.
        mThemeManager.applyTextColor(callText, mThemeManager.getColor(mCurTheme,
                com.evrotia.gopim.theme.ResourceKeys.bottomBarTextColor));
        mThemeManager.applyTextColor(smsText, mThemeManager.getColor(mCurTheme,
                com.evrotia.gopim.theme.ResourceKeys.bottomBarTextColor));
        mThemeManager.applyTextColor(deleteText, mThemeManager.getColor(mCurTheme,
                com.evrotia.gopim.theme.ResourceKeys.bottomBarTextColor));
        mThemeManager.applyTextColor(selectAllText, mThemeManager.getColor(mCurTheme,
                com.evrotia.gopim.theme.ResourceKeys.bottomBarTextColor));
    }

    /**
     * Resolves a theme resource key against the current theme. The listener classes use it as
     * well.
     */
    public Drawable getDrawable(String key) {
        return mThemeManager.loadDrawable(mCurTheme, key, this);
    }
}
