/*
 * Feeds album photos to a grid. The list arrives through setPhotos, which also refreshes the grid.
 * Each cell's AsyncLoadView is given the photo's id together with the Photo itself. Cells are
 * recycled through a PhotoViewHolder stored as the view tag.
 */
package com.evrotia.gopim.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    /**
     * Null until setPhotos; getCount then returns 0, so getView is not asked for cells. The
     * caller's list object is kept, not copied.
     */
    private ArrayList photos;
    
    public PhotoGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    /**
     * The position doubles as the row id.
     */
    public long getItemId(int position) {
        return position;
    }

    
    public void setPhotos(ArrayList photos) {
        this.photos = photos;
        this.notifyDataSetChanged();
    }
    

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // A cell is inflated only when there is no recycled view; the holder caches the image view
        // so reused cells skip findViewById.
        if (convertView == null) {
            holder = new PhotoViewHolder(this);
            convertView = inflater.inflate(R.layout.facebook_photo_grid_item, null);
            holder.imageView = (AsyncLoadView) convertView.findViewById(R.id.facebook_album);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        Photo photo = (Photo) photos.get(position);
        // The photo id, not a URL, is passed as the image key along with the Photo.
        holder.imageView.setImage(photo.getId(), photo);

        return convertView;
    }


}
