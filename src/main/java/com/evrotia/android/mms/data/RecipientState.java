package com.evrotia.android.mms.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of the recipients editor: its view state plus the numbers joined by ';'.
 */
public class RecipientState extends View.BaseSavedState {
    private final String mRec;

    public RecipientState(Parcelable superState, String rec) {
        super(superState);
        mRec = rec;
    }

    RecipientState(Parcel in) {
        super(in);
        mRec = in.readString();
    }

    public String getRec() {
        return mRec;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mRec);
    }

    public static final Parcelable.Creator<RecipientState> CREATOR = new Parcelable.Creator<RecipientState>() {
        public RecipientState createFromParcel(Parcel in) {
            return new RecipientState(in);
        }

        public RecipientState[] newArray(int size) {
            return new RecipientState[size];
        }
    };
}
