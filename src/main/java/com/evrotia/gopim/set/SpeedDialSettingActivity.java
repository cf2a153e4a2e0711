package com.evrotia.gopim.set;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.dialog.CustomDialog;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.ListDialog;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;

import java.util.ArrayList;

/**
 * Edits the nine speed-dial slots. Slot i is stored under key_dial_speeddial_(i+1). Slot 0 (digit
 * 1) is fixed: tapping it only shows a toast.
 */
public class SpeedDialSettingActivity extends ThemeFragmentActivity implements
        AdapterView.OnItemClickListener {

    private SpeedDialAdapter speedDialAdapter = null;

    private GridView gridView = null;
    int selectedIndex = -1;

    private ArrayList contactList = null;

    private Toast toast = null;

    /**
     * Static, so the slot numbers outlive this activity. They are read in onCreate and written
     * back only in onDestroy. An empty string means an empty slot.
     */
    public static String[] number = new String[] { "", "", "", "", "", "", "",
            "", "", };

    AppPreferences appPreferences = AppPreferences.getInstance();
    private View topBarLayout;
    private TextView titleView;
    private ImageView backIcon;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.speeddial_setting);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        gridView = (GridView) findViewById(R.id.gridview);
        contentLayout = (LinearLayout) findViewById(R.id.large_back);
        topBarLayout = findViewById(R.id.layout_topbar);
        backIcon = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.top_title);
        loadTheme();

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(this);
        // Numbers must be loaded before the first refreshGrid, which resolves contacts from them.
        loadNumbers();

        refreshGrid();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fills all nine slots from preferences. An unset key yields "", an empty slot.
     */
    private void loadNumbers() {
        for (int i = 0; i < number.length; i++) {
            String key = null;
            if (i == 0) {
                key = "key_dial_speeddial_1";
            } else if (i == 1) {
                key = "key_dial_speeddial_2";
            } else if (i == 2) {
                key = "key_dial_speeddial_3";
            } else if (i == 3) {
                key = "key_dial_speeddial_4";
            } else if (i == 4) {
                key = "key_dial_speeddial_5";
            } else if (i == 5) {
                key = "key_dial_speeddial_6";
            } else if (i == 6) {
                key = "key_dial_speeddial_7";
            } else if (i == 7) {
                key = "key_dial_speeddial_8";
            } else if (i == 8) {
                key = "key_dial_speeddial_9";
            }
            number[i] = appPreferences.getString(key, "");
        }
    }

    /**
     * Rebuilds the whole list from number[] on every call. The adapter is created once; afterwards
     * its list is swapped and it is notified.
     */
    final void refreshGrid() {
        buildContactList();
        if (contactList != null) {
            if (speedDialAdapter == null) {
                speedDialAdapter = new SpeedDialAdapter(this, this, contactList);
                gridView.setAdapter(speedDialAdapter);
            } else {
                speedDialAdapter.setItems(contactList);
                speedDialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only takes effect while selectedIndex is 1 to 8, which excludes slot 0.
     */
    final void setNumber(String num, int index) {
        if (selectedIndex > 0 && selectedIndex < 9) {
            number[index] = num;
            refreshGrid();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The slots are persisted only here, with the same index-to-key mapping as loadNumbers.
        for (int i = 0; i < number.length; i++) {
            String key = null;
            if (i == 0) {
                key = "key_dial_speeddial_1";
            } else if (i == 1) {
                key = "key_dial_speeddial_2";
            } else if (i == 2) {
                key = "key_dial_speeddial_3";
            } else if (i == 3) {
                key = "key_dial_speeddial_4";
            } else if (i == 4) {
                key = "key_dial_speeddial_5";
            } else if (i == 5) {
                key = "key_dial_speeddial_6";
            } else if (i == 6) {
                key = "key_dial_speeddial_7";
            } else if (i == 7) {
                key = "key_dial_speeddial_8";
            } else if (i == 8) {
                key = "key_dial_speeddial_9";
            }
            appPreferences.putString(key, number[i]);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("SpeedDialSettingActivity",
                "FavActivity::action: " + event.getAction() + ", rawX:"
                        + event.getRawX() + ", rawY" + event.getRawY());
        return super.onTouchEvent(event);
    }

    /**
     * Opens the contact picker. Request code 2007 must match the check in onActivityResult.
     */
    public synchronized void showAddNumberDialog() {
        Intent intent = new Intent();
        intent.putExtra("SELECT_TYPE", 5);
        intent.putExtra("SELECT_TYPE_SINGLE", 4);
        intent.setClass(this, SelectContactActivity.class);
        startActivityForResult(intent, 2007);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick is ignored. Only the first selected contact id is used.
        if (data != null) {
            if (requestCode == 2007) {
                ArrayList<Integer> selectedList = data
                        .getIntegerArrayListExtra("SELECTED_RESULT");
                if (selectedList != null && selectedList.size() >= 1) {
                    selectNumber(selectedList.get(0));
                }
            }
        }
    }

    /**
     * Returns whether the contact has at least one phone. With several phones the user picks one
     * from a list; a single phone is set directly. With no phone a toast is shown, and an unknown
     * id does nothing.
     */
    private boolean selectNumber(int id) {
        boolean exist = false;
        ContactData contact = ContactDataManager.getInstance()
                .getContactById(id);
        if (contact != null) {
            if (contact.phones != null && contact.phones.size() >= 1) {
                exist = true;
                int itemNumber = contact.phones.size();
                if (itemNumber > 1) {
                    String[] itemStrings = new String[itemNumber];
                    for (int i = 0; i < itemNumber; i++) {
                        itemStrings[i] = ((ContactDataItem) contact.phones.get(i)).data;
                    }
                    final String[] items = itemStrings;
                    ListDialog itemDialog = DialogUtils.createListDialog(this, getResources().getString(
                            R.string.quicknum_setting_selectnum), items);
                    itemDialog.setNegativeButton(getString(R.string.cancel), null);
                    itemDialog.show();
                    itemDialog.setItemClickListener(new SpeedDialItemClickListener(this, items, itemDialog));
                } else {
                    setNumber(((ContactDataItem) contact.phones.get(0)).data, selectedIndex);
                }
            } else {
                toast.setText(R.string.quicknum_setting_nonumber);
                toast.show();

            }
        }
        return exist;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("mainentry", "fav::onkeydown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Auto-repeated MENU presses are consumed, so holding the key acts once.
            if (event.getRepeatCount() > 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One entry per slot, in slot order. A number with no matching contact gets a placeholder
     * whose primaryItem.data is the raw number, possibly empty. That lets the adapter and click
     * handler always read primaryItem.data.
     */
    private void buildContactList() {
        contactList = new ArrayList<ContactData>();
        String[] numbers = SpeedDialSettingActivity.number;
        for (int i = 0; i < numbers.length; i++) {
            ContactData contact = ContactDataManager.getInstance()
                    .getContactByNumber(numbers[i]);
            ContactData contactData = new ContactData();
            if (contact == null) {
                contactData.primaryItem = new ContactDataItem();
                contactData.primaryItem.data = numbers[i];
            } else {
                contactData = contact;
            }
            contactList.add(contactData);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Recorded before any early return so later dialog callbacks know which slot they act on.
        selectedIndex = position;
        ContactData contact = (ContactData) contactList.get(position);

        if (contact == null) {
            return;
        }
        if (position == 0) {
            toast.setText(R.string.quicknum_setting_num1click1);
            toast.show();
            return;
        }
        // For a filled slot, entry 2 of the options array is replaced by the clear label plus the
        // quoted number. The array must have at least three entries.
        if (contact.primaryItem.data.length() > 0) {
            String[] items = getResources().getStringArray(
                    R.array.quicknum_setting_hasnum);
            items[2] = getString(R.string.quicknum_setting_hasnum_clrea)
                    + "\"" + contact.primaryItem.data + "\"";
            ListDialog mTypeDlg = DialogUtils.createListDialog(this, getResources().getString(
                    R.string.quicknum_setting_dialogtitle), items);
            mTypeDlg.setNegativeButton(getString(R.string.cancel), null);
            mTypeDlg.show();
            mTypeDlg.setItemClickListener(new SpeedDialMenuClickListener(this, mTypeDlg));
        } else {
            String[] items = getResources().getStringArray(
                    R.array.quicknum_setting_nonum);
            ListDialog mTypeDlg = DialogUtils.createListDialog(this, getResources().getString(
                    R.string.quicknum_setting_dialogtitle), items);
            mTypeDlg.setNegativeButton(getString(R.string.cancel), null);
            mTypeDlg.show();
            mTypeDlg.setItemClickListener(new SpeedDialReducedMenuListener(this, mTypeDlg));
        }
    }

    public void dataUpdated() {
        Log.i("SpeedDialSettingActivity", "dataUpdated");
        refreshGrid();
    }

    /**
     * Manual entry uses the phone keypad, and a tap selects the whole text for easy replacement.
     * Confirmation goes to SpeedDialAddNumberConfirmListener.
     */
    final void showInputNumberDialog() {
        CustomDialog inputDialog = new CustomDialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_setting_inputnum, null);
        final EditText edit = (EditText) view.findViewById(R.id.inputnum);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.selectAll();
            }
        });
        inputDialog.setCustomView(view);
        inputDialog.setTitle(R.string.inputnum_setting_input);
        inputDialog.setPositiveButton(getString(R.string.confirm),
                new SpeedDialAddNumberConfirmListener(this, edit));
        inputDialog.setNegativeButton(getString(R.string.cancel), null);
        inputDialog.show();
    }

    @Override
    public void changeTheme(String pkgName) {
        mCurTheme = new ThemePackageSource(this, pkgName);
        loadTheme();
    }

    @Override
    public void loadTheme() {
        mThemeManager.applyBackground(backIcon, getDrawable(ResourceKeys.back));
        mThemeManager.applyBackground(topBarLayout, getDrawable(ResourceKeys.topTabBg));
        mThemeManager.applyBackground(contentLayout,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyTextColor(titleView, mThemeManager.resolveColor(mCurTheme, ResourceKeys.white));
    }

    public Drawable getDrawable(String name) {
        return mThemeManager.resolveDrawable(mCurTheme, name, this);
    }
}
