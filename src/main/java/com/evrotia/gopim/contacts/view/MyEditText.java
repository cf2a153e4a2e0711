/*
 * EditText that clears its focus when Back arrives before the input method sees the key, then
 * passes the key on to the normal pre-IME handling unchanged.
 */
package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);	
	}
	public MyEditText(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	public MyEditText(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
