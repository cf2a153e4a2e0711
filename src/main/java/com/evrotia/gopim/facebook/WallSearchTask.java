/*
 * Parses the friend list for the search screen and shows it. Each array entry becomes a
 * FacebookFriend with id, title and picture URL, gets an index key from CharIndexTable as its
 * name, and is appended to activity.friends. Afterwards the hint is updated, the adapter gets the
 * list, and the progress layout gives way to the list view.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.util.CharIndexTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WallSearchTask extends
		com.a.a.g {

	final FacebookWallSearchActivity activity;

	WallSearchTask(FacebookWallSearchActivity activity) {

		this.activity = activity;
	}

	protected void onPostExecute(Object result) {

		this.parseFriends((String) result);
	}

	protected void parseFriends(String result) {

		// With a null result nothing runs, so the progress layout stays visible.
		if (result != null) {
			try {
				JSONArray data = new JSONArray(result);

				if (data != null) {
					for (int i = 0; i < data.length(); i++) {

						JSONObject obj = data.getJSONObject(i);

						FacebookFriend friend = new FacebookFriend();
						// Missing keys and JSON null values become null rather than the text
						// "null".
						friend.setId(obj.isNull("uid") ? null : obj
								.getString("uid"));
						friend.setTitle(obj.isNull("name") ? null : obj
								.getString("name"));
						friend.setUrl(obj.isNull("pic_square") ? null : obj
								.getString("pic_square"));

						friend.setName(CharIndexTable.getIndexKey(friend));

						// Appends to the existing list; nothing here clears it first.
						activity.friends.add(friend);
					}
				}

				activity.updateHint();

				activity.adapter.setItems(activity.friends);
				activity.progressLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);

			} catch (JSONException e) {
				// A bad entry stops parsing; friends added so far stay and the list is shown.
				e.printStackTrace();
				activity.updateHint();
				activity.adapter.setItems(activity.friends);
				activity.progressLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
			}
		}
	}
}
