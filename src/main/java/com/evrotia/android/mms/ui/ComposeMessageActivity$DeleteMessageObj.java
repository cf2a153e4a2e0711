/*
 * Plain holder for one message's id, lock flag and type string.
 */
package com.evrotia.android.mms.ui;

public class ComposeMessageActivity$DeleteMessageObj {
	public long mId;
	public boolean mLock;
	public String mType;
}
