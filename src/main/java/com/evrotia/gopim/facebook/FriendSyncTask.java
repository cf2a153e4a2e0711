/*
 * Links local contacts to the user's Facebook friends by exact name match. run fetches
 * "me/friends", maps each local contact's primary item data to its contact id, and records a
 * social resource for each match that is not already linked. Any failure in the request or the
 * top-level JSON parse ends the run silently.
 */
package com.evrotia.gopim.facebook;

import com.social.graph.FacebookClient;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.social.SocialResourceDb;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友同步功能
 *
 */
public class FriendSyncTask implements Runnable {
    /**
     * The value -1 means no pending contact. setPendingContactId must be called before run for the
     * id to take effect.
     */
    private int pendingContactId = -1;

    public void setPendingContactId(int id) {
        pendingContactId = id;
    }

    @Override
    public void run() {
        // 向service发起请求, 同步好友列表
        JSONArray data = null;
        try {
            String response = FacebookClient.getInstance().request("me/friends");
            data = new JSONObject(response).getJSONArray("data");
        } catch (Throwable e) {
            return;
        }
        ArrayList friendList = ContactDataManager.getInstance().getContactList();
        ArrayList friendIds = SocialResourceDb.getInstance().queryContactIds(1);
        if (null == data || null == friendList || null == friendIds) {
            return;
        }
        // Adding the pending contact to the known ids keeps it from being linked during this run.
        if (-1 != pendingContactId && !friendIds.contains(pendingContactId)) {
            friendIds.add(pendingContactId);
        }
        // 获取本地联系人姓名
        HashMap<String, Integer> frdMap = new HashMap<String, Integer>();
        // When two contacts share a name, the later one in the list overwrites the earlier map
        // entry.
        for (ContactData frd : (ArrayList<ContactData>) friendList) {
            frdMap.put(frd.primaryItem.data, frd.contactId);
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject dataObj = data.getJSONObject(i);
                String name = dataObj.getString("name");
                if (frdMap.containsKey(name)) {
                    int friendId = frdMap.get(name);
                    // Since friendId is added to friendIds right after the insert, a second friend
                    // with the same name cannot link the same contact again.
                    if (!friendIds.contains(friendId)) {
                        SocialResourceDb.getInstance().addResource(friendId,
                                dataObj.getString("id"),
                                name, 1);
                        //将刚刚新增的联系人id记录
                        friendIds.add(friendId);
                    }
                }
            } catch (Exception e) {
                // A malformed entry is skipped and the remaining entries are still processed.
                continue;
            }
        }
    }
}
