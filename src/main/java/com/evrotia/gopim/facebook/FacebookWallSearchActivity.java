/*
 * Lets the user pick one Facebook friend and returns the choice to the caller. onCreate attaches a
 * text watcher to the search field and a list adapter, sets the hint, then starts a WallSearchTask
 * with an FQL query for the user's friends. friends holds the full list, and searchResults, when
 * non-null, holds the filtered one. A tapped row is read from the active list and returned as
 * "facebook_id" and "facebook_name" with RESULT_OK.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrotia.gopim.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookWallSearchActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Starts empty, so the hint set in onCreate shows a count of 0 until friends are loaded.
     */
    List friends = new ArrayList<FacebookFriend>();
    /**
     * Null means no filter is active; onItemClick then reads from friends.
     */
    List searchResults;

    SearchWallListAdapter adapter;
    ListView listView;

    RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_wall_search_activity);
        progressLayout = (RelativeLayout) findViewById(R.id.facebook_search_progressBar);
        progressBar = (ProgressBar) findViewById(R.id.facebook_search_progress);
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_spin_w));
        searchEdit = (EditText) findViewById(R.id.facebook_search);
        searchEdit.addTextChangedListener(new WallSearchTextWatcher(this));

        adapter = new SearchWallListAdapter(this);
        listView = (ListView) findViewById(R.id.facebook_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateHint();
        loadFriends();
    }

    /**
     * Builds the hint as head string, friend count, end string; with 25 friends the number 25 sits
     * between the two resource strings. Returns early while the field or the list is missing.
     */
    final void updateHint() {
        if (searchEdit == null || friends == null) {
            return;
        }
        int friendNum = friends.size();
        String temp = getString(R.string.facebook_search_text_head) + friendNum
                + getString(R.string.facebook_search_text_end);
        searchEdit.setHint(temp);
        // Forces a redraw so the new hint shows at once.
        searchEdit.invalidate();
    }

    private void loadFriends() {
        WallSearchTask wallSearchTask = new WallSearchTask(this);
        // The first argument names the request kind, and the second is the query: name, uid and
        // square picture of each friend of the current user.
        wallSearchTask.execute("fql",
                "SELECT name, uid, pic_square FROM user WHERE uid IN (select uid2 from friend where uid1=me())");

    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // 返回
        Intent intent = new Intent();
        // The position must index the list the adapter currently shows, which is why the null
        // check picks the list.
        if (searchResults == null) {
            intent.putExtra("facebook_id", ((FacebookFriend) friends.get(position)).getId());
            intent.putExtra("facebook_name", ((FacebookFriend) friends.get(position)).getTitle());
        } else {
            intent.putExtra("facebook_id", ((FacebookFriend) searchResults.get(position)).getId());
            intent.putExtra("facebook_name", ((FacebookFriend) searchResults.get(position)).getTitle());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
