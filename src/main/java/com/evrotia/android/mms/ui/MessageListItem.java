/*
 * Renders one conversation row as an outgoing ("me") or incoming ("he") bubble, with the side
 * chosen from the message's box id. bind records the item and dispatches on message type. MMS
 * notification indications get a size-and-time text plus download controls that start a retrieve
 * transaction. Other messages go through bindCommonMessage, which shows the thumbnail area when a
 * slideshow is loaded and then fills text and date via setMessageItemData. When an MMS slideshow
 * is stale or missing, the row listens for content changes and rebinds shortly after the item
 * reports one.
 */
package com.evrotia.android.mms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.evrotia.android.mms.transaction.TransactionService;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.android.mms.util.SmileyParser;
import com.evrotia.gopim.R;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.util.Logger;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides view of a message in the messages list.
 */
public class MessageListItem extends LinearLayout implements
		MessageItem.OnMessageContentChangedListener, SlideViewInterface {
	public static final String EXTRA_URLS = "com.android.mms.ExtraUrls";

	private static final String TAG = "MessageListItem";
	/**
	 * Passed as the first argument to every Logger.log call in this class.
	 */
	private static boolean DEBUG = false;

	private static final StyleSpan STYLE_BOLD = new StyleSpan(Typeface.BOLD);

	static final int MSG_LIST_EDIT_MMS = 1;
	static final int MSG_LIST_EDIT_SMS = 2;

	Context mContext;

	/**
	 * Item currently shown. bind replaces it and first detaches this row as the old item's content
	 * listener, so a recycled row does not rebind for a message it no longer shows.
	 */
	private MessageItem mMessageItem;

	private View mMmsView;
	private ImageView mImageView;
	private ImageButton mSlideShowButton;
	private QuickContactBadge mAvatar;
	private Handler mHandler;
	/**
	 * Bound to the thread that constructs the view; used to defer the rebind after a content
	 * change by 10 ms.
	 */
	private Handler mInternalHandler = new Handler();

	/**
	 * True for sent, outbox, failed and queued boxes and false for inbox; any other box id keeps
	 * the value from the previous bind. Selects which bubble's views are looked up and filled.
	 */
	private boolean mIsMe = false;
	/**
	 * Copied from bind; when true, outgoing SMS text gets a "(To: ...)" prefix in
	 * setMeMessageContent.
	 */
	private boolean mIsMessSend = false;

	Button mDownloadButton;
	TextView mDownloadingLabel;
	private LeadingMarginSpan mLeadingMarginSpan;

	/**
	 * Makes each line it covers 10 pixels taller above the baseline by lowering the ascent;
	 * formatMessage applies it to the timestamp part.
	 */
	private LineHeightSpan mSpan = new LineHeightSpan() {
		@Override
		public void chooseHeight(CharSequence text, int start, int end,
				int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
			fm.ascent -= 10;
		}
	};

	/**
	 * These two spans are created only by the attribute-set constructor, so a row built with the
	 * one-argument constructor has them null.
	 */
	TextAppearanceSpan mTextSmallSpan = null;
	ForegroundColorSpan mColorSpan = null;

	public MessageListItem(Context context) {
		super(context);
		mContext = context;
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Timestamp styling is built once per view and reused by every formatMessage call.
		int defaultColor = mContext.getResources().getColor(
				R.color.timestamp_color);
		mColorSpan = new ForegroundColorSpan(defaultColor);

		mTextSmallSpan = new TextAppearanceSpan(mContext,
				android.R.style.TextAppearance_Small);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Theme lookup needs the child views, which exist only once inflation has finished.
		loadTheme(this);
	}

	public void bind(MessageListAdapter.AvatarCache lcache,
			MessageItem messageItem, View blankView, boolean isMessSend) {
		// A null item leaves the row showing whatever it was last bound to.
		if (messageItem == null) {
			return;
		}

		Logger.log(DEBUG, TAG, "bind()",
				"before removeOnMessageContentChangedListener, mMessageItem.mMsgid = "+
				(mMessageItem == null ? "mMessageItem == null" : mMessageItem.mMsgId));
		if (mMessageItem != null) {
			mMessageItem.removeOnMessageContentChangedListener();
		}

		mMessageItem = messageItem;
		mIsMessSend = isMessSend;

		setLongClickable(false);
		// Type 130 gets the notification layout; every other type takes the common path.
		switch (messageItem.mMessageType) {
		case 130: // MMS notification indication
			bindNotifInd(messageItem, blankView);
			break;
		default:
			bindCommonMessage();
			break;
		}

		Logger.log(DEBUG, TAG, "bind()", "end");

	}

	public MessageItem getMessageItem() {
		return mMessageItem;
	}

	public void setMsgListItemHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The holder is read from bkview's tag, whereas setMessageItemData reads it from this row's
	 * own tag.
	 */
	private void bindNotifInd(final MessageItem item, View bkview) {
		hideMmsViewIfNeeded();
		MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) bkview
				.getTag();
		StringBuilder sb = new StringBuilder();
		sb.append(mContext.getString(R.string.message_size_label));
		// Rounds the size up to whole kilobytes: 1025 bytes gives (1025+1023)/1024 = 2, 1024 gives
		// 1 and 0 gives 0.
		sb.append((item.mMessageSize + 1023) / 1024);
		sb.append(mContext.getString(R.string.kilobyte));
		String sizeStr = sb.toString();
		String contact = item.mContact;
		switch (item.mBoxId) {
		case 1: // inbox
			mIsMe = false;
			break;
		case 2: // sent
		case 4: // outbox
		case 5: // failed
		case 6: // queued
			mIsMe = true;
			break;
		default:
			break;
		}

		// Address is passed as null, so the text holds only the optional subject followed by the
		// size line, a newline and the timestamp.
		if (mIsMe) {
			viewHolder.mMeMessageContent
					.setText(formatMessage(
							item,
							contact,
							null,
							item.mSubject,
							new StringBuilder().append(sizeStr)
									.append('\n').append(item.mTimestamp)
									.toString(), item.mHighlight,
							item.mTextContentType));
			viewHolder.mMeMessageDate.setText(item.mTimestamp);
		} else {
			viewHolder.mHeMessageContent
					.setText(formatMessage(
							item,
							contact,
							null,
							item.mSubject,
							new StringBuilder().append(sizeStr)
									.append('\n').append(item.mTimestamp)
									.toString(), item.mHighlight,
							item.mTextContentType));
			viewHolder.mHeMessageDate.setText(item.mTimestamp);
		}
		// The two downloading states show the downloading label; any other state offers the
		// download button.
		int state = DownloadManager.getInstance().getState(item.mMessageUri);
		switch (state) {
		case DownloadManager.STATE_DOWNLOADING:
		case DownloadManager.STATE_GOPIM_DOWNLOADING:
			inflateDownloadControls();
			mDownloadingLabel.setVisibility(View.VISIBLE);
			mDownloadButton.setVisibility(View.GONE);
			break;
		default:
			inflateDownloadControls();
			mDownloadingLabel.setVisibility(View.GONE);
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setFocusable(false);
			mDownloadButton.setFocusableInTouchMode(false);
			mDownloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// State is read again at click time, since a download may have started after
					// binding. Either way the label replaces the button, and only a
					// non-downloading state starts the service.
					int state = DownloadManager.getInstance().getState(
							item.mMessageUri);
					switch (state) {
					case DownloadManager.STATE_DOWNLOADING:
					case DownloadManager.STATE_GOPIM_DOWNLOADING:
						mDownloadingLabel.setVisibility(View.VISIBLE);
						mDownloadButton.setVisibility(View.GONE);
						break;
					default:
						mDownloadingLabel.setVisibility(View.VISIBLE);
						mDownloadButton.setVisibility(View.GONE);
						// The retrieve request carries the message URI as a string under "uri" and
						// the transaction type under "type".
						Intent intent = new Intent(mContext,
								TransactionService.class);
						intent.putExtra("uri",
								item.mMessageUri.toString());
						intent.putExtra("type", TransactionService.RETRIEVE_TRANSACTION);
						mContext.startService(intent);
						break;
					}
				}
			});
			break;
		}
		drawLeftStatusIndicator(item.mBoxId);
	}

	/**
	 * Runs from bind and again from the deferred runnable in onMessageContentChanged. It first
	 * hides download controls a previous notification binding may have left on this recycled row.
	 */
	final void bindCommonMessage() {
		// Button and label are looked up together in inflateDownloadControls, so one null check
		// covers both.
		if (mDownloadButton != null) {
			mDownloadButton.setVisibility(View.GONE);
			mDownloadingLabel.setVisibility(View.GONE);
		}
		Logger.log(DEBUG, TAG, "bindCommonMessage()",
				"update downloadingbutton");

		final MessageItem msgItem = mMessageItem;
		switch (msgItem.mBoxId) {
		case 1: // inbox
			mIsMe = false;
			break;
		case 2: // sent
		case 4: // outbox
		case 5: // failed
		case 6: // queued
			mIsMe = true;
			break;
		default:
			break;
		}

		Logger.log(DEBUG, TAG, "bindCommonMessage()", "before bind mmsview");
		if (msgItem.isSms()) {
			hideMmsViewIfNeeded();
		} else {
			// Without a loaded slideshow, wait for the content to change
			boolean isTransfer = msgItem.getStale() || msgItem.mSlideshow == null;
			if (isTransfer) {
				Logger.log(DEBUG, TAG, "bindCommondMessage()",
						"before addOnMessageContentChangedListener()");
				// The row rebinds through onMessageContentChanged once the item reports new
				// content.
				msgItem.addOnMessageContentChangedListener(this);
			}

			Logger.log(DEBUG, TAG, "bindCommonMessage()",
					"msgItem.mIsStale = " + msgItem.getStale()
							+ ", msgItem.mSlideshow = " + msgItem.mSlideshow);
			if (isTransfer) {
				hideMmsViewIfNeeded();
			} else {
				// This row is handed to the presenter as the view that receives the slideshow
				// thumbnail.
				PresenterFactory.getPresenter("MmsThumbnailPresenter", mContext, this, msgItem.mSlideshow).present();

				// Attachment type 0 shows no thumbnail area; any other value shows it and wires
				// the image and playback button.
				if (msgItem.mAttachmentType != 0) {
					inflateMmsView();
					mMmsView.setVisibility(View.VISIBLE);
					setOnClickListener(msgItem);
					drawPlaybackButton(msgItem);
				} else {
					hideMmsViewIfNeeded();
				}
			}
		}
		setMessageItemData();
		requestLayout();
	}

	/**
	 * Clearing the reference makes the next inflateMmsView look the views up again for the current
	 * side.
	 */
	private void hideMmsViewIfNeeded() {
		if (mMmsView != null) {
			mMmsView.setVisibility(View.GONE);
			mMmsView = null;
		}
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void startVideo() {
	}

	@Override
	public void setAudio(Uri audio, String name, Map extras) {
	}

	@Override
	public void setImage(String name, Bitmap bitmap) {
		inflateMmsView();

		// If decoding the fallback runs out of memory, the image view is left as it was.
		try {
			Bitmap bitmap1 = bitmap;
			if (bitmap1 == null) {
				bitmap1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_missing_thumbnail_picture);
			}
			mImageView.setImageBitmap(bitmap1);
			mImageView.setVisibility(View.VISIBLE);
		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * Calls hideMmsViewIfNeeded first, which leaves mMmsView null, so the container, image and
	 * button are looked up again on every call for whichever side mIsMe selects. The container of
	 * the previous side is hidden.
	 */
	private void inflateMmsView() {
		hideMmsViewIfNeeded();
		if (mMmsView == null) {
			if (mIsMe) {
				mMmsView = findViewById(R.id.me_mms_view);
				mImageView = (ImageView) findViewById(R.id.me_image_view);
				mSlideShowButton = (ImageButton) findViewById(R.id.me_play_slideshow_button);
			} else {
				mMmsView = findViewById(R.id.he_mms_view);
				mImageView = (ImageView) findViewById(R.id.he_image_view);
				mSlideShowButton = (ImageButton) findViewById(R.id.he_play_slideshow_button);
			}

		}
	}

	/**
	 * Making the stub visible inflates it; the button and label are cached, so later calls reuse
	 * them without touching the stub again.
	 */
	private void inflateDownloadControls() {
		if (mDownloadButton == null) {
			// Only after view inflated, we can get the button object.
			findViewById(R.id.he_mms_downloading_view_stub).setVisibility(
					View.VISIBLE);
			mDownloadButton = (Button) findViewById(R.id.btn_download_msg);
			mDownloadingLabel = (TextView) findViewById(R.id.label_downloading);
		}
	}

	/**
	 * Builds the optional subject, then the address (parsed as HTML for "text/html", otherwise
	 * with smiley spans and " - " after a subject), then the timestamp styled small and coloured.
	 * For subject "Hi", a null address and timestamp "12 KB\n10:00", the result is the
	 * inline-subject string followed by "12 KB\n10:00", with only the timestamp part styled.
	 */
	private CharSequence formatMessage(MessageItem msgItem, String contact,
			String address, String subject, String timestamp,
			Pattern highlight, String textContentType) {
		SpannableStringBuilder buf = new SpannableStringBuilder();

		boolean hasSubject = !TextUtils.isEmpty(subject);
		if (hasSubject) {
			buf.append(mContext.getResources().getString(R.string.inline_subject, subject));
		}

		if (!TextUtils.isEmpty(address)) {
			if (textContentType != null
					&& "text/html".equals(textContentType)) {
				buf.append("\n");
				buf.append(Html.fromHtml(address));
			} else {
				if (hasSubject) {
					buf.append(" - ");
				}
				buf.append(SmileyParser.getInstance().addSmileySpans(address));
			}
		}

		// Overwrites the item's stored timestamp; the timestamp argument already passed in is
		// unchanged, so the new value shows on later reads such as setMessageItemData.
		if (msgItem.isSending()) {
			msgItem.mTimestamp = mContext.getResources().getString(
					R.string.sending_message);
		}
		int before = buf.length();
		// A single space stands in for an empty timestamp, so the spans below cover a non-empty
		// range.
		buf.append(TextUtils.isEmpty(timestamp) ? " " : timestamp);

		buf.setSpan(mTextSmallSpan, before, buf.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Starts one character into the timestamp, so the extra line height leaves the first
		// character's position out.
		buf.setSpan(mSpan, before + 1, buf.length(), 0);
		buf.setSpan(mColorSpan, before, buf.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Matches run over the whole built text, so subject and address can be bolded as well as
		// the timestamp.
		if (highlight != null) {
			Matcher m = highlight.matcher(buf.toString());
			while (m.find()) {
				buf.setSpan(new StyleSpan(Typeface.BOLD),
						m.start(), m.end(), 0);
			}
		}
		buf.setSpan(mLeadingMarginSpan, 0, buf.length(), 0);

		return buf;

	}

	private void drawPlaybackButton(MessageItem msgItem) {
		switch (msgItem.mAttachmentType) {
		case 2:
		case 3:
		case 4:
			// The item is stored as the tag so the listener reads it from the clicked button
			// rather than from a captured field.
			mSlideShowButton.setTag(msgItem);
			mSlideShowButton.setFocusable(false);
			mSlideShowButton.setFocusableInTouchMode(false);
			mSlideShowButton.setVisibility(View.VISIBLE);
			mSlideShowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MessageItem mi = (MessageItem) view.getTag();
					switch (mi.mAttachmentType) {
					case 2:
					case 3:
					case 4:
						MessageUtils.viewMmsMessageAttachmentWithoutSave(
								mContext, mi.mMessageUri, mi.mSlideshow);
						break;
					}
				}
			});
			break;
		default:
			mSlideShowButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Handles attachment types 2 to 4 the same way as the playback button, taking the item from
	 * the clicked view's tag; other types do nothing.
	 */
	public void onClick(View v) {
		MessageItem msgItem = (MessageItem) v.getTag();
		switch (msgItem.mAttachmentType) {
		case 2:
		case 3:
		case 4:
			MessageUtils.viewMmsMessageAttachmentWithoutSave(mContext,
					msgItem.mMessageUri, msgItem.mSlideshow);
			break;
		}
	}

	public void onMessageListItemClick() {

		Log.v("GoPim", "onMessageListItemClick");

	}

	/**
	 * Types 1 and 2 make the thumbnail open the slideshow with a null message URI and show the
	 * context menu on long click. Other types clear the click listener; any long-click listener
	 * set earlier stays.
	 */
	private void setOnClickListener(final MessageItem msgItem) {
		switch (msgItem.mAttachmentType) {
		case 1:
		case 2:
			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageUtils.viewMmsMessageAttachmentWithoutSave(mContext,
							null, msgItem.mSlideshow);
				}
			});
			mImageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.showContextMenu();
					return true;
				}
			});
			break;
		default:
			mImageView.setOnClickListener(null);
			break;
		}
	}

	private void drawLeftStatusIndicator(int msgBoxId) {
	}

	/**
	 * Reads the holder from this row's tag. Outgoing MMS text is "<subject>" plus body, or "<no
	 * subject>" when both are empty; subject "Trip" and body "see you" give "<Trip>see you".
	 * Incoming MMS shows subject, else body, else "<no subject>".
	 */
	private void setMessageItemData() {
		MessageItem messageItem = mMessageItem;
		MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) getTag();
		int msgBoxId = messageItem.mBoxId;
		String type = messageItem.mType;
		String timestamp = messageItem.mTimestamp;

		// A message still sending shows the sending label in place of its date.
		if (messageItem.isSending()) {
			timestamp = mContext.getString(
					R.string.sending_message);
		}
		TextView mMeMessageContent = viewHolder.mMeMessageContent;
		switch (msgBoxId) {
		case 2: // sent
		case 4: // outbox
		case 5: // failed
		case 6: // queued
			if (messageItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
				Log.v("GoPim", "wahaha  delivery fail");
			}
			if (messageItem.isFailedMessage()) {
				viewHolder.mFailIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mFailIcon.setVisibility(View.GONE);
			}
			// address holds the message body and contact holds the item's address.
			String address = messageItem.mBody;
			String contact = messageItem.mAddress;
			if (type.equals("mms")) {
				String body = "";
				String subject = messageItem.mSubject;
				if (!TextUtils.isEmpty(subject)) {
					body = "<" + subject + ">";
				}
				if (!TextUtils.isEmpty(address)) {
					body += address;
				}
				if (TextUtils.isEmpty(body)) {
					body += "<"+ mContext.getString(R.string.no_subject) +">";
				}
				//set the message body, such as (To:name) or (To:number) + body
				setMeMessageContent(mIsMessSend, true, contact, body, mMeMessageContent);
			} else {
				// isShown is also false when an ancestor is hidden, so the text view is made
				// visible explicitly.
				if (!mMeMessageContent.isShown()) {
					// it has been inflated, now we make it show.
					mMeMessageContent
							.setVisibility(View.VISIBLE);
				}
				setMeMessageContent(mIsMessSend, false, contact, address, mMeMessageContent);
			}

			viewHolder.mMeMessageDate.setText(timestamp);
			break;
		case 1: // inbox
			TextView mHeMessageContent = viewHolder.mHeMessageContent;
			String addr = messageItem.mBody;
			if (type.equals("mms")) {

				String subject = messageItem.mSubject;
				if (!TextUtils.isEmpty(subject)) {
					mHeMessageContent.setText(subject);
				} else if (TextUtils.isEmpty(subject) && !TextUtils.isEmpty(addr)) {
					mHeMessageContent.setText(addr);
				} else {
					mHeMessageContent.setText("<"
							+ mContext
									.getString(R.string.no_subject)
							+ ">");
				}
			} else {
				if (!mHeMessageContent.isShown()) {
					// it has been inflated, now we make it show.
					mHeMessageContent
							.setVisibility(View.VISIBLE);
				}
				mHeMessageContent.setText(SmileyParser.getInstance().addSmileySpans(addr));
			}
			viewHolder.mHeMessageDate.setText(timestamp);
			break;
		default:
			break;
		}

	}

	/**
	 * For an SMS while isMessSend is set, prefixes the contact's display name, falling back to the
	 * raw contact when no name is found. MMS text is set plain, and smiley spans are added only
	 * when isMessSend is false.
	 */
	private void setMeMessageContent(boolean isMessSend, boolean isMMS,
			String contact, String body, TextView mMeMessageContent) {
		if (isMessSend) {
			if (!isMMS) {
				String name = ContactDataManager.getInstance()
						.getContactDisplayName(contact);
				if (!TextUtils.isEmpty(name)) {
					mMeMessageContent.setText("(To: " + name
							+ ") " + body);
				} else {
					mMeMessageContent.setText("(To: "
							+ contact + ") " + body);
				}
			} else {
				mMeMessageContent.setText(body);
			}
		} else {
			mMeMessageContent.setText(SmileyParser.getInstance().addSmileySpans(body));
		}
	}

	private void setErrorIndicatorClickListener(final MessageItem messageItem) {
		if (messageItem.mType.equals("sms")) {

		}
	}

	@Override
	public void setImageRegionFit(String fit) {
	}

	@Override
	public void setImageVisibility(boolean visible) {
	}

	@Override
	public void setText(String name, String text) {
	}

	@Override
	public void setTextVisibility(boolean visible) {
	}

	@Override
	public void setVideo(String name, Uri video) {
		inflateMmsView();

		// A null thumbnail from the video falls back to the missing-video icon.
		Bitmap bitmap = VideoAttachmentView.createVideoThumbnail(mContext,
				video);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_missing_thumbnail_video);
		}
		mImageView.setImageBitmap(bitmap);
		mImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVideoVisibility(boolean visible) {
	}

	@Override
	public void stopAudio() {
	}

	@Override
	public void stopVideo() {
	}

	/**
	 * Hides only the image; the container and playback button keep their state.
	 */
	@Override
	public void reset() {
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisibility(boolean visible) {
	}

	@Override
	public void pauseAudio() {
	}

	@Override
	public void pauseVideo() {
	}

	@Override
	public void seekAudio(int seekTo) {
	}

	@Override
	public void seekVideo(int seekTo) {
	}

	@Override
	public void onMessageContentChanged(MessageItem item) {
		// Only the item currently bound may trigger a rebind.
		if (item.mMsgId == mMessageItem.mMsgId) {
			Logger.log(DEBUG, TAG, "onMessageContentChanged()",
					"item = " + item.mMsgId + ", listener = " + this);
			if (mInternalHandler != null) {
				// Rebinding is posted 10 ms later on the handler's thread rather than run inside
				// the item's callback.
				mInternalHandler.postDelayed(new Runnable() {
					public void run() {
						bindCommonMessage();
					}
				}, 10);
			}

			Logger.log(DEBUG, TAG, "onMessageContentChanged()", "end");
		}
	}

	/**
	 * Casts mContext to Activity, so the row must be inflated with an Activity context or the cast
	 * throws. Only the outgoing bubble gets a themed background; all four text views get themed
	 * colours through setHintColorTheme.
	 */
	private void loadTheme(MessageListItem meslist) {
		ThemeManager themeManager = ThemeManager.getInstance(mContext);
		ThemeResourceSource theme = themeManager.getCurrentTheme();
		themeManager.setBackgroundTheme((View) meslist.findViewById(R.id.meMessageContentLayout),
				themeManager.getDrawableTheme(theme,"@drawable/"+"message_send_bubble_selector",(Activity)mContext));
		TextView mMeMessageTextView = (TextView) meslist.findViewById(R.id.meMssageContentTextView);
		TextView mHeMessageTextView = (TextView) meslist.findViewById(R.id.heMessageContentTextView);
		TextView mMeMessageDate = (TextView) meslist.findViewById(R.id.meMssageDate);
		TextView mHeMessageDate = (TextView) meslist.findViewById(R.id.heMessageDate);
		themeManager.setHintColorTheme(mMeMessageTextView,themeManager.getColorTheme(theme,"@color/" + "memessage_textcolor"));
		themeManager.setHintColorTheme(mHeMessageTextView,themeManager.getColorTheme(theme,"@color/" + "hemessage_textcolor"));
		themeManager.setHintColorTheme(mMeMessageDate,themeManager.getColorTheme(theme, "@color/message_date_color"));
		themeManager.setHintColorTheme(mHeMessageDate,themeManager.getColorTheme(theme, "@color/message_date_color"));
	}
}
