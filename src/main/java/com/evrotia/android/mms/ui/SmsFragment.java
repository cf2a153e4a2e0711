/*
 * Shows the SMS conversation-thread list and its batch-delete mode. A LoaderManager loader from
 * Conversation.getAllThreadsCursorLoader feeds cursors into ConversationListAdapter, which also
 * holds the selection state used by edit mode. Batch deletes run on a worker thread and report
 * back through ThreadListQueryHandler, which closes the progress dialog and calls
 * afterDeleteThreads. Single-thread deletes go from the DEL key through a locked-message query, a
 * confirm dialog and DeleteThreadListener, and end in the same afterDeleteThreads. onAttach must
 * run before onCreateView, because initMenu and loadTheme read mainactivity's theme manager.
 */
package com.evrotia.android.mms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.content.ContentUris;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.mms.util.DraftCache.OnDraftChangedListener;
import com.evrotia.android.mms.util.Recycler;
import com.evrotia.android.provider.Telephony.Threads;
import com.evrotia.gopim.R;
import com.evrotia.gopim.callback.ListScreenCallback;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.menu.GGMenuPopup;
import com.evrotia.gopim.menu.MenuIconIds;
import com.evrotia.gopim.menu.OnMenuItemSelectedListener;
import com.evrotia.gopim.set.GoPimSettingDiyActivity;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeSelectActivity;
import com.evrotia.gopim.util.AdvancedAsyncQueryHandler;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ToastUtil;

import java.util.ArrayList;

/**
 * Acts as the loader callback for the thread list and as the DraftCache listener. The draft
 * listener is registered in onStart and removed in onStop.
 */
public class SmsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnDraftChangedListener {

	private static final String TAG = "SmsFragment";

	private static final boolean DEBUG = false;

	private static final boolean LOCAL_LOGV = DEBUG;

	/**
	 * The query and delete tokens below are compared in the same switch statements in
	 * ThreadListQueryHandler, so their values must stay distinct from each other.
	 */
	private static final int THREAD_LIST_QUERY_TOKEN = 1701;

	private static final int DELETE_CONVERSATION_THREADS_TOKEN = 1805;

	private static final int DELETE_CONVERSATION_THREADS_ALL_TOKEN = 1804;

	private static final int DELETE_CONVERSATIONS_THREADS_TOKEN = 1806;

	public static final int MENU_DELETE = 0;

	public static final int MENU_VIEW = 1;

	public static final int MENU_VIEW_CONTACT = 2;

	public static final int MENU_ADD_TO_CONTACTS = 3;

	public static final int MENU_COMPOSE_NEW = 0;

	/**
	 * Preference key that stores whether the one-time storage limit check has already been
	 * recorded.
	 */
	private static final String CHECKED_MESSAGE_LIMITS = "checked_message_limits";

	public static final int MENU_SEARCH = 1;

	public static final int MENU_DELETE_ALL = 3;

	public static final int MENU_PREFERENCES = 4;

	ListView mList;

	private View mSmsView;

	/**
	 * Shown by the ListView in place of rows when the adapter is empty; loadTheme also gives it a
	 * themed background.
	 */
	private View EmptyView;

	ConversationListAdapter mListAdapter;

	private GGMenuPopup mMenu;

	private SharedPreferences mPrefs;

	ProgressDialog mProcessDialog;

	/**
	 * When true, the next loaded cursor marks every conversation as seen and deletes obsolete
	 * threads. onStart clears it.
	 */
	boolean mNeedToMarkAsSeen;

	private CharSequence mTitle;

	/**
	 * initloader, every restartLoader call and releaseLoader use this id, so they all act on the
	 * same loader.
	 */
	private static final int SMS_THREADS_LOADER_ID = -16777215;

	Handler mHandler;

	Context mContext;

	public static final int DELETE_CONVERSATION_TOKEN = 1801;

	public static final int HAVE_LOCKED_MESSAGES_TOKEN = 1802;

	private static final int DELETE_OBSOLETE_THREADS_TOKEN = 1803;

	ThreadListQueryHandler mQueryHandler;

