/*
 * Holds one album's ids and title, travels between activities as a Serializable extra, and acts as
 * a BitmapLoader for the album owner's profile picture. On first use, loadBitmap asks
 * FacebookClient for the owner's profile JSON and stores its "picture" field in pictureUrl. Later
 * calls reuse that URL and only download and decode the image. Any failure along the way yields
 * null.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.social.client.FacebookClient;
import com.evrotia.gopim.cache.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import org.json.JSONObject;

public class Album implements BitmapLoader, Serializable {
    private String id; // 相册ID
    private String facebookId; // 用户的ID
    private String title; // 系列标题
    /**
     * Set to the album id by setId; FacebookPhotoAlbumActivity starts its photo load only when
     * this is non-null.
     */
    private String photosUrl; // 照片列表地址
    private String coverUrl; // 封面的地址
    /**
     * No setter fills this; loadBitmap sets it from the profile and keeps it across calls.
     */
    private String pictureUrl; // 头像地址

    public String getId() {
        return id;
    }

    /** The album id is also the Graph path its photos are read from ("<id>/photos"). */
    public void setId(String id) {
        this.id = id;
        this.photosUrl = id;
    }

    public String getPhotosUrl() {
        return photosUrl;
    }

    public void setPhotosUrl(String photosUrl) {
        this.photosUrl = photosUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Bitmap loadBitmap(String bitmapUrl) {
        Bitmap bitmap = null;
        // The profile lookup runs only while pictureUrl is unknown. A null reply, a missing
        // "picture" key (getString throws) or any other Throwable returns null and leaves
        // pictureUrl null, so the next call tries the lookup again.
        if (pictureUrl == null) {
            try {
                String jsonStr = FacebookClient.getInstance().getUserProfile(facebookId);
                if (jsonStr == null) {
                    return bitmap;
                }
                JSONObject picturePro = new JSONObject(jsonStr);
                String pictureUrlTemp = picturePro.getString("picture");

                if (pictureUrlTemp == null) {
                    return bitmap;
                }

                pictureUrl = pictureUrlTemp;
            } catch (Throwable e) {
                return bitmap;
            }
        }
        // The stream is closed in finally whether decoding succeeds or fails. A failed connection
        // or decode exception returns null, and decodeStream itself may return null for data it
        // cannot decode.
        InputStream in = null;
        try {
            in = new URL(pictureUrl).openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;

    }

    /**
     * No follow-up work is done when a load finishes.
     */
    @Override
    public void onLoadFinish(String url) {
    }

}
