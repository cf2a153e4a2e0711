/*
 * Holds the image view and two text views of one album row, so AlbumAdapter.getView can reuse them
 * from the row's tag instead of looking them up again.
 */
package com.evrotia.gopim.facebook;

import android.widget.TextView;

import com.evrotia.gopim.cache.AsyncLoadView;

public class AlbumViewHolder {
    
    final AlbumAdapter adapter;
    
    public AsyncLoadView imageView;

    public TextView nameText;
    
    public TextView sizeText;
    
    public AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

}