	/**
	 * The delete-confirmation dialog on screen; a restored DelThreadsDialog writes itself back
	 * here so the sure button can dismiss it.
	 */
	DelThreadsDialog mDialog;
	
	MainActivity mainactivity;

	private ContentResolver getContentResolver() {
		return getActivity().getContentResolver();
	}

	public void setListAdapter(ListAdapter adapter) {
		// The adapter and the empty view are set together under the fragment's lock.
		synchronized (this) {
			mList.setAdapter(adapter);
			mList.setEmptyView(EmptyView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Cast once here; initMenu, loadTheme and getDrawable rely on it being set before
		// onCreateView runs.
		mainactivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated first, because initMenu anchors the popup to mSmsView.
		mSmsView = inflater.inflate(R.layout.sms_list, null);
		initMenu();

		mList = (ListView) mSmsView.findViewById(R.id.msg_list);
		EmptyView = (View) mSmsView.findViewById(R.id.message_empty);
		// Created here with the activity's resolver; deletes, draft updates and query results are
		// all delivered through this handler.
		mQueryHandler = new ThreadListQueryHandler(this,
				getContentResolver());
		mList.setOnKeyListener(mThreadListKeyListener);
		// The adapter must exist before loadTheme, which refreshes it after it changes the list's
		// drawables.
		initListAdapter();
		mTitle = getString(R.string.app_label);
		loadTheme();
		mHandler = new Handler();

		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (!mPrefs.getBoolean(CHECKED_MESSAGE_LIMITS, false)) {
		}

		return mSmsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader starts only once the activity exists, because onCreateLoader calls
		// getActivity.
		initloader();
	}

	private void initMenu() {
		mMenu = new GGMenuPopup(getActivity(), mSmsView,
				R.layout.ggmenu_default, mainactivity.mThemeManager,
				mainactivity.mCurTheme);
		mMenu.setItemSet(MenuIconIds.iconSet8, MenuIconIds.idSet8,
				R.layout.menu_item_default);
		mMenu.setMenuListener(new OnMenuItemSelectedListener() {

			@Override
			public void onMenuItemSelected(GGMenuItem item, int position,
					int menuId) {
				// Only the menu id matters here; the item and its position are ignored.
				onClickMenu(menuId);
			}
		});
	}

	final void onClickMenu(int id) {
		switch (id) {
		case 201:
			// Edit mode is entered only when there are rows to select. The callback then receives
			// a top tip built for zero selected threads.
			if (mListAdapter != null && !mListAdapter.isEmpty()) {
				mListAdapter.setmIsShowSelected(true);
				mListAdapter.notifyDataSetChanged();
				if (mListAdapter.ismIsShowSelected()) {
					((ListScreenCallback) getActivity()).onLongPressed(
							mListAdapter.initTopTip(0, getActivity()
									.getApplicationContext()), 2);
				}
				AnalyticsTracker.trackEvent("信息列表页",
						"批量操作", null, 0L);
			}
			break;

		case 202:
			// Settings and theme screens are launched with the application context taken from
			// GOPimApp.
			Intent intent = new Intent(GOPimApp.getInstances(),
					GoPimSettingDiyActivity.class);
			startActivity(intent);
			AnalyticsTracker.trackEvent("信息列表页",
					"设置", null, 0L);
			break;

		case 203:
			Intent intentTheme = new Intent(GOPimApp.getInstances(),
					ThemeSelectActivity.class);
			startActivity(intentTheme);
			break;

		default:
			break;
		}
	}

	private void initListAdapter() {
		mListAdapter = new ConversationListAdapter(mContext, null);
		mListAdapter.setmFragment(this);
		setListAdapter(mListAdapter);
		mList.setRecyclerListener(mListAdapter);
		mList.setOnItemClickListener(mListAdapter);
	}

	public synchronized void runOneTimeStorageLimitCheckForLegacyMessages() {
		// With auto-delete on, the check is only recorded in preferences. Otherwise a background
		// thread asks Recycler whether any thread is over its limit.
		if (Recycler.isAutoDeleteEnabled(mContext)) {
			markCheckedMessageLimit();
		} else {
			new Thread(new Runnable() {
				public void run() {
					if (Recycler.checkForThreadsOverLimit(mContext)) {
						mHandler.postDelayed(new Runnable() {
							public void run() {
							}
						}, 2000);
					}
				}
			}).start();
		}
	}

	private void markCheckedMessageLimit() {
		// commit writes the flag synchronously on the calling thread.
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(CHECKED_MESSAGE_LIMITS, true);
		editor.commit();
	}

	public void createMessage() {
		startActivity(ComposeMessageActivity.createIntent(getActivity(), 0));
	}

	protected void onNewIntent(Intent intent) {
		startAsyncQuery();
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackView("短信列表页");
		// Clears the notification with this id each time the list becomes visible.
		MessagingNotification.cancelNotification(getActivity()
				.getApplicationContext(), 239);
		DraftCache.getInstance().addOnDraftChangedListener(this);
		mNeedToMarkAsSeen = false;
		// The contact cache is invalidated only when Conversation is not loading threads at that
		// moment.
		if (!Conversation.loadingThreads()) {
			Contact.invalidateCache();
		}
	}

	public void handleMessage(Message msg) {
		// Code 1001 drops cached contacts and redraws the rows. Code 1109 reloads the thread list
		// through the loader.
		switch (msg.what) {
		case 1001:
			Contact.invalidateCache();
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
			break;

		case 1109:
			getLoaderManager().restartLoader(SMS_THREADS_LOADER_ID, null, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		DraftCache.getInstance().removeOnDraftChangedListener(this);

		// The popup is dismissed so it does not outlive the stopped fragment.
		if (mMenu != null && mMenu.isShowing()) {
			mMenu.dismissMenu();
		}

		// Leaving the screen also ends edit mode and reloads the list.
		restoreUI();
	}

	public void onDraftChanged(final long threadId, final boolean hasDraft) {
		// Posted so the adapter is notified on the thread that created mQueryHandler, which is the
		// one that ran onCreateView, and not on the caller's thread.
		mQueryHandler.post(new Runnable() {
			public void run() {
				if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
					log("onDraftChanged: threadId=" + threadId + ", hasDraft="
							+ hasDraft);
				}
				mListAdapter.notifyDataSetChanged();
			}
		});
	}

	private void startAsyncQuery() {
		Logger.debug(LOCAL_LOGV, TAG, "startAsyncQuery()", "start");
		try {
			if (mListAdapter != null) {
				// The adapter's content-changed listener is detached before the loader restarts.
				// An SQLiteException from the restart is ignored.
				mListAdapter.setOnContentChangedListener(null);
			}
			getLoaderManager().restartLoader(SMS_THREADS_LOADER_ID, null, this);
		} catch (SQLiteException e) {
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static void confirmDeleteThread(long threadId,
			AdvancedAsyncQueryHandler handler) {
		// Only starts the locked-message query. The dialog follows in
		// ThreadListQueryHandler.onQueryComplete under HAVE_LOCKED_MESSAGES_TOKEN.
		Conversation.startQueryHaveLockedMessages(handler, threadId,
				HAVE_LOCKED_MESSAGES_TOKEN);
	}

	public static void confirmDeleteThreadDialog(
			final DeleteThreadListener listener, boolean deleteAll,
			boolean hasLockedMessages, Context context) {
		View contents = View.inflate(context, R.layout.delete_thread_dialog_view, null);
		TextView msg = (TextView) contents.findViewById(R.id.message);
		// A deleteAll of true picks the delete-all wording; the caller passes it when the thread
		// id is -1.
		msg.setText(deleteAll ? R.string.confirm_delete_all_conversations
				: R.string.confirm_delete_conversation);
		final CheckBox checkbox = (CheckBox) contents
				.findViewById(R.id.delete_locked);
		// Without locked messages the checkbox is hidden and the listener keeps its default of
		// false. Otherwise the listener is seeded with the box's current state and updated on
		// every click, so the delete button uses the latest choice.
		if (!hasLockedMessages) {
			checkbox.setVisibility(View.GONE);
		} else {
			listener.setDeleteLockedMessage(checkbox.isChecked());
			checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.setDeleteLockedMessage(checkbox.isChecked());
				}
			});
		}

		new AlertDialog.Builder(context).setTitle(R.string.delete)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(true)
				.setPositiveButton(R.string.delete, listener)
				.setNegativeButton(R.string.cancel, null).setView(contents)
				.show();
	}

	private final View.OnKeyListener mThreadListKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled. A DEL press is consumed even when no row is selected,
			// while key-up events and other keys pass through.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DEL:
					long id = mList.getSelectedItemId();

					// A selected id of 0 or lower, including no selection, starts no delete.
					if (id > 0) {
						confirmDeleteThread(id, mQueryHandler);
					}
					return true;
				default:
					break;
				}
			}

