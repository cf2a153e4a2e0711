/*
 * Shows a user's wall feed. onCreate reads "facebook_id" and starts a WallLoadTask on "<id>/feed",
 * and onCreateView builds the progress area, retry tab and list with a WallListAdapter. The task
 * writes wallItems and the views directly, so the views must exist when its result arrives.
 * Tapping a post opens the comment screen with request code 10, and onActivityResult writes the
 * returned comment count back into that post.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

import java.util.ArrayList;

public class WallFragment extends FacebookBaseFragment {

    private ProgressBar progressBar;

    View rootView;

    RelativeLayout progressContainer;

    LinearLayout operationTab;

    TextView operationText;

    TextView tipsText;

    ListView wallList;

    WallListAdapter adapter;

    ArrayList wallItems = null;

    private String facebookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookId = getArguments().getString("facebook_id");
        loadWall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.facebook_wall_activity, null);
        progressContainer = (RelativeLayout) rootView
                .findViewById(R.id.facebook_wall_progressBar);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.facebook_progress);
        progressBar.setIndeterminateDrawable(getActivity().getResources()
                .getDrawable(R.drawable.loading_spin_w));

        operationText = (TextView) rootView.findViewById(R.id.operation);
        tipsText = (TextView) rootView.findViewById(R.id.tips);
        operationTab = (LinearLayout) rootView
                .findViewById(R.id.operation_tab);

        wallList = (ListView) rootView.findViewById(R.id.facebook_wall_list);

        adapter = new WallListAdapter(getActivity());
        wallList.setAdapter(adapter);
        wallList.setOnItemClickListener(new WallItemClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 matches the code that WallItemClickListener uses.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            int position = data.getIntExtra("position", -1);
            String commentCount = data.getStringExtra("count");
            // -1 is the default when no position is returned. If either value is missing, the list
            // is left unchanged.
            if (-1 == position || commentCount == null) {
                return;
            }

            // position indexes wallItems because the adapter shows that same list; for example,
            // tapping the third row sends 2 and gets 2 back.
            FacebookPost wallItem = (FacebookPost) wallItems.get(position);
            wallItem.setCommentCount(commentCount);
            // Setting the same list again notifies the adapter, so the updated count is redrawn.
            adapter.setItems(wallItems);
        }
    }

    final void loadWall() {
        WallLoadTask task = new WallLoadTask(this);

        task.execute("graph", facebookId + "/feed");
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries the new facebook id.
        facebookId = msg.obj.toString();
        // Empties the rows at once. The load that follows replaces wallItems with a new list.
        if (wallItems != null) {
            wallItems.clear();
            adapter.setItems(wallItems);
        }
        progressContainer.setVisibility(View.VISIBLE);
        wallList.setVisibility(View.GONE);
        loadWall();
    }

}
