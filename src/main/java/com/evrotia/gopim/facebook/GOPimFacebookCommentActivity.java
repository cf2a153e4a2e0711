/*
 * Shows one wall post with its comments and a box for adding a comment. onCreate reads the
 * FacebookPost from "mWallItem" and finishes at once without it. It then builds the post header,
 * adds it as the ListView's header row, fills it from the post, and starts a CommentLoadTask on
 * "<post id>/comments". Fields without private (the comment count, edit box, list, adapter and
 * comments) can be reached by the task and listener classes of this package that are created here.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import java.util.ArrayList;

public class GOPimFacebookCommentActivity extends Activity {

    Context context;
    
    private LinearLayout headerView;
    private RelativeLayout photoLayout;
    private AsyncLoadView avatarView;
    private TextView usernameView;
    private TextView contentView;
    private AsyncLoadView imageView;
    private TextView subjectView;
    private TextView imageDesView;
    private TextView timeView;
    TextView commentCountView;

    EditText commentEdit;
    private View commitButton;

    ListView commentList;
    CommentListAdapter adapter;
    FacebookPost wallItem;
    int position;
    int commentCount;
    ArrayList<FacebookComment> comments = new ArrayList<FacebookComment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.facebook_comment_activity);
        Intent i = getIntent();
        wallItem = (FacebookPost) i.getSerializableExtra("mWallItem");
        if (wallItem == null) {
            this.finish();
            return;
        }
        // The count arrives as a string; a value that is not a number throws NumberFormatException
        // here.
        commentCount = Integer.valueOf(wallItem.getCommentCount());
        position = i.getIntExtra("position", 0);

        initViews();

        bindHeader();
        
        loadComments();
    }

    private void initViews() {

        // The header is inflated without a parent, so its children are looked up on headerView,
        // while the edit box, button and list come from the activity layout.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.facebook_comment_info_activity, null);
        photoLayout = (RelativeLayout) headerView.findViewById(R.id.facebook_photo);
        avatarView = (AsyncLoadView) headerView.findViewById(R.id.avatar);
        usernameView = (TextView) headerView.findViewById(R.id.username);
        contentView = (TextView) headerView.findViewById(R.id.content);
        imageView = (AsyncLoadView) headerView.findViewById(R.id.image);
        subjectView = (TextView) headerView.findViewById(R.id.subject);
        imageDesView = (TextView) headerView.findViewById(R.id.image_des);
        timeView = (TextView) headerView.findViewById(R.id.time);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_num);

        commentEdit = (EditText) findViewById(R.id.facebook_comment);
        commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(new CommentSendClickListener(this));

        commentList = (ListView) findViewById(R.id.facebook_comment_list);
        adapter = new CommentListAdapter(context);
        // The header is added before setAdapter, which ListView required on older platform
        // versions.
        commentList.addHeaderView(headerView);
        commentList.setAdapter(adapter);
    }
    
    private void loadComments() {
        CommentLoadTask commentLoadTask = new CommentLoadTask(this);
        // "graph" selects the request kind; the path targets the comments of this post.
        commentLoadTask.execute("graph", wallItem.getId() + "/comments");
    }
    
    private void bindHeader() {
        if (wallItem == null) {
            return;
        }
        // 头像
        avatarView.setImage(wallItem.getFromId(), wallItem);
        usernameView.setText(wallItem.getFromName());
        contentView.setText(wallItem.getMessage());

        // The photo block is only made visible when there is a picture, but setImage is still
        // called with a null picture.
        if (wallItem.getPicture() != null) {
            photoLayout.setVisibility(View.VISIBLE);
        }
        imageView.setImage(wallItem.getPicture(), wallItem);
        subjectView.setText(wallItem.getName());
        imageDesView.setText(wallItem.getCaption());
        // Replaces "T" with a space and drops a "+0000" suffix, so "YYYY-MM-DDThh:mm:ss+0000"
        // becomes "YYYY-MM-DD hh:mm:ss"; other offsets are left as they are.
        timeView.setText(wallItem.getCreatedTime().replace("T", " ").replace("+0000", ""));
        commentCountView.setText(wallItem.getCommentCount());
    }

}