			return false;
		}
	};

	final void changeEmptyTip() {
		((TextView) mSmsView.findViewById(R.id.message_empty_text))
				.setText(getResources().getString(R.string.empty_messages));
	}

	final void afterDeleteThreads() {
		// Selection is cleared before the title is rebuilt, so the title shows a count of zero.
		mListAdapter.getmSelectedThreads().clear();
		ListScreenCallback listScreen = (ListScreenCallback) getActivity();
		listScreen.changeTopTitle(mListAdapter.initTopTip(mListAdapter
				.getmSelectedThreads().size(), getActivity()));
		// Conversation state and the new-message and send-failed notifications are rebuilt after
		// threads have been removed.
		Conversation.init(mContext);
		MessagingNotification.nonBlockingUpdateNewMessageIndicator(mContext,
				false, false);
		MessagingNotification.updateSendFailedNotification(mContext);
		// The base class's restoreUI is called, not this class's, so this path does not restart
		// the loader.
		super.restoreUI();
		mListAdapter.setmIsShowSelected(false);
		mListAdapter.getmSelectedThreads().clear();
		mListAdapter.notifyDataSetChanged();
		listScreen.resetCurrentScreen();
		ToastUtil.showToast((Context) getActivity(), R.string.deleted_successful);
	}

	final void log(String format, Object... args) {
		// Each line is tagged with the calling thread's id.
		String s = String.format(format, args);
		Log.d(TAG, "[" + Thread.currentThread().getId() + "] " + s);
	}

	@Override
	public void onBackPressed() {
		// Leaves edit mode and clears the selection without reloading the list.
		mListAdapter.setmIsShowSelected(false);
		mListAdapter.getmSelectedThreads().clear();
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isEditState() {
		// False until the adapter has been created in onCreateView.
		return (mListAdapter != null) ? mListAdapter.ismIsShowSelected()
				: false;
	}

	@Override
	public void onDelectBtnClick() {
		ArrayList<Integer> list = mListAdapter.getmSelectedThreads();
		// The confirmation dialog opens only when at least one thread is selected. Otherwise a
		// short toast says that none are selected.
		if (list != null && list.size() > 0) {
			mDialog = new DelThreadsDialog(this);
			mDialog.show(getFragmentManager(), TAG);
		} else {
			String noSelectedThreads = getResources().getString(
					R.string.no_selected_threads);
			Toast.makeText(getActivity(), noSelectedThreads, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSelectBtnClick(boolean isSelectAll) {
		if (isSelectAll) {
			// A clone is stored, so later changes to the selection never alter the adapter's list
			// of all threads. For example, select-all followed by clear leaves getmAllThreads
			// intact.
			ArrayList<Integer> list = (ArrayList<Integer>) mListAdapter
					.getmAllThreads().clone();
			mListAdapter.setmSelectedThreads(list);
		} else {
			mListAdapter.getmSelectedThreads().clear();
		}
		((MainActivity) getActivity()).changeTopTitle(mListAdapter
				.initTopTip(mListAdapter.getmSelectedThreads().size(), mContext));
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean onPrepareOptionsMenuSyn(Menu menu) {
		// The menu key toggles the popup. While in edit mode a closed popup stays closed and false
		// is returned.
		if (mMenu != null) {
			if (mMenu.isShowing()) {
				mMenu.dismissMenu();
			} else {
				if (isEditState()) {
					return false;
				}

				mMenu.show();
				AnalyticsTracker.trackEvent("信息列表页",
						"Menu按键", null, 0L);
			}
		}
		return true;
	}

	final void delete() {
		// The selection is read on the UI thread before the worker starts; the worker loops over
		// this list only.
		final ArrayList<Integer> list = mListAdapter.getmSelectedThreadsCone();
		final ContentResolver cr = getContentResolver();
		showProcessDialog();
		new Thread() {
			public void run() {
				for (Integer threadId : list) {
					// For example, threads 3 and 8 are deleted through Threads.CONTENT_URI with /3
					// and /8 appended. The "locked=0" selection leaves locked messages in place.
					Uri deleteUri = ContentUris.withAppendedId(Threads.CONTENT_URI, threadId);
					try {
						cr.delete(deleteUri, "locked=0", null);
					} catch (Exception e) {
						// A failure on one thread is printed, and the loop moves on to the rest.
						e.printStackTrace();
					}
				}
				// Sent after the loop whatever the outcome, so ThreadListQueryHandler always
				// closes the dialog and runs afterDeleteThreads on its own thread.
				mQueryHandler.sendEmptyMessage(DELETE_CONVERSATIONS_THREADS_TOKEN);
			}
		}.start();
	}

	private void showProcessDialog() {
		// The same dialog object is kept across deletes.
		mProcessDialog = (mProcessDialog != null) ? mProcessDialog : new ProgressDialog(
				getActivity());
		String deleting = null;
		try {
			deleting = getResources().getString(R.string.deleting);
		} catch (Exception e) {
		}
		// The dialog is shown only if the deleting text resolved to a non-empty string.
		if (!TextUtils.isEmpty(deleting)) {
			mProcessDialog
					.setMessage(getResources().getString(R.string.deleting));
			mProcessDialog.show();
		}
	}

	@Override
	public void setWholeViewPadding(int paddingTop) {
		
	}

	@Override
	public void restoreUI() {
		super.restoreUI();
		// Unlike afterDeleteThreads, this path also restarts the loader so the list is queried
		// again.
		mListAdapter.setmIsShowSelected(false);
		mListAdapter.getmSelectedThreads().clear();
		ListScreenCallback listScreen = (ListScreenCallback) getActivity();
		getLoaderManager().restartLoader(SMS_THREADS_LOADER_ID, null, this);
		listScreen.resetCurrentScreen();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed when the fragment is destroyed.
		releaseLoader();
	}
	
	private void initloader() {
		getLoaderManager().initLoader(SMS_THREADS_LOADER_ID, null, this);
	}
	
	private void releaseLoader() {
		getLoaderManager().destroyLoader(SMS_THREADS_LOADER_ID);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id and arguments are ignored, since this fragment runs only one loader.
		return Conversation.getAllThreadsCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {
		// Update the list.
		if (mListAdapter != null) {
			// The adapter takes the new cursor.
			mListAdapter.changeCursor(cursor);
		}

		// The flag is cleared before the calls, so a later load does not repeat them.
		if (mNeedToMarkAsSeen) {
			mNeedToMarkAsSeen = false;
			Conversation.markAllConversationsAsSeen(getActivity()
					.getApplicationContext());

			// Threads without any messages are invisible in the list, so
			// delete these orphaned threads.
			Conversation.asyncDeleteObsoleteThreads(mQueryHandler,
					DELETE_OBSOLETE_THREADS_TOKEN);
		}

		// An empty result sets the empty view's text to the empty-messages message.
		if (cursor.getCount() == 0) {
			changeEmptyTip();
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The adapter lets go of the loader's cursor once the loader resets.
		mListAdapter.changeCursor(null);
	}

	public void loadTheme() {
		// The popup is rebuilt so its items use the current theme. The empty view, divider,
		// selector and list background are then themed again.
		initMenu();
		mainactivity.mThemeManager.applyBackground(EmptyView,
				getDrawable(ResourceKeys.listBg));
		mList.setDivider(getDrawable(ResourceKeys.listHorizontalDivider));
		mList.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
		mainactivity.mThemeManager.applyBackground(mList,
				getDrawable(ResourceKeys.listBg));
		Log.d("SmsFragment", "loadTheme");
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取对应的Drawable
	 * 
	 * @param key
	 *            ： 主题资源key
	 */
	public Drawable getDrawable(String key) {
		// mContext is cast to Activity, which holds because onAttach assigns it from the attaching
		// activity.
		return mainactivity.mThemeManager.getThemeDrawable(mainactivity.mCurTheme, key,
				(Activity) mContext);
	}

	/**
	 * Confirmation dialog for batch deletes. Its sure button calls SmsFragment.delete on the
	 * owning fragment.
	 */
	public static class DelThreadsDialog extends DialogFragment {

	    private Button mCancelButton;
	    
	    private Button mSureButton;
	    
	    SmsFragment fragment;
	    
	    LinearLayout mDialogHeadLy;
	    
	    /**
	     * The no-argument constructor lets the framework re-create the dialog. In that case
	     * fragment is null until onCreate.
	     */
	    public DelThreadsDialog() {
	    }
	    
	    DelThreadsDialog(SmsFragment frag) {
	        fragment = frag;
	    }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // A re-created dialog finds its fragment through the target fragment and registers
	        // itself again as mDialog. A new one records the fragment as target so that link
	        // survives re-creation.
	        if (fragment == null) {
	            fragment = (SmsFragment) getTargetFragment();
	            fragment.mDialog = this;
	        } else {
	            setTargetFragment(fragment, 0);
	        }
	        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        Application application = getActivity().getApplication();
	        String msg = application.getResources().getString(
	                R.string.delete_threads_tip);
	        View view = inflater.inflate(R.layout.del_con_dialog, container,
	                false);
	        mDialogHeadLy=(LinearLayout)view.findViewById(R.id.dialog_head_ly);
	        // The header and both buttons take themed backgrounds taken from the owning fragment.
	        fragment.mainactivity.mThemeManager.applyBackground(mDialogHeadLy, fragment.getDrawable(ResourceKeys.dialogHeadBackground));
	        TextView content = ((TextView) view.findViewById(R.id.content));
	        content.setText(msg);
	        mCancelButton = (Button) view.findViewById(R.id.cancel);
	        mCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
	            public void onClick(View view) {
	                // Cancel only closes the dialog and leaves the selection as it is.
	                dismiss();
	            }
	        });
	        mSureButton = (Button)view.findViewById(R.id.sure);
	        fragment.mainactivity.mThemeManager.applyBackground(mSureButton, fragment.getDrawable(ResourceKeys.dialogButtonSelector));
	        fragment.mainactivity.mThemeManager.applyBackground(mCancelButton, fragment.getDrawable(ResourceKeys.dialogButtonSelector));
	        mSureButton.setOnClickListener(new android.view.View.OnClickListener() {
	            public void onClick(View view) {
	                // The delete starts first, then the dialog closes through fragment.mDialog,
	                // which is the instance shown by onDelectBtnClick or the one restored for it.
	                fragment.delete();
	                if (fragment.mDialog != null) {
	                    fragment.mDialog.dismiss();
	                }
	            }
	        });
	        return view;
	    }    
	}

	/**
	 * Positive-button handler for the single or delete-all confirmation. Its locked-messages
	 * choice is set by the checkbox before the click.
	 */
	public static class DeleteThreadListener implements DialogInterface.OnClickListener {
	    final long mThreadId;
	    final AdvancedAsyncQueryHandler mHandler;
	    boolean mDeleteLockedMessages;
	    private final Context mContext;
	    public DeleteThreadListener(long threadId, AdvancedAsyncQueryHandler handler, Context context) {
	        mThreadId = threadId;
	        mHandler = handler;
	        mContext = context;
	    }   
	    public void setDeleteLockedMessage(boolean deleteLockedMessages) {
	        mDeleteLockedMessages = deleteLockedMessages;
	    }   
	    public void onClick(DialogInterface dialog, int whichButton) {
	        // The delete is wrapped in a runnable that is handed to MessageUtils.handleReadReport
	        // with this thread id.
	        MessageUtils.handleReadReport(mContext, mThreadId,
	                129, new Runnable() {
	                    public void run() {
	                        // A thread id of -1 deletes every conversation and refreshes the whole
	                        // draft cache. Any other id deletes that thread and clears only its
	                        // draft state.
	                        if (mThreadId == -1) {  
	                            Conversation.startDeleteAll(mHandler, DELETE_CONVERSATION_TOKEN,
	                                    mDeleteLockedMessages);
	                            DraftCache.getInstance().refresh();
	                        } else {
	                            Conversation.startDelete(mHandler, DELETE_CONVERSATION_TOKEN,
	                                    mDeleteLockedMessages, mThreadId);
	                            DraftCache.getInstance().setDraftState(mThreadId, false);
	                        }   
	                    }   
	                });
	    }   
	}

	/**
	 * Routes async query results, delete completions and the worker's done message back into the
	 * fragment.
	 */
	static final class ThreadListQueryHandler extends AdvancedAsyncQueryHandler {

	    final SmsFragment fragment;

	    public ThreadListQueryHandler(SmsFragment fg, ContentResolver cr) {
	        super(cr);
	        fragment = fg;
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        // The base class handles its own messages first, and then the worker's completion
	        // token is checked.
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case DELETE_CONVERSATIONS_THREADS_TOKEN:
	            // The progress dialog is closed before the UI is reset and the success toast
	            // appears.
	            dismiss();
	            fragment.afterDeleteThreads();

	            break;
	        default:
	            break;
	        }
	    }

	    private void dismiss() {
	        if (fragment.mProcessDialog != null && fragment.mProcessDialog.isShowing()) {
	            fragment.mProcessDialog.dismiss();
	        }
	    }

	    @Override
	    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	        switch (token) {
	        // This path does the same list update as onLoadFinished, and also accepts a null
	        // cursor as empty.
	        case THREAD_LIST_QUERY_TOKEN:
	            fragment.mListAdapter.changeCursor(cursor);
	            Logger.debug(SmsFragment.LOCAL_LOGV, SmsFragment.TAG, "onQueryComplete()", "token = " + token);
	            if (fragment.mNeedToMarkAsSeen) {
	                fragment.mNeedToMarkAsSeen = false;
	                Conversation.markAllConversationsAsSeen(fragment.getActivity().getApplicationContext());
	                Conversation.asyncDeleteObsoleteThreads(fragment.mQueryHandler,
	                        DELETE_OBSOLETE_THREADS_TOKEN);
	            }

	            if (cursor == null || cursor.getCount() == 0) {
	                fragment.changeEmptyTip();
	            }
	            break;
	        case HAVE_LOCKED_MESSAGES_TOKEN:
	            // The cookie is read as the thread id. Any returned row counts as a locked
	            // message, and the cursor is closed because only its count is needed.
	            final long threadId = (Long) cookie;
	            final boolean hasLocked = cursor != null && cursor.getCount() > 0;
	            if (cursor != null) {
	                cursor.close();
	            }
	            SmsFragment.confirmDeleteThreadDialog(new DeleteThreadListener(threadId, fragment.mQueryHandler, fragment.mContext),
	                    threadId == -1, hasLocked, fragment.mContext);
	            break;
	        default:
	            Log.e(SmsFragment.TAG, "onQueryComplete called with unknown token " + token);
	        }
	    }

	    @Override
	    protected void onDeleteComplete(int token, Object cookie, int result) {
	        switch (token) {
	        case DELETE_CONVERSATION_TOKEN:
	        case DELETE_CONVERSATION_THREADS_TOKEN:
	            // Both delete tokens end in the same reset, and the deleted row count is ignored.
	            fragment.afterDeleteThreads();
	            break;
	        default:
	            break;
	        }
	    }
	}
}
