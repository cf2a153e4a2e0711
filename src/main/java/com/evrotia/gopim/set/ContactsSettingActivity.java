/*
 * Shows the contact settings screen: two display checkboxes, one checkbox row per contact account,
 * SIM card import and SD card vCard import and export. Worker threads report back through handler
 * messages: 1013 when SIM contacts are loaded, 1014 when the SIM import ends, 1017 when the vCard
 * scan ends, and 1018 and 1019 with export and import counts. The static mInstance, mImportDialog
 * and mIsImportCanceled are shared with helper classes. Checkbox states go to AppPreferences only
 * in saveSettings, which runs on the back button and on system back.
 */
package com.evrotia.gopim.set;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.contacts.data.ContactNames;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;
import com.evrotia.gopim.vcard.StorageUtil;
import com.evrotia.gopim.vcard.VCardExportThread;
import com.evrotia.gopim.vcard.VCardFile;
import com.evrotia.gopim.vcard.VCardImportThread;
import com.evrotia.gopim.vcard.VCardScanThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity to present the settings of contact
 */
public class ContactsSettingActivity extends ThemeFragmentActivity implements OnClickListener,
		ProgressDialogCallback {

	//******************************************************************************************//
	//******************************************************************************************//
	// Member fields
	//******************************************************************************************//
	//******************************************************************************************//
	
	/** Field to store the instance of this */
	public static ContactsSettingActivity mInstance = null;
	
	/** The layout of showing phone number */
	private LinearLayout showHavePhonesLayout;
	/** The layout of showing photo */
	private LinearLayout showPhonesLayout;
	/** The layout of sim card */
	private LinearLayout importSimLayout;
	/** The top tab */
	private View topTab;
	/** The back icon */
	private ImageView backIcon;
	/** The title label of the top bar */
	private TextView titleLabel;
	/** The layout of importing sd card */
	private LinearLayout importSdCardLayout;
	/** The layout of exporting sd card */
	private LinearLayout exportSdCardLayout;
	/** The layout of accounts */
	private LinearLayout accountsLayout;
	
	/** Checked view of showing phone */
	private CheckBox showHavePhonesCheck;
	/** Checked view of showing photo */
	private CheckBox showPhonesCheck;
	/** The title */
	private TextView titleView;
	
	/**
	 * Holds every inflated account row; each row's tag is its preference key, which saveSettings
	 * reads back.
	 */
	private ArrayList accountItemViews = new ArrayList();
	
	/**
	 * Created in importFromSim and dismissed when message 1014 arrives, if it is still visible.
	 */
	public static ProgressDialog2 mImportDialog = null;
	/**
	 * When non-null, these are flagged cancelled by onDismiss and by the progress dialog's cancel
	 * button.
	 */
	VCardImportThread importCanceller = null;
	VCardExportThread vcardCanceller = null;
	private ProgressDialog2 searchDialog = null;
	/** Flag of canceling import */
	public static boolean mIsImportCanceled = false;
	
	/** The top bar */
	private View topBar;
	/** The handler to handle message */
	Handler handler = null;
	private View backButton = null;
	/**
	 * SIM contacts read by message 1013; a null or empty list means nothing is imported and a
	 * zero-success result is shown.
	 */
	List simContacts = null;
	/**
	 * Set from StorageUtil.getSdCardPath when export is clicked; it is shown in the confirm
	 * message.
	 */
	String exportPath = null;
	/**
	 * Preset to the first Google account by showAccountPicker; it stays null if no Google account
	 * was ever found.
	 */
	String importAccountName = null;
	String importAccountType = null;
	/**
	 * Reused across scans when still set; message 1017 dismisses it and clears it.
	 */
	ProgressDialog scanDialog = null;
	
	//******************************************************************************************//
	//******************************************************************************************//
	// Methods
	//******************************************************************************************//
	//******************************************************************************************//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before any view work because the inflater in initSettings and the vCard choice
		// dialog use it as context.
		mInstance = this;
		
		this.handler = new ContactsImportHost(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					// arg1 is the success count and arg2 the total, so the second number is the
					// failures: arg1=8, arg2=10 gives 8 and 2.
					case 1014 :
						int success = msg.arg1;
						int failCount = msg.arg2;
						if (ContactsSettingActivity.this != null && !ContactsSettingActivity.this.isFinishing()
								&& mImportDialog != null && mImportDialog.isVisible()) {
							mImportDialog.dismiss();
						}
						String importSimResult = String.format(getString(R.string.sim_import_result),
								success, failCount - success);
						ResultDialog resultdialog1 = new ResultDialog(ContactsSettingActivity.this,
								importSimResult);
						resultdialog1.show(getSupportFragmentManager(), "show result");
		            	
		            	break;
					// arg1 is the number of SIM contacts reported; with no loaded contacts every
					// one counts as failed and the method returns without importing.
					case 1013:
						int contacts = msg.arg1;
						Logger.debug("bbc", "getMessage");
						if(simContacts == null || simContacts.size()<=0){
							String result = String.format(getString(R.string.sim_import_result),
									0, contacts - 0);
							ResultDialog resultdialog = new ResultDialog(ContactsSettingActivity.this,
									result);
							resultdialog.show(getSupportFragmentManager(), "show result");
							return;
						}
						importFromSim(contacts,getSupportFragmentManager());
						break;
						
					// Lists the path of every file in the static VCardScanThread.foundFiles for
					// the user to pick; an empty result shows a toast instead.
					case 1017 :
						if(scanDialog != null){
							scanDialog.dismiss();
							scanDialog = null;
						}
						int fileSize = VCardScanThread.foundFiles.size();
						if (fileSize != 0) {

							String[] items = new String[fileSize];
							for (int i = 0; i < fileSize; i++) {
								items[i] = "" + ((VCardFile) VCardScanThread.foundFiles.get(i)).getPath();
							}
							DialogUtils.showSingleChoiceDialog(mInstance, R.string.select_vcard_title, 0, items,
									new SdcardImportListener(this));

						} else {
							Toast.makeText(ContactsSettingActivity.this,
									getString(R.string.fail_reason_not_found_vcard), Toast.LENGTH_LONG).show();
						}
						break;

					// arg1 carries the number of contacts exported (1018) or imported (1019).
					case 1018 :
						Toast.makeText(ContactsSettingActivity.this, getString(R.string.export_result_success, msg.arg1), Toast.LENGTH_LONG)
								.show();
						break;
					case 1019:
						Toast.makeText(ContactsSettingActivity.this, getString(R.string.import_result_success, msg.arg1), Toast.LENGTH_LONG)
								.show();
						break;
				}
			}
		};

		// initViews fills the fields that loadTheme and initSettings use, so this order must stay.
		setContentView(R.layout.setting_contacts);
		initViews();
		loadTheme();
		initSettings();
	}

	/**
	 * Initialize layout controls.
	 */
	private void initViews() {
		topBar = (View) this.findViewById(R.id.top_bar_);
		backButton = topBar.findViewById(R.id.large_back);
		topTab = (View) topBar.findViewById(R.id.top_tab);
		backIcon = (ImageView) topBar.findViewById(R.id.back);
		titleLabel = (TextView) topBar.findViewById(R.id.top_title);

		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) this.findViewById(R.id.top_title);
		this.showHavePhonesCheck = (CheckBox) this.findViewById(R.id.contacts_setting_show_have_phones);
		this.showPhonesCheck = (CheckBox) this.findViewById(R.id.contacts_setting_ck_show_phones);
		this.importSimLayout = (LinearLayout) this.findViewById(R.id.contacts_setting_ly_import_simcard);
		
		this.importSdCardLayout = (LinearLayout) this.findViewById(R.id.contacts_import_fromSDCard);
		this.exportSdCardLayout = (LinearLayout) this.findViewById(R.id.contacts_export_toSDCard);
		this.accountsLayout = (LinearLayout) this.findViewById(R.id.contacts_setting_ls_accounts);
		this.showHavePhonesLayout = (LinearLayout) this.findViewById(R.id.contacts_setting_ly_show_have_phones);
		this.showPhonesLayout = (LinearLayout) this.findViewById(R.id.contacts_setting_ly_show_phones);
		
		this.showHavePhonesLayout.setOnClickListener(this);
		this.showPhonesLayout.setOnClickListener(this);
		this.importSimLayout.setOnClickListener(this);
		this.importSdCardLayout.setOnClickListener(this);
		this.exportSdCardLayout.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		AnalyticsTracker.startActivityTracking(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.stopActivityTracking(this); 
		super.onStop();
	}
	
	/**
	 * Initialize settings and checkboxes.
	 */
	private void initSettings() {

		AppPreferences appPrefs = AppPreferences.getInstance();
		
		String titleString = getResources().getString(R.string.contacts_setting_title);
		this.titleView.setText(titleString);

		String contactString = getResources().getString(R.string.contacts);
		// Both flags default to false; the listener is attached after setChecked, so restoring the
		// stored value does not fire it.
		this.showHavePhonesCheck.setChecked(appPrefs.getBoolean("key_contact_show_have_phone_number", false));
		this.showHavePhonesCheck.setOnCheckedChangeListener(new ShowPhoneNumberListener(this));
		// This checkbox gets no listener; its state is only persisted by saveSettings.
		this.showPhonesCheck.setChecked(appPrefs.getBoolean("key_contact_show_photos", false));
		List contacts = ViewUtils.getContactNames();
	    
		LayoutInflater inflater = LayoutInflater.from(mInstance);
		// Builds one row per account; SIM accounts with no contacts are removed first.
		if (contacts != null && contacts.size() != 0) {
			ContactDataManager mDataManager = ContactDataManager.getInstance();
			//filter sim account
			filterSimAccounts(contacts);
			int l = contacts.size();
			for (int i = 0; i < l; i++) {
				ContactNames cn = (ContactNames)contacts.get(i);
				String prefix = cn.prefix;
				String accountType = cn.accountType;
				String lastName = cn.lastName;
				int contcatsNum = mDataManager.getContactCountByAccount(prefix);
				View view = inflater.inflate(R.layout.setting_contacts_account_item, null);
				// The tag becomes the row's preference key, for example prefix "local" and type
				// "x" give "local_x".
				String tag = prefix + "_" + accountType;
				// Rows for accounts with an empty lastName are skipped entirely, so they are
				// neither shown nor saved.
				if (!TextUtils.isEmpty(lastName)) {
					TextView txt = (TextView)view.findViewById(R.id.setting_contacts_account_tx_name);
					TextView txt1 = (TextView)view.findViewById(R.id.setting_contacts_account_tx_count);
					ImageView line = (ImageView)view.findViewById(R.id.divider);
					// Hides the divider only when the entry at the last index of the filtered list
					// is shown.
					if(i == contacts.size()-1){
						line.setVisibility(View.GONE);
					}
					txt.setText(lastName);
					this.accountsLayout.addView(view);
					view.setOnClickListener(this);
					view.setTag(tag);
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.contacts_setting_ck_item);
					checkBox.setChecked(appPrefs.isEnabled(prefix, accountType));
					checkBox.setOnCheckedChangeListener(new ContactAccountVisibilityListener(this, tag));
					// Shows the account's contact count followed by the localized word for
					// contacts, for example "12" and that word.
					txt1.setText(new StringBuffer(""+contcatsNum).append(" ").append(contactString));
					accountItemViews.add(view);
				}
			}
		}
	}
	
	/**
	 * Removes, in place, accounts whose prefix contains "sim" in any case and that have zero
	 * contacts: "SIM1" with 0 contacts goes, with 5 it stays. Matches are gathered first and
	 * removed after the loop, so the index loop is not disturbed.
	 */
	private void filterSimAccounts(List contacts){
		if(contacts != null && contacts.size() > 0){
			ContactDataManager mDataManager = ContactDataManager.getInstance();
			List lst = new ArrayList();
			ContactNames cn;
			for(int i = 0 ; i < contacts.size(); i++){
				cn = (ContactNames) contacts.get(i); 
				String prefix = cn.prefix;
				int num = mDataManager.getContactCountByAccount(prefix);
				if(num == 0 && prefix.toLowerCase().contains("sim")){
					lst.add(cn);
				}
			}
			contacts.removeAll(lst);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			// Saves before finishing, because settings are persisted only in saveSettings.
			case R.id.large_back :
				saveSettings();
				finish();
				break;
			case R.id.contacts_setting_ly_show_have_phones :
				this.toggleCheckBox(v);
				break;				
			case R.id.contacts_setting_ly_show_phones :
				this.toggleCheckBox(v);
				break;
			// Unknown, absent and ready SIM states each open a dialog carrying that state; any
			// other state opens nothing, but the analytics event below is still sent.
			case R.id.contacts_setting_ly_import_simcard:
				TelephonyManager telephony = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE); 
				int state = telephony.getSimState();
				if(state == TelephonyManager.SIM_STATE_UNKNOWN){
					DeleteConfirmDialog dialog0 = new DeleteConfirmDialog(this,R.string.import_from_sim,
							R.string.fail_reason_sim_state_unknown,TelephonyManager.SIM_STATE_UNKNOWN);
					dialog0.show(getSupportFragmentManager(), "sim card unknown");
				}else if(state == TelephonyManager.SIM_STATE_ABSENT){
					DeleteConfirmDialog dialog1 = new DeleteConfirmDialog(this,R.string.import_from_sim,
							R.string.fail_reason_sim_state_absent,TelephonyManager.SIM_STATE_ABSENT);
					dialog1.show(getSupportFragmentManager(), "sim card adbsent");
				}else if(state == TelephonyManager.SIM_STATE_READY){
					try{
						DeleteConfirmDialog dialog2 = new DeleteConfirmDialog(this,R.string.import_from_sim,
								R.string.sim_tips,TelephonyManager.SIM_STATE_READY);
						dialog2.show(getSupportFragmentManager(), "sim card ready");
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				AnalyticsTracker.trackEvent("\u8054\u7cfb\u4eba\u8bbe\u7f6e",
						"\u663e\u793aSIM\u5361\u8054\u7cfb\u4eba", null, 0L);
				break;
			case R.id.contacts_import_fromSDCard:
				showAccountPicker();			
				break;
			// Export needs at least one contact and an SD card path before the confirm dialog
			// opens.
			case R.id.contacts_export_toSDCard:
				// 检查联系人
				ArrayList list = ContactDataManager.getInstance().getContactList();
				if (list == null || list.size() == 0) {
					// 系统联系人库中没有联系人，给出提示
					Toast.makeText(ContactsSettingActivity.this,
							getString(R.string.fail_reason_sys_hasno_contacts), Toast.LENGTH_LONG).show();

				} else {
					// 检查sdcard
					// 如果sdcard卡不存在就弹提示
					exportPath = StorageUtil.getSdCardPath();
					if (exportPath == null) {
						Toast.makeText(ContactsSettingActivity.this,
								getString(R.string.fail_reason_not_found_sdCard), Toast.LENGTH_LONG).show();
					} else{
						// 弹出确认对话框
						String msg = getString(R.string.confirm_export_message,exportPath);
						DialogUtils.showConfirmDialog(
								ContactsSettingActivity.this,
								getString(R.string.contacts_setting_backup),
								msg,
								new ExportToSdcardClickListener(this));
					}

				}
				break;				
					
			// Flipping the row's checkbox fires its ContactAccountVisibilityListener just as a
			// direct tap would.
			case R.id.contacts_setting_account_item:
				this.toggleAccountItem(v);
				break;
		}
	}
	
	/**
	 * Offers each account whose type contains "google", plus a final phone-account item. With two
	 * Google accounts the items are [first, second, phone] and size 2 is passed on, so index 2
	 * means the phone account.
	 */
	private void showAccountPicker(){
		AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccounts();
        int count = accounts.length;
        
        ArrayList list =new ArrayList();
        for(int i = 0; i<count; i++){
			Account account = accounts[i];
			if(account.type.contains("google")){
				list.add(account);
			}
		}
       
        int size = list.size();
        String[] items = new String[size + 1];
        for(int i = 0; i < size; i++){
        	items[i] = ((Account)list.get(i)).name;
        }
        if(size > 0){
        	importAccountName = ((Account)list.get(0)).name;
        	importAccountType = ((Account)list.get(0)).type;
        }
        items[size] = getString(R.string.import_phone_account);
        DialogUtils.showSingleChoiceDialog(ContactsSettingActivity.this,
				R.string.import_create_account, 0, items,new AccountPickListener(this,size,list));
        
        
	}
	
	/**
	 * Starts a background scan of external storage that reports back with message 1017. The
	 * progress dialog cannot be cancelled, so it stays up until that message arrives.
	 */
	public void doScanVCard() {

		final File vcardFile = StorageUtil.getExternalStorageRoot();

		if (null == vcardFile) {
			Toast.makeText(ContactsSettingActivity.this,
					getString(R.string.fail_reason_not_found_sdCard), Toast.LENGTH_LONG).show();
		} else {
			
			if(scanDialog == null){
				scanDialog = new ProgressDialog(this);
			}
			scanDialog.setMessage(getString(R.string.scaning_vcard_fromSDCard));
			scanDialog.setCancelable(false);
			scanDialog.show();
			new VCardScanThread(vcardFile, handler).start();
		}
	}
	
	/**
	 * 根据点击的文本框切换所对应的checkbox
	 */
	private void toggleCheckBox(View v) {
		
		CheckBox target = null;
		LinearLayout layout = (LinearLayout) v;
		int mount = layout.getChildCount();
		
		for (int i = 0; i < mount; i++) {
			View c = layout.getChildAt(i);
			if (c instanceof CheckBox) {
				target = (CheckBox) c;
			}
		}		
		if (target != null) {
			target.setChecked(!target.isChecked());  
		}
	}
	
	/**
	 * Persists settings before the default back handling closes the activity.
	 */
	@Override
	public void onBackPressed() {
		
		saveSettings();
		super.onBackPressed();
	}
	
	/**
	 * Toggles the checkbox of a clicked account item
	 */
	private void toggleAccountItem(View v) {
		CheckBox ck = (CheckBox) v.findViewById(R.id.contacts_setting_ck_item);
		ck.setChecked(!ck.isChecked());
	}
	
	/**
	 * Save settings of changed items.
	 */
	private void saveSettings() {	
		
		AppPreferences appPrefs = AppPreferences.getInstance();
		appPrefs.putBoolean("key_contact_show_have_phone_number", showHavePhonesCheck.isChecked());
		appPrefs.putBoolean("key_contact_show_photos", showPhonesCheck.isChecked());
		if (this.accountItemViews.size() != 0) {
			for (Iterator i = this.accountItemViews.iterator(); i.hasNext();) {
				View v = (View) i.next();
				appPrefs.putBoolean((String) v.getTag(),((CheckBox) v.findViewById(R.id.contacts_setting_ck_item)).isChecked());
			}
		}
	}
	
	/**
	 * Shows an indeterminate, non-cancelable progress dialog and hands it to SimContactsLoader.
	 */
	final void searchContacts() {	    
	    ProgressDialog dialog = ProgressDialog.show(this, null,getString(R.string.searching), true);	    
	    new SimContactsLoader(this,dialog).start();
	}
	
	/**
	 * Copies simContacts into a new list, so the importer works on a snapshot; the dialog maximum
	 * is that list's size, and total is passed on unchanged.
	 */
	final void importFromSim(int total,FragmentManager manager){
		List list = new ArrayList(); 
		if (simContacts != null) {
			list.clear();
			list.addAll(simContacts);
		}
		mImportDialog = ProgressDialog2.create(this, R.string.import_from_sim_card, list.size());
		// Registering this activity routes dismiss and cancel events to onDismiss and
		// onProgressDialogBtnClickedCancel.
		mImportDialog.setCallback(this);
		mImportDialog.show(manager, "import from sim card");
		new Thread(new SimContactsImporter(this,list,total)).start();
	}

	/**
	 * Sets the shared cancel flag and passes it to any vCard export or import thread that is set;
	 * the cancel button does the same.
	 */
	@Override
	public void onDismiss() {
		mIsImportCanceled = true;
		if (null != this.vcardCanceller) {
			VCardExportThread canceller = this.vcardCanceller;
			canceller.setCancelled(mIsImportCanceled);
		}
		if (null != this.importCanceller) {
			VCardImportThread canceller1 = this.importCanceller;
			canceller1.setCancelled(mIsImportCanceled);
		}
	}
	
	@Override
	public void onProgressDialogBtnClickedCancel() {
		mIsImportCanceled = true;
		if (null != this.vcardCanceller) {
			VCardExportThread canceller = this.vcardCanceller;
			canceller.setCancelled(mIsImportCanceled);
		}
		if (null != this.importCanceller) {
			VCardImportThread canceller1 = this.importCanceller;
			canceller1.setCancelled(mIsImportCanceled);
		}
	}
	
	/**
	 * Exposes the support fragment manager so helper classes can show dialogs on this activity.
	 */
	public FragmentManager getFragmantManager(){
		return getSupportFragmentManager();
	}
	
	/**
	 * Rebuilds the theme source from the package name and reapplies every themed view.
	 */
	@Override
	public void changeTheme(String theme) {
		mCurTheme = new ThemePackageSource(this, theme);
		loadTheme();
	}
	
	@Override
	public void loadTheme() {
		mThemeManager.setViewBackground(backIcon,getDrawable(ResourceKeys.back)); 
		mThemeManager.setViewBackground(topBar, getDrawable(ResourceKeys.topBarBg));
		mThemeManager.setViewBackground(topTab, getDrawable(ResourceKeys.topBarBg));
		mThemeManager.setViewBackground(backButton, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setTextColor(titleLabel, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
	}
	
	public Drawable getDrawable(String one) {
		return mThemeManager.getDrawable(mCurTheme, one,ContactsSettingActivity.this);
	}
	
}
