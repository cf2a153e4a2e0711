/*
 * A ListView that sizes itself, and the PopupWindow handed over through setPopupWindow, to show
 * all rows without scrolling. Its adapter must be a GGMenuAdapter with at least one row, and
 * setPopupWindow must run before the first measure pass.
 */
package com.evrotia.gopim.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.PopupWindow;

public class GGMenuListView extends ListView {
   
   private PopupWindow popupWindow;

   public GGMenuListView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setVerticalFadingEdgeEnabled(false);
   }
   
   public void setPopupWindow(PopupWindow popupWindow) {
      this.popupWindow = popupWindow;
   }
   
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Height uses row 0's measured height for every row, so rows are taken to be equally tall;
      // with 6 rows of 48px, 1px dividers and no padding, both list and popup become 6*48 + 6*1 =
      // 294px. One divider is counted per row, and row 0 needs a prior measure, as fitPopupHeight
      // gives it.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      GGMenuAdapter adapter = (GGMenuAdapter)this.getAdapter();
      int length = adapter.getCount();
      GGMenuItem item = (GGMenuItem)adapter.getItem(0);
      int itemHeight = item.getMeasuredHeight();
      int fullHeight = length * itemHeight + this.getPaddingTop()
            + this.getPaddingBottom() + length * this.getDividerHeight();
      popupWindow.setHeight(length * itemHeight + this.getPaddingTop()
            + this.getPaddingBottom() + length * this.getDividerHeight());
      this.setMeasuredDimension(getMeasuredWidth(), fullHeight);
   }

}
