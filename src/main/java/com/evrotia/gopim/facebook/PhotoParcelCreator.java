/*
 * Rebuilds a Photo from a Parcel by reading id, url_s and url_n.
 */
package com.evrotia.gopim.facebook;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoParcelCreator implements
		Parcelable.Creator<Photo> {

	@Override
	public Photo createFromParcel(Parcel parcel) {

		Photo photo = new Photo();
		// Parcel reads are positional, so this order must match the order in which the three
		// strings were written.
		photo.id = parcel.readString();
		photo.url_s = parcel.readString();
		photo.url_n = parcel.readString();

		return photo;
	}

	@Override
	public Photo[] newArray(int size) {
		return new Photo[size];
	}
}
