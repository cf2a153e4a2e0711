/*
 * Pages through the photos passed from the album grid. One PorterDuffView per photo is built with
 * a shared placeholder bitmap, and only the view at the starting position receives its normal-size
 * URL up front. The pager opens on that position, and a ViewPhotoPageListener is attached for
 * later page changes.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.evrotia.gopim.R;
import com.evrotia.gopim.widget.PorterDuffView;

import java.util.ArrayList;
import java.util.List;

public class FacebookViewPhotoActivity extends Activity {

    private PhotoPagerAdapter pagerAdapter;

    private ViewPager pager;
    
    private Bitmap defaultBitmap;
    
    List views = new ArrayList<View>();
    ArrayList<Photo> photos = new ArrayList<Photo>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.facebook_view_photo_activity);
        

        // 接收参数
        Intent intent = getIntent();
        // These keys and the default start index of 0 match what
        // FacebookPhotoAlbumActivity.onItemClick puts.
        photos = intent.getParcelableArrayListExtra("mPhotos");
        position = intent.getIntExtra("position", 0);

        // One placeholder bitmap is shared by every page view.
        defaultBitmap = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.facebook_default_image)).getBitmap();
        // 先构建
        for (int i = 0; i < photos.size(); i++) {
            PorterDuffView imageView = new PorterDuffView(this, defaultBitmap, true);
            // 先加载当前的
            if (position == i) {
                // Only the page shown first starts loading here; the other views keep the
                // placeholder.
                imageView.setImageUrl(photos.get(position).getUrl_n());
            }
            views.add(imageView);
        }

        pagerAdapter = new PhotoPagerAdapter(this, views);
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(pagerAdapter);
        // The jump happens after setAdapter so the pages exist; the listener is attached
        // afterwards, so it does not see this initial move.
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(new ViewPhotoPageListener(this));
    }

}
