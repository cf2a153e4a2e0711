/*
 * Opens the compose-message screen for one number or for a list of numbers. For a single number it
 * first checks for an existing conversation. When one exists, it resolves that conversation's
 * thread id so the screen opens the thread; otherwise it passes the raw number as an extra.
 */
package com.evrotia.gopim.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.android.mms.data.ContactList;
import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.ui.ComposeMessageActivity;
import com.evrotia.android.provider.Telephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageLauncher {

    public static void sendGroupMessage(Context context, ArrayList numbers) {
        openComposeWithContacts(context, numbers);
    }

    public static void sendSms(Context context, String number) {
        openComposeWithNumber(context, number);
    }

    public static void openComposeWithContacts(Context context, ArrayList numbers) {
        // A null or empty list starts no activity; otherwise the numbers travel as the
        // contacts_key extra, with has_contacts_key set.
        if (numbers != null && numbers.size() != 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("contacts_key", numbers);
            intent.putExtra("has_contacts_key", true);
            intent.setClass(context, ComposeMessageActivity.class);
            context.startActivity(intent);
        }
    }
    
    public static void openComposeWithNumber(Context context, String number) {
        long threadId = 0;
        Intent intent = null;
        
        if (TextUtils.isEmpty(number)) {
            return;
        }
        
        ArrayList<String> numberList = new ArrayList<String>();
        numberList.add(number);
        ContactList contacts = ContactList.getByNumbers(number, true, true);
        boolean hasConversation = Conversation.hasConversation(contacts);
        // The thread id is looked up only when a conversation already exists, so a number with no
        // history keeps threadId 0.
        if (hasConversation) {
            threadId = getThreadId(numberList, context);
        }
        
        intent = ComposeMessageActivity.createIntent(context, threadId);
        // Zero means no thread was resolved, so the compose screen gets the number itself through
        // the address extra.
        if (threadId == 0) {
            intent.putExtra("from_constacts_key", true);
            intent.putExtra("address", number);
        }
        context.startActivity(intent);
    }
    
    public static long getThreadId(ArrayList numbers, Context context) {
        long id = -1;
        ArrayList<String> list = numbers;
        if (list != null) {
            // Copying into a HashSet drops duplicate numbers before the thread lookup.
            Set threadIdSet = new HashSet();
            threadIdSet.addAll((ArrayList) list.clone());
            try {
                id = Telephony.Threads.getOrCreateThreadId(context, threadIdSet);
            } catch (Exception e) {
                // If the app's own Telephony call throws, the platform's Telephony.Threads method
                // with the same signature is invoked by reflection. If that also fails the result
                // is -1, as it is for a null list.
                try {
                    Class threadsClass = Class.forName("android.provider.Telephony$Threads");
                    Method method = threadsClass.getMethod("getOrCreateThreadId", new Class[] { Context.class, java.util.Set.class });
                    id = ((Long) method.invoke(null, context, threadIdSet)).longValue();
                } catch (Exception e1) {
                    id = -1;
                }
            }
            if (Log.isLoggable("Mms:app", 2))
                ;
        }
        return id;
    }
}
