/*
 * A menu row layout that caches its text view after inflation, shows a title through bind and
 * switches between a normal and a dimmed text colour through bindState.
 */
package com.evrotia.gopim.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

public class GGMenuItem extends LinearLayout {
   
   private TextView textView;

   public GGMenuItem(Context context) {
      super(context);
   }

   public GGMenuItem(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void onFinishInflate() {
      // Set only when the view is built from a layout containing this id; until then textView is
      // null, and bindState checks for that before colouring.
      textView = (TextView) findViewById(R.id.bottom_item_text);
   }

   public void bind(String text) {
      textView.setText(text);
   }
   
   public TextView getTextView() {
      return textView;
   }

   public void bindState(boolean enabled) {
      setEnabled(enabled);
      if (textView != null) {
         if (enabled) {
            textView.setTextColor(0xFF505050);
         } else {
            // Alpha 0x7F makes disabled text roughly half transparent, against the opaque grey
            // used when enabled.
            textView.setTextColor(0x7F2C2C2C);
         }
      }
   }
}
