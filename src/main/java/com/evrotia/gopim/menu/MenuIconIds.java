/*
 * Constant tables pairing icon resource values with menu item ids: each iconSetN lines up index by
 * index with idSetN, and each pair has equal length. Sets 1 to 5 draw ids from 1-8, sets 6 and 7
 * from 101-108, set 8 from 201-203 and set 9 from 301-304. final fixes only the array references,
 * so any write to an element changes the table for every reader.
 */
package com.evrotia.gopim.menu;

public class MenuIconIds {
   
   /**
    * The widest set in the 1-8 group, seven pairs, listed with id 8 before 7; the icon value
    * paired with 8 here also pairs with 108 in set 6 and 203 in set 8.
    */
   public static final int[] iconSet1 = new int[] { 
      2131165218, 2131165219,
      2131165220, 2131165221,
      2131165222, 2131165662,
      2131165223
   };
   
   public static final int[] idSet1 = new int[] {
      1, 3, 4,
      5, 6,
      8, 7
   };
   
   /**
    * Sets 2 to 5 each equal set 1 with one pair removed, namely id 1, 3, 4 and 5 respectively,
    * together with its icon.
    */
   public static final int[] iconSet2 = new int[] { 
      2131165219,
      2131165220, 2131165221,
      2131165222, 2131165662,
      2131165223
   };
   
   public static final int[] idSet2 = new int[] {
      3, 4,
      5, 6,
      8, 7
   };
   
   public static final int[] iconSet3 = new int[] { 
      2131165218,
      2131165220, 2131165221,
      2131165222, 2131165662,
      2131165223
   };
   
   public static final int[] idSet3 = new int[] {
      1, 
      4,
      5, 6,
      8, 7
   };
   
   public static final int[] iconSet4 = new int[] { 
      2131165218, 2131165219,
      2131165221,
      2131165222, 2131165662,
      2131165223
   };
   
   public static final int[] idSet4 = new int[] {
      1, 3, 
      5,
      6, 8, 7
   };
   
   public static final int[] iconSet5 = new int[] { 
      2131165218, 2131165219,
      2131165220, 
      2131165222, 2131165662,
      2131165223
   };
   
   public static final int[] idSet5 = new int[] {
      1, 3, 4,
      6, 8, 7
   };
   
   public static final int[] iconSet6 = new int[] { 
      2131165224, 2131165226,
      2131165227, 2131165662,
      2131165228
   };
   
   public static final int[] idSet6 = new int[] {
      101, 102, 103,
      108, 104
   };
   
   public static final int[] iconSet7 = new int[] { 
      2131165674,2131165230
   };
   
   public static final int[] idSet7 = new int[] {
      106, 107
   };
   
   public static final int[] iconSet8 = new int[] { 
      2131165231, 2131165662,
      2131165232
   };
   
   public static final int[] idSet8 = new int[] {
      201, 203, 202
   };
   
   public static final int[] iconSet9 = new int[] { 
      2131165233, 2131165234,
      2131165235, 2131165236
   };
   
   public static final int[] idSet9 = new int[] {
      301, 302, 303, 304
   };

}
