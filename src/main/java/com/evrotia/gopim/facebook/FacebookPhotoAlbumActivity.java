/*
 * Shows the photos of one Album in a grid. onCreate reads the Album from the "mAlbum" extra,
 * attaches a PhotoGridAdapter and starts a PhotoAlbumLoadTask on the album's photosUrl.
 * parsePhotos turns a JSON reply into Photo objects in the shared photos list and hands that list
 * to the adapter. Tapping a cell opens FacebookViewPhotoActivity with the whole list and the
 * tapped index.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrotia.gopim.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPhotoAlbumActivity extends Activity implements AdapterView.OnItemClickListener {

    GridView gridView;
    RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private PhotoGridAdapter adapter;
    private Album album;
    
    /**
     * The same list object is given to the adapter and sent as the viewer's extra, so a grid
     * position is also a valid index in the viewer.
     */
    private ArrayList<Photo> photos = new ArrayList<Photo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_photo_album_activity);
        album = (Album) this.getIntent().getSerializableExtra("mAlbum");

        progressLayout = (RelativeLayout) findViewById(R.id.facebook_album_progressBar);
        progressBar = (ProgressBar) findViewById(R.id.facebook_album_progress);
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_spin_w));
        
        gridView = (GridView) findViewById(R.id.facebook_gridview);
        
        adapter = new PhotoGridAdapter(this);
        
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        
        // With no photosUrl nothing is loaded, and the adapter, whose list is still null, reports
        // zero cells.
        if (album.getPhotosUrl() != null) {
            loadPhotos(album.getPhotosUrl());
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent intent = new Intent(FacebookPhotoAlbumActivity.this, FacebookViewPhotoActivity.class);
        // The position can index photos directly because the adapter's items are this same list.
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("mPhotos", photos);
        startActivity(intent);
    }
    
    private void loadPhotos(String url) {
        PhotoAlbumLoadTask photoAlbumLoadTask = new PhotoAlbumLoadTask(this);
        photoAlbumLoadTask.execute(url);
    }
    
    /**
     * Expects an object with a "data" array; each entry's "id", "picture" and "source" become the
     * photo's id, small URL and normal URL, with JSON null mapped to Java null. Results are
     * appended to photos rather than replacing it, and the adapter then receives that same list
     * reference, so setPhotos refreshes the grid.
     */
    final void parsePhotos(String jsonStr) {
        if (jsonStr != null) {
            JSONObject root;
            try {
                root = new JSONObject(jsonStr);
                JSONArray array;
                array = root.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Photo photo = new Photo();
                    photo.setId(object.isNull("id") ? null : object.getString("id"));
                    photo.setUrl_s(object.isNull("picture") ? null : object.getString("picture"));
                    photo.setUrl_n(object.isNull("source") ? null : object.getString("source"));
                    // Entries without an id are dropped, so list indexes count only kept photos.
                    if (photo.getId() != null) {
                        photos.add(photo);
                    }
                }
                
                // 直接设置
                adapter.setPhotos(photos);
            } catch (Exception e) {
                // A parse error is only printed, and the adapter is not refreshed; photos added
                // before the error stay in the list.
                e.printStackTrace();
            }
        }
    }


}
