package com.evrotia.android.mms.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evrotia.android.mms.data.Conversation;
import com.evrotia.gopim.R;
import com.evrotia.gopim.callback.ListScreenCallback;

import java.util.ArrayList;

/**
 * The conversation list of the messages page (cursor of Conversation.getAllThreadsCursorLoader):
 * names or numbers, snippet, date, unread / draft / error marks. A tap opens the thread, or in
 * selection mode (batch delete) toggles it.
 */
public class ConversationListAdapter extends CursorAdapter implements AbsListView.RecyclerListener,
		AdapterView.OnItemClickListener {

	public interface OnContentChangedListener {
		void onContentChanged(ConversationListAdapter adapter);
	}

	static class ViewHolder {
		TextView from;
		TextView date;
		TextView subject;
		View unread;
		View draft;
		View error;
		CheckBox check;
	}

	private final LayoutInflater mInflater;
	private SmsFragment mFragment;
	private boolean mIsShowSelected;
	private ArrayList<Integer> mAllThreads = new ArrayList<Integer>();
	private ArrayList<Integer> mSelectedThreads = new ArrayList<Integer>();
	private OnContentChangedListener mOnContentChangedListener;

	public ConversationListAdapter(Context context, Cursor cursor) {
		super(context, cursor, false);
		mInflater = LayoutInflater.from(context);
	}

	public void setmFragment(SmsFragment fragment) {
		mFragment = fragment;
	}

	public void setmIsShowSelected(boolean show) {
		mIsShowSelected = show;
	}

	public boolean ismIsShowSelected() {
		return mIsShowSelected;
	}

	/** Title of the selection mode: "Selected(n)". */
	public String initTopTip(int selectedCount, Context context) {
		return context.getString(R.string.has_selected) + "(" + selectedCount + ")";
	}

	public ArrayList<Integer> getmAllThreads() {
		return mAllThreads;
	}

	public void setmSelectedThreads(ArrayList<Integer> threads) {
		mSelectedThreads = threads;
	}

	public ArrayList<Integer> getmSelectedThreads() {
		return mSelectedThreads;
	}

	/** A copy of the selection, safe to walk while the selection is cleared. */
	public ArrayList<Integer> getmSelectedThreadsCone() {
		return new ArrayList<Integer>(mSelectedThreads);
	}

	public void setOnContentChangedListener(OnContentChangedListener l) {
		mOnContentChangedListener = l;
	}

	@Override
	protected void onContentChanged() {
		if (mOnContentChangedListener != null) {
			mOnContentChangedListener.onContentChanged(this);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		ArrayList<Integer> all = new ArrayList<Integer>();
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			do {
				all.add(Integer.valueOf(cursor.getInt(Conversation.ID)));
			} while (cursor.moveToNext());
		}
		mAllThreads = all;
		mSelectedThreads.retainAll(all);
		super.changeCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.conversation_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.from = (TextView) view.findViewById(R.id.conversation_from);
		holder.date = (TextView) view.findViewById(R.id.conversation_date);
		holder.subject = (TextView) view.findViewById(R.id.conversation_subject);
		holder.unread = view.findViewById(R.id.conversation_unread);
		holder.draft = view.findViewById(R.id.conversation_draft);
		holder.error = view.findViewById(R.id.conversation_error);
		holder.check = (CheckBox) view.findViewById(R.id.conversation_checkbox);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Conversation conv = Conversation.from(context, cursor);
		String names = conv.getRecipients().formatNames(", ");
		if (conv.getMessageCount() > 1) {
			names = names + " (" + conv.getMessageCount() + ")";
		}
		holder.from.setText(names);
		holder.from.setTypeface(null, conv.hasUnreadMessages() ? Typeface.BOLD : Typeface.NORMAL);
		holder.subject.setText(conv.getSnippet());
		holder.date.setText(DateUtils.formatSameDayTime(conv.getDate(), System.currentTimeMillis(),
				java.text.DateFormat.SHORT, java.text.DateFormat.SHORT));
		holder.unread.setVisibility(conv.hasUnreadMessages() ? View.VISIBLE : View.GONE);
		holder.draft.setVisibility(conv.hasDraft() ? View.VISIBLE : View.GONE);
		holder.error.setVisibility(conv.hasError() ? View.VISIBLE : View.GONE);
		holder.check.setVisibility(mIsShowSelected ? View.VISIBLE : View.GONE);
		holder.check.setChecked(mSelectedThreads.contains(Integer.valueOf((int) conv.getThreadId())));
	}

	public void onMovedToScrapHeap(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			holder.check.setChecked(false);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Context context = parent.getContext();
		if (!mIsShowSelected) {
			context.startActivity(ComposeMessageActivity.createIntent(context, id));
			return;
		}
		Integer threadId = Integer.valueOf((int) id);
		if (!mSelectedThreads.remove(threadId)) {
			mSelectedThreads.add(threadId);
		}
		notifyDataSetChanged();
		if (mFragment != null && mFragment.getActivity() instanceof ListScreenCallback) {
			ListScreenCallback callback = (ListScreenCallback) mFragment.getActivity();
			int count = mSelectedThreads.size();
			callback.changeTopTitle(initTopTip(count, context));
			callback.switchSelectAllBtnState(count == mAllThreads.size());
			callback.switchDeleteBtnState(count > 0);
		}
	}
}
