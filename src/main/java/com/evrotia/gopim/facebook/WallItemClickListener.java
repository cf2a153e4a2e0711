/*
 * Opens GOPimFacebookCommentActivity for the tapped post, passing the post as "mWallItem" together
 * with its row position. It starts the activity for result with request code 10, so
 * WallFragment.onActivityResult can update that post's comment count.
 */
package com.evrotia.gopim.facebook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class WallItemClickListener implements AdapterView.OnItemClickListener {

    final WallFragment fragment;

    WallItemClickListener(WallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(fragment.getActivity(),
                GOPimFacebookCommentActivity.class);
        intent.putExtra("mWallItem",
                (Serializable) fragment.wallItems.get(position));
        intent.putExtra("position", position);

        fragment.startActivityForResult(intent, 10);
    }

}
