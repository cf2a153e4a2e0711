/*
 * Backs a menu ListView with one pre-inflated GGMenuItem per title, kept in step with the title
 * strings and a separate list of integer item ids. Each constructor inflates every row view up
 * front. getView rebinds and returns the stored view for a position instead of recycling
 * convertView, and a row's clickability follows that view's own enabled flag. getTitles and
 * getItemIds copy slices so GGMenuPopup can build paged adapters from a full one.
 */
package com.evrotia.gopim.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GGMenuAdapter extends BaseAdapter {
   
   private Context context;
   
   private ArrayList titles;
   
   private ArrayList itemViews;
   
   private ArrayList itemIds;
   
   private int layoutResId;
   
   /**
    * Titles and ids are copied independently, so itemIds may differ in length from titles;
    * getCount follows titles, and getItemId throws IndexOutOfBoundsException for a position past
    * the end of itemIds.
    */
   public GGMenuAdapter(Context context, String[] titles, int[] itemIds,
         int layoutId) {
      this.context = context;
      this.layoutResId = layoutId;
      this.titles = new ArrayList();
      itemViews = new ArrayList();
      this.itemIds = new ArrayList();
      LayoutInflater inflater = (LayoutInflater)this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (int i = 0; i < titles.length; i++) {
         this.titles.add(titles[i]);
         // The layout's root must be a GGMenuItem, otherwise this cast throws ClassCastException.
         itemViews.add((GGMenuItem)inflater.inflate(this.layoutResId, null, false));
      }
      for (int i = 0; i < itemIds.length; i++) {
         this.itemIds.add(itemIds[i]);
      }
   }
   
   public GGMenuAdapter(Context context, int[] titleIds, int[] itemIds,
         int layoutId) {
      this.context = context;
      this.layoutResId = layoutId;
      this.titles = new ArrayList();
      itemViews = new ArrayList();
      this.itemIds = new ArrayList();
      LayoutInflater inflater = (LayoutInflater)this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (int i = 0; i < titleIds.length; i++) {
         // Titles are resolved from string resources once, here.
         titles.add(this.context.getString(titleIds[i]));
         itemViews.add((GGMenuItem)inflater.inflate(this.layoutResId, null, false));
      }
      for (int i = 0; i < itemIds.length; i++) {
         this.itemIds.add(itemIds[i]);
      }
      this.layoutResId = layoutId;
   }
   
   /**
    * Copies titles start to start+length-1; with 8 titles, getTitles(5, 3) gives titles 5, 6 and
    * 7, and a range past the end throws IndexOutOfBoundsException.
    */
   public String[] getTitles(int start, int length) {
      String[] array = new String[length];
      for (int i = 0; i < length; i++) {
         array[i] = (String)titles.get(start + i);
      }
      return array;
   }
   
   public int[] getItemIds(int start, int length) {
      int[] array = new int[length];
      for (int i = 0; i < length; i++) {
         array[i] = (Integer)itemIds.get(start + i);
      }
      return array;
   }
   
   public int getLayoutResId() {
      return layoutResId;
   }
   
   public int getCount() {
      return titles.size();
   }

   /**
    * Returns the stored row view, not the title; GGMenuListView reads row 0's measured height
    * through this.
    */
   public Object getItem(int position) {
      return itemViews.get(position);
   }

   public long getItemId(int position) {
      return (Integer)itemIds.get(position);
   }

   /**
    * convertView is ignored: each call rebinds and returns the same stored view, so a position is
    * always drawn by one view instance.
    */
   public View getView(int position, View convertView, ViewGroup parent) {
      GGMenuItem item = (GGMenuItem)itemViews.get(position);
      if (item != null) {
         item.bind((String)titles.get(position));
      }
      return item;
   }
   
   /**
    * Returning false makes the list ask isEnabled for each row, which reads the enabled flag that
    * GGMenuItem.bindState sets on the stored view.
    */
   @Override
   public boolean areAllItemsEnabled () {
      return false;
   }
   
   @Override
   public boolean isEnabled (int position) {
      GGMenuItem view = (GGMenuItem)itemViews.get(position);
      return view.isEnabled();
   }
   
}
