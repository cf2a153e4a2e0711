package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrotia.gopim.cache.BitmapLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * One photo of an album: its id, thumbnail URL (Graph "picture") and full-size URL ("source").
 * As a BitmapLoader it downloads the thumbnail.
 */
public class Photo implements Parcelable, BitmapLoader {
    public static final Parcelable.Creator<Photo> CREATOR = new PhotoParcelCreator();

    String id;
    String url_s;
    String url_n;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public String getUrl_n() {
        return url_n;
    }

    public void setUrl_n(String url_n) {
        this.url_n = url_n;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url_s);
        dest.writeString(url_n);
    }

    public Bitmap loadBitmap(String key) {
        InputStream in = null;
        try {
            in = new URL(url_s).openConnection().getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void onLoadFinish(String key) {
    }
}
