/*
 * Shows a menu list in a focusable PopupWindow pinned to the bottom-left of an anchor view and
 * reports the chosen entry to an OnMenuItemSelectedListener. setMenuItems builds a full adapter;
 * up to maxMainItems entries appear on one page, while longer lists are split into a first page
 * (PAGE_MODE_MORE) of the first five entries plus a more row and a second page (PAGE_MODE_HOME) of
 * the rest, blank fillers and a pre row. Clicks, ENTER or DPAD_CENTER, and touches all go through
 * this page logic, and dismissMenu returns a paged menu to its first page. setMenuItems must run
 * before show or any input, since fullAdapter starts null.
 */
package com.evrotia.gopim.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.Logger;

public class GGMenuPopup implements View.OnKeyListener, View.OnTouchListener,
      AdapterView.OnItemClickListener {
   
   private View anchorView;
   
   private GGMenuListView listView;
   
   private PopupWindow popupWindow;
   
   private Context context;
   
   private GGMenuAdapter fullAdapter;
   
   private GGMenuAdapter moreAdapter;
   
   private GGMenuAdapter homeAdapter;
   
   /**
    * Rows per page including the more or pre row, so each page holds maxMainItems - 1 = 5 real
    * entries.
    */
   private int maxMainItems;
   
   /**
    * Compared with maxMainItems in updateAdapter; both are 6, so lists of up to 6 entries are
    * shown whole.
    */
   private int maxPageItems;
   
   private int initialPage;

   //position pressed on ACTION_DOWN, reset to -1 when the touch leaves it
   private int hoveredPosition = -1;
   
   /**
    * Optional; with none set, selections are not reported and the menu stays open.
    */
   private OnMenuItemSelectedListener menuListener;
   
   private static final int PAGE_MODE_MORE = 1;
   
   private static final int PAGE_MODE_HOME = 2;
   
   /**
    * Which page is shown while paged; both mode fields stay 0 until setMenuItems runs.
    */
   private int pageMode = 0;
   
   private static final int DISPLAY_MODE_FULL = 1;
   
   private static final int DISPLAY_MODE_PAGED = 2;
   
   private int displayMode = 0;

   public GGMenuPopup(Context context, View anchorView, int layoutId) {
      this.context = context;
      LayoutInflater inflater = (LayoutInflater)this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      listView = (GGMenuListView)inflater.inflate(layoutId, null, false);
      // The screen-sized initial popup is shrunk later by fitPopupHeight and
      // GGMenuListView.onMeasure; the final true makes the popup focusable so its list receives
      // key events.
      popupWindow = new PopupWindow(listView,
            context.getResources().getDisplayMetrics().widthPixels,
            context.getResources().getDisplayMetrics().heightPixels, true);
      listView.setPopupWindow(popupWindow);
      listView.setOnItemClickListener(this);
      listView.setOnTouchListener(this);
      listView.setOnKeyListener(this);
      popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
      popupWindow.setOutsideTouchable(true);
      this.anchorView = anchorView;
      maxMainItems = 6;
      initialPage = 1;
      maxPageItems = 6;
   }
   
   /**
    * Same setup plus a themed row selector; context must be an Activity because of the cast below.
    */
   public GGMenuPopup(Context context, View anchorView, int layoutId, ThemeManager tm, ThemeResourceSource trs) {
      this.context = context;
      LayoutInflater inflater = (LayoutInflater)this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      listView = (GGMenuListView)inflater.inflate(layoutId, null, false);
      //add selector for listview
      listView.setSelector(tm.getSelector(trs, ResourceKeys.listItemBgSelector, (Activity)context));
      
      popupWindow = new PopupWindow(listView,
            context.getResources().getDisplayMetrics().widthPixels,
            context.getResources().getDisplayMetrics().heightPixels, true);
      listView.setPopupWindow(popupWindow);
      listView.setOnItemClickListener(this);
      listView.setOnTouchListener(this);
      listView.setOnKeyListener(this);
      popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
      popupWindow.setOutsideTouchable(true);
      this.anchorView = anchorView;
      maxMainItems = 6;
      initialPage = 1;
      maxPageItems = 6;
   }
   
   /**
    * Sums each row's height measured with an unspecified spec (0, 0) and adds one divider per row,
    * ignoring padding. Because GGMenuAdapter.getView returns the stored row views, this also gives
    * row 0 the measured height that GGMenuListView.onMeasure reads later.
    */
   public void fitPopupHeight(ListView listView) {
      int totalHeight = 0;
      ListAdapter adapter = listView.getAdapter();
      if (adapter != null) {
         for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            Logger.debug("itemHeight", "realheight" + (i) + ":"
                  + listItem.getMeasuredHeight());
            totalHeight += listItem.getMeasuredHeight();
         }
         popupWindow.setHeight(listView.getDividerHeight()
               * adapter.getCount() + totalHeight);
      }
      
   }
   
   public boolean isShowing() {
      return popupWindow.isShowing();
   }
   
   public void setMenuItems(int[] titleIds, int[] itemIds, int layoutId) {
      fullAdapter = new GGMenuAdapter(context, titleIds, itemIds, layoutId);
      updateAdapter();
   }

   /**
    * Alias of setMenuItems.
    */
   public void setItemSet(int[] titleIds, int[] itemIds, int layoutId) {
      setMenuItems(titleIds, itemIds, layoutId);
   }
   
   /**
    * With both limits at 6, a list of 7 or more entries is paged; the first two branches set the
    * same state.
    */
   private void updateAdapter() {
      int size = fullAdapter.getCount();
      if (size <= maxPageItems) {
         listView.setAdapter(fullAdapter);
         displayMode = DISPLAY_MODE_FULL;
         pageMode = PAGE_MODE_MORE;
      } else if (size > maxPageItems && size <= maxMainItems) {
         listView.setAdapter(fullAdapter);
         displayMode = DISPLAY_MODE_FULL;
         pageMode = PAGE_MODE_MORE;
      } else if (size > maxMainItems) {
         // For 8 entries the first page shows entries 0-4 and a more row, and the second page
         // entries 5-7, two blank rows and a pre row.
         displayMode = DISPLAY_MODE_PAGED;
         pageMode = PAGE_MODE_MORE;
         moreAdapter = buildPageAdapter(fullAdapter, PAGE_MODE_MORE);
         homeAdapter = buildPageAdapter(fullAdapter, PAGE_MODE_HOME);
         listView.setAdapter(moreAdapter);
      }
      //resize the popup height
      fitPopupHeight(listView);
   }
   
   public void setMenuListener(OnMenuItemSelectedListener menuListener) {
      this.menuListener = menuListener;
   }
   
   public void show() {
      popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
   }
   
   /**
    * Hides the popup and, if a paged menu was on its second page, puts the first page back so the
    * next show starts there.
    */
   public void dismissMenu() {
      popupWindow.dismiss();
      if (displayMode == DISPLAY_MODE_PAGED && pageMode == PAGE_MODE_HOME) {
         listView.setAdapter(moreAdapter);
         pageMode = PAGE_MODE_MORE;
      }
   }

   /**
    * Returning true swallows the touch, which stops the list from pressing or clicking the row
    * underneath.
    */
   public boolean onTouch(View view, MotionEvent event) {
      boolean result = false;
      int position = listView.pointToPosition((int) event.getX(),
            (int) event.getY());
      // A press above the list's top edge, where y is negative, dismisses the menu.
      if (event.getAction() == MotionEvent.ACTION_DOWN
            && position == AdapterView.INVALID_POSITION
            && event.getY() < 0.0f) {
         dismissMenu();
         result = true;
      } else if (position == AdapterView.INVALID_POSITION) {
         hoveredPosition = -1;
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
         if (hoveredPosition != position) {
            hoveredPosition = -1;
         } else {
            if (isOverflowPosition(position)) {
               return true;
            }
         }
      } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
         hoveredPosition = position;
         if (isOverflowPosition(position)) {
            return true;
         }
      } else {
         if (isOverflowPosition(position)) {
            return true;
         }
      }
      return result;
   }
   
   /**
    * Builds one page of maxMainItems rows from the full adapter; the last row is the navigation
    * row with item id 0.
    */
   private GGMenuAdapter buildPageAdapter(GGMenuAdapter fullAdapter, int mode) {
      GGMenuAdapter adapter = null;
      String[] titles = null;
      int[] titleIds = null;
      String[] pageTitles = null;
      int[] pageIds = null;
      switch (mode) {
         case PAGE_MODE_HOME:
            // Second page takes entries from index maxMainItems - 1 on: with 8 entries remains = 8
            // - 5 = 3, so rows 0-2 hold entries 5-7, rows 3-4 are blank with id 0 and row 5 is the
            // pre row. The page has room for five such entries, i.e. lists of up to 10 entries in
            // all.
            int remains = fullAdapter.getCount() - (maxMainItems - 1);
            titles = fullAdapter.getTitles(maxMainItems - 1, remains);
            pageTitles = new String[maxMainItems];
            for (int i = 0; i < titles.length; i++) {
               pageTitles[i] = titles[i];
            }
            for (int i = titles.length; i < maxMainItems - 1; i++) {
               pageTitles[i] = "";
            }
            pageTitles[maxMainItems - 1] = context
                  .getString(R.string.pre_menu_item);

            titleIds = fullAdapter.getItemIds(maxMainItems - 1, remains);
            pageIds = new int[maxMainItems];
            for (int i = 0; i < titleIds.length; i++) {
               pageIds[i] = titleIds[i];
            }
            for (int i = titles.length; i < maxMainItems - 1; i++) {
               pageIds[i] = 0;
            }
            pageIds[maxMainItems - 1] = 0;
            adapter = new GGMenuAdapter(context, pageTitles, pageIds,
                  fullAdapter.getLayoutResId());
            break;
         // First page: entries 0 to maxMainItems - 2 followed by the more row.
         case PAGE_MODE_MORE:
            //create first page
            titles = fullAdapter.getTitles(0, maxMainItems - 1);
            pageTitles = new String[maxMainItems];
            for (int i = 0; i < titles.length; i++) {
               pageTitles[i] = titles[i];
            }
            pageTitles[maxMainItems - 1] = context
                  .getString(R.string.more_menu_item);

            titleIds = fullAdapter.getItemIds(0, maxMainItems - 1);
            pageIds = new int[maxMainItems];
            for (int i = 0; i < titleIds.length; i++) {
               pageIds[i] = titleIds[i];
            }
            pageIds[maxMainItems - 1] = 0;
            adapter = new GGMenuAdapter(context, pageTitles, pageIds,
                  fullAdapter.getLayoutResId());
            break;
      }
      return adapter;
   }
   
   /**
    * True only on the second page for a blank filler row: a row maps to full index position + 5,
    * so with 8 entries rows 3 and 4 (indexes 8 and 9) are fillers, while the last row, the pre
    * row, is not.
    */
   private boolean isOverflowPosition(int position) {
      boolean result = false;
      if (pageMode == PAGE_MODE_HOME
            && maxMainItems - 1 + position >= fullAdapter.getCount()) {
         //blank filler rows, the last row excluded
         if (position != listView.getCount() - 1) {
            result = true;
         }
      }
      return result;
   }

   /**
    * Volume keys dismiss on key-down but return false, so the key still reaches the system. BACK
    * and MENU dismiss on key-up and are consumed only while the popup is showing. ENTER and
    * DPAD_CENTER select the focused row on key-up.
    */
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean result = false;
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
               || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            dismissMenu();
            result = false;
         } else {
            result = false;
         }
      } else {
         if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (isShowing()) {
               dismissMenu();
               result = true;
            } else {
               result = false;
            }
         } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            //select the focused row
            Rect rect = new Rect();
            // The focused row is found by hit-testing the top-left corner of the focused
            // rectangle; if no row is there the key is consumed without selecting anything.
            listView.getFocusedRect(rect);
            int position = listView.pointToPosition(rect.left, rect.top);
            if (position == AdapterView.INVALID_POSITION) {
               result = true;
            } else if (displayMode == DISPLAY_MODE_FULL) {
               if (menuListener != null) {
                  menuListener
                        .onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                              position, (int) fullAdapter.getItemId(position));
                  dismissMenu();
                  result = true;
               }
            } else {
               //first page
               if (pageMode == PAGE_MODE_MORE) {
                  // The more row: popupWindow.dismiss is called directly, skipping dismissMenu's
                  // page reset, then the second page is swapped in and the popup shown again.
                  if (position == listView.getCount() - 1) {
                     popupWindow.dismiss();
                     listView.setAdapter(homeAdapter);
                     pageMode = PAGE_MODE_HOME;
                     show();
                     result = true;
                  } else {
                     if (menuListener != null) {
                        menuListener
                              .onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                                    position, (int) fullAdapter.getItemId(position));
                        dismissMenu();
                        result = true;
                     }
                  }
               } else if (pageMode == PAGE_MODE_HOME) {
                  // The pre row returns to the first page the same way.
                  if (position == listView.getCount() - 1) {
                     popupWindow.dismiss();
                     listView.setAdapter(moreAdapter);
                     pageMode = PAGE_MODE_MORE;
                     show();
                     result = true;
                  } else {
                     // Maps the second-page row back to the full list, e.g. row 1 becomes index 1
                     // + 5 = 6; filler rows land past the end and are consumed without selecting.
                     int effectOritinalPosition = position + maxMainItems - 1;
                     if (effectOritinalPosition < fullAdapter.getCount()) {
                        if (menuListener != null) {
                           menuListener.onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                                    effectOritinalPosition,
                                    (int) fullAdapter.getItemId(effectOritinalPosition));
                           dismissMenu();
                           result = true;
                        }
                     } else {
                        result = true;
                     }
                  }
               }
            }
         } else {
            result = false;
         }
      }
      return result;
   }

   /**
    * Follows the same selection and page rules as the ENTER path in onKey, but a page switch only
    * swaps the adapter without hiding the popup, and its new height comes from
    * GGMenuListView.onMeasure on the next layout; taps on filler rows do nothing.
    */
   public void onItemClick(AdapterView adapterView, View view, int position,
         long id) {
      if (displayMode == DISPLAY_MODE_FULL) {
         if (menuListener != null) {
            menuListener.onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                  position, (int) fullAdapter.getItemId(position));
            dismissMenu();
         }
      } else {
         //first page
         if (pageMode == PAGE_MODE_MORE) {
            if (position == listView.getCount() - 1) {
               listView.setAdapter(homeAdapter);
               pageMode = PAGE_MODE_HOME;
            } else {
               if (menuListener != null) {
                  menuListener.onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                        position, (int) fullAdapter.getItemId(position));
                  dismissMenu();
               }
            }
         } else if (pageMode == PAGE_MODE_HOME) {
            if (position == listView.getCount() - 1) {
               listView.setAdapter(moreAdapter);
               pageMode = PAGE_MODE_MORE;
            } else {
               int effectOritinalPosition = position + maxMainItems - 1;
               if (effectOritinalPosition < fullAdapter.getCount()) {
                  if (menuListener != null) {
                     menuListener.onMenuItemSelected((GGMenuItem) listView.getChildAt(position),
                              effectOritinalPosition,
                              (int) fullAdapter.getItemId(effectOritinalPosition));
                     dismissMenu();
                  }
               }
            }
         }
      }
   }

}
