package com.evrotia.android.mms.data;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.transaction.PrivilegedSmsReceiver;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.android.provider.Telephony.Sms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message being written in the compose screen: its text and recipients, kept as an SMS
 * draft of the thread (content://sms/draft) and sent through SmsManager; every sent message is
 * written to the sent box and moved to the failed box when sending throws or the radio reports a
 * failure.
 */
public class WorkingMessage {

    /** Told about sending; callbacks of send() come on its worker thread. */
    public interface MessageStatusListener {
        void onMessageSent();
    }

    private static final Uri SMS_DRAFT_URI = Uri.parse("content://sms/draft");
    private static final int MESSAGE_TYPE_SENT = 2;
    private static final int MESSAGE_TYPE_DRAFT = 3;
    private static final int MESSAGE_TYPE_FAILED = 5;
    /** Any text this long fits one SMS, whatever its alphabet (UCS-2 holds 70 characters). */
    private static final int MAX_SINGLE_PART_CHARS = 70;

    private final Context mContext;
    private Conversation mConversation;
    private CharSequence mText;
    private List<String> mWorkingRecipients;
    private boolean mHasEmail;
    private boolean mDiscarded;
    private MessageStatusListener mStatusListener;

    private WorkingMessage(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WorkingMessage createEmpty(Context context) {
        return new WorkingMessage(context);
    }

    /**
     * A working message holding the SMS draft of the conversation's thread, if it has one.
     */
    public static WorkingMessage loadDraft(Context context, Conversation conv) {
        WorkingMessage msg = new WorkingMessage(context);
        msg.mConversation = conv;
        long threadId = conv.getThreadId();
        if (threadId > 0) {
            Cursor c = null;
            try {
                c = context.getContentResolver().query(SMS_DRAFT_URI, new String[] { "body" },
                        "thread_id=?", new String[] { String.valueOf(threadId) }, null);
                if (c != null && c.moveToFirst()) {
                    msg.mText = c.getString(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return msg;
    }

    public void setMessageStatusListener(MessageStatusListener listener) {
        mStatusListener = listener;
    }

    public void setConversation(Conversation conv) {
        mConversation = conv;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public boolean hasText() {
        return mText != null && TextUtils.getTrimmedLength(mText) > 0;
    }

    /**
     * The numbers typed in the recipients editor; they replace the conversation's recipients when
     * the message is sent or saved.
     */
    public void setWorkingRecipients(List<String> numbers) {
        mWorkingRecipients = numbers;
    }

    /**
     * Email recipients need the email gateway; without it the message would need MMS.
     */
    public void setHasEmail(boolean hasEmail, boolean notify) {
        mHasEmail = hasEmail;
    }

    public boolean requiresMms() {
        return mHasEmail && MmsConfig.getEmailGateway() == null;
    }

    public boolean isDiscarded() {
        return mDiscarded;
    }

    public void setmDiscarded(boolean discarded) {
        mDiscarded = discarded;
    }

    private void syncWorkingRecipients() {
        if (mConversation == null) {
            mConversation = Conversation.createNew(mContext);
        }
        if (mWorkingRecipients != null) {
            mConversation.setRecipients(ContactList.getByNumbers(
                    TextUtils.join(";", mWorkingRecipients), false, true));
            mWorkingRecipients = null;
        }
    }

    /**
     * Sends the text to every recipient on a worker thread and clears the thread's draft.
     */
    public void send() {
        syncWorkingRecipients();
        final Conversation conv = mConversation;
        final String body = mText == null ? "" : mText.toString();
        new Thread(new Runnable() {
            public void run() {
                long threadId = conv.ensureThreadId();
                deleteDraft(threadId);
                boolean failed = false;
                for (Contact contact : conv.getRecipients()) {
                    failed |= !sendSms(contact.getNumber(), body, threadId);
                }
                if (failed) {
                    MessagingNotification.updateSendFailedNotification(mContext);
                }
                if (mStatusListener != null) {
                    mStatusListener.onMessageSent();
                }
            }
        }, "WorkingMessage.send").start();
        mText = null;
        mDiscarded = true;
    }

    private boolean sendSms(String address, String body, long threadId) {
        String destination = address;
        String text = body;
        if (Mms.isEmailAddress(address)) {
            // Email recipients are reached through the gateway: "address text" to its number.
            destination = MmsConfig.getEmailGateway();
            text = address + " " + body;
        }
        boolean sent = false;
        ContentValues values = new ContentValues(7);
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 1);
        values.put("seen", 1);
        values.put("type", MESSAGE_TYPE_SENT);
        values.put("thread_id", threadId);
        Uri uri = mContext.getContentResolver().insert(Sms.Sent.CONTENT_URI, values);
        // The radio's outcome comes back to PrivilegedSmsReceiver, which marks a failed send.
        PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                PrivilegedSmsReceiver.MESSAGE_SENT_ACTION, uri, mContext,
                PrivilegedSmsReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        if (destination != null) {
            try {
                SmsManager smsManager = SmsManager.getDefault();
                if (text.length() <= MAX_SINGLE_PART_CHARS) {
                    smsManager.sendTextMessage(destination, null, text, sentIntent, null);
                } else {
                    ArrayList<String> parts = smsManager.divideMessage(text);
                    smsManager.sendMultipartTextMessage(destination, null, parts,
                            new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentIntent)), null);
                }
                sent = true;
            } catch (RuntimeException e) {
                sent = false;
            }
        }
        if (!sent && uri != null) {
            values.put("type", MESSAGE_TYPE_FAILED);
            mContext.getContentResolver().update(uri, values, null, null);
        }
        return sent;
    }

    /**
     * Keeps the text as the SMS draft of the thread (created for the recipients when needed);
     * an empty text removes the draft. Nothing is saved once the message is discarded.
     */
    public void saveDraft() {
        if (mDiscarded) {
            return;
        }
        syncWorkingRecipients();
        if (mConversation.getRecipients().isEmpty()) {
            return;
        }
        long threadId = mConversation.ensureThreadId();
        deleteDraft(threadId);
        if (hasText()) {
            ContentValues values = new ContentValues(4);
            values.put("thread_id", threadId);
            values.put("body", mText.toString());
            values.put("type", MESSAGE_TYPE_DRAFT);
            values.put("date", System.currentTimeMillis());
            mContext.getContentResolver().insert(SMS_DRAFT_URI, values);
            DraftCache.getInstance().setDraftState(threadId, true);
        }
    }

    /**
     * Drops the message and its saved draft; it is not saved any more.
     */
    public void discard() {
        mDiscarded = true;
        if (mConversation != null && mConversation.getThreadId() > 0) {
            deleteDraft(mConversation.getThreadId());
        }
    }

    private void deleteDraft(long threadId) {
        if (threadId <= 0) {
            return;
        }
        mContext.getContentResolver().delete(SMS_DRAFT_URI, "thread_id=?",
                new String[] { String.valueOf(threadId) });
        DraftCache.getInstance().setDraftState(threadId, false);
    }
}
