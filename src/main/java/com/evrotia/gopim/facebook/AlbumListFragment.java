/*
 * Shows a user's albums. onCreate reads the "facebook_id" argument and starts an AlbumsLoadTask on
 * "<id>/albums", and onCreateView builds the progress area, retry tab and list with an
 * AlbumAdapter. The task then writes the package-visible fields albums, adapter and the views
 * directly, so those views must exist by the time results arrive. Tapping a row opens
 * FacebookPhotoAlbumActivity with that album, and handleMessage switches to another id and
 * reloads.
 */
package com.evrotia.gopim.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumListFragment extends FacebookBaseFragment implements
        AdapterView.OnItemClickListener {

    private ProgressBar progressBar;

    View rootView;

    RelativeLayout progressContainer;

    LinearLayout operationTab;

    TextView operationText;

    TextView tipsText;

    ListView albumList;

    AlbumAdapter adapter;

    /**
     * The same list is handed to the adapter, so a row position equals an album index here. Each
     * load replaces it with a new list.
     */
    ArrayList albums = null;

    private String facebookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookId = getArguments().getString("facebook_id");
        loadAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.facebook_photo_activity, null);
        progressContainer = (RelativeLayout) rootView
                .findViewById(R.id.facebook_photo_progressBar);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.facebook_photo_progress);
        progressBar.setIndeterminateDrawable(getActivity().getResources()
                .getDrawable(R.drawable.loading_spin_w));

        operationText = (TextView) rootView.findViewById(R.id.operation);
        tipsText = (TextView) rootView.findViewById(R.id.tips);
        operationTab = (LinearLayout) rootView
                .findViewById(R.id.operation_tab);

        albumList = (ListView) rootView
                .findViewById(R.id.facebook_photo_list);

        adapter = new AlbumAdapter(getActivity());
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(),
                FacebookPhotoAlbumActivity.class);

        // The album is passed across activities by casting it to Serializable; its position
        // matches the tapped row.
        intent.putExtra("mAlbum", (Serializable) albums.get(position));
        startActivity(intent);
    }

    /**
     * Creates a fresh task on every call. onCreate, handleMessage and AlbumsRetryListener all
     * start loads this way.
     */
    final void loadAlbums() {
        AlbumsLoadTask task = new AlbumsLoadTask(this);

        task.execute("graph", facebookId + "/albums");
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries the new facebook id in its string form.
        facebookId = msg.obj.toString();
        // Clearing the current list and handing it back empties the rows at once while the new
        // load runs. The list is null before the first load finishes.
        if (albums != null) {
            albums.clear();
            adapter.setItems(albums);
        }
        progressContainer.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.GONE);
        loadAlbums();

    }

}
