/*
 * Supplies album rows to a list view from a list given through setItems, which also refreshes the
 * view. getView inflates a row layout only when no recycled row is offered and caches its three
 * child views in an AlbumViewHolder stored as the row's tag. It then fills the image, the name
 * text and the photo count for the album at that position.
 */
package com.evrotia.gopim.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter{
    
    private LayoutInflater inflater = null;
    
    /**
     * Raw list of Album objects. It stays null until setItems is called, and while it is null the
     * adapter reports zero rows.
     */
    private ArrayList items = null;

    private Context context = null;
    
    public AlbumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * after the next notifyDataSetChanged.
     */
    public void setItems(ArrayList items) {
        this.items = items ;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder albumViewHolder = null;
        // A null convertView means no recycled row is available. Later calls reuse the row and
        // read the holder back from its tag, skipping findViewById.
        if (convertView == null) {
                albumViewHolder = new AlbumViewHolder(this);
                convertView = inflater.inflate(R.layout.facebook_photo_list_item,
                        null);
                albumViewHolder.imageView = (AsyncLoadView) convertView
                        .findViewById(R.id.facebook_photo);
                albumViewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.facebook_photo_name);
                albumViewHolder.sizeText = (TextView) convertView
                        .findViewById(R.id.facebook_photo_size);
                convertView.setTag(albumViewHolder);
        } else {
            albumViewHolder = (AlbumViewHolder) convertView.getTag();
        }
        Album album = (Album)items.get(position);
        
        albumViewHolder.imageView.setImage(album.getFacebookId(),album);
        // getCoverUrl holds the album's JSON "name", as AlbumsLoadTask fills it.
        albumViewHolder.nameText.setText(album.getCoverUrl());
        // getTitle holds the count string, which defaults to "0", and it is parsed to an Integer
        // for the format argument; for example "12" fills facebook_photo_num with 12.
        albumViewHolder.sizeText.setText(context.getString(R.string.facebook_photo_num,Integer.valueOf(album.getTitle())));
        
        return convertView;
    }

}
