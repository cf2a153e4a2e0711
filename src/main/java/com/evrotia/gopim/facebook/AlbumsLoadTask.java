/*
 * Turns the albums response for an AlbumListFragment into Album objects and shows them. A null
 * result shows the tips tab with reload text and attaches a retry listener. Otherwise each "data"
 * entry that has an id becomes an Album, and the list is handed to the owner's adapter and made
 * visible.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.R;
import com.social.graph.GraphRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AlbumsLoadTask extends GraphRequestTask {

    final AlbumListFragment owner;

    AlbumsLoadTask(AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Object result) {
        populateAlbums((String) result);
    }

    protected void populateAlbums(String result) {

        owner.progressContainer.setVisibility(View.GONE);
        // A new list is created on each load, so a retry or reload never mixes entries with the
        // previous load.
        owner.albums = new ArrayList();

        if (result == null) {
            owner.rootView.findViewById(R.id.tips_tab)
                    .setVisibility(View.VISIBLE);
            owner.operationText.setText(owner.getString(R.string.facebook_reload));
            owner.tipsText.setText(owner.getString(R.string.facebook_network_ungeiliable));
            owner.operationTab.setOnClickListener(new AlbumsRetryListener(this));
        } else {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    Album album = new Album();
                    album.setId(object.isNull("id") ? null : object.getString("id"));
                    album.setCoverUrl(object.isNull("name") ? null : object.getString("name"));
                    album.setFacebookId(object.isNull("cover_photo") ? null : object
                            .getString("cover_photo"));
                    // A missing count becomes "0", so the adapter's number parse always gets a
                    // digit string from this path.
                    album.setTitle(object.isNull("count") ? "0" : object.getString("count"));

                    // Entries without an id are dropped.
                    if (album.getId() != null) {
                        owner.albums.add(album);
                    }
                }

            } catch (Exception e) {
                // A parse failure ends the loop, but the albums added before it are still shown
                // below.
                e.printStackTrace();
            }
            owner.adapter.setItems(owner.albums);
            owner.albumList.setVisibility(View.VISIBLE);
        }

    }

}
