package com.evrotia.gopim.contacts.data;

import android.net.Uri;

/**
 * Plain holder pairing a content Uri with a label and an id. It has no logic of its own.
 */
public class ContactAvatar {
    public Uri contentUri;
    public String label;
    public int id;
}
