/*
 * Turns the feed response for a WallFragment into FacebookPost items. A null result shows the tips
 * tab with reload text and attaches a WallRetryListener. Otherwise posts are filtered, parsed and
 * handed to the owner's adapter, and the list is shown.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.R;
import com.social.graph.GraphRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallLoadTask extends GraphRequestTask {

    final WallFragment owner;

    WallLoadTask(WallFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Object result) {
        populateWall((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Adds nothing beyond the superclass behaviour.
        super.onPreExecute();
    }

    protected void populateWall(String result) {
        owner.progressContainer.setVisibility(View.GONE);
        // A new list is created on each load, so the fragment's previous list is dropped rather
        // than appended to.
        owner.wallItems = new ArrayList();
        if (result == null) {
            owner.rootView.findViewById(R.id.tips_tab).setVisibility(View.VISIBLE);
            owner.operationText.setText(owner.getString(R.string.facebook_reload));
            owner.tipsText.setText(owner.getString(R.string.facebook_network_ungeiliable));
            owner.operationTab.setOnClickListener(new WallRetryListener(this));
        } else {
            JSONArray data = null;
            try {
                data = new JSONObject(result).getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);

                    // 不显示好友更新通知、没有内容的状态以及提问
                    if (!object.isNull("status_type")
                            && "approved_friend"
                            .equalsIgnoreCase(object.getString("status_type"))) {
                        continue;
                    }
                    // A status post is skipped only when it has no message; posts of other types
                    // without a message are kept.
                    if (object.isNull("message") && !object.isNull("type")
                            && "status".equalsIgnoreCase(object.getString("type"))) {
                        continue;
                    }
                    if (!object.isNull("type")
                            && "question".equalsIgnoreCase(object.getString("type"))) {
                        continue;
                    }

                    FacebookPost wallItem = new FacebookPost();

                    // FacebookPost.parse fills the post's own fields from this JSON object.
                    wallItem.parse(object);
                    owner.wallItems.add(wallItem);
                }
            } catch (Exception e) {
                // Any failure stops the loop, but posts already added are still shown below.
                e.printStackTrace();
            }

            owner.adapter.setItems(owner.wallItems);
            owner.wallList.setVisibility(View.VISIBLE);
        }
    }

}
