/*
 * Contract for views that report their size, toggle visibility and reset.
 */
package com.evrotia.android.mms.ui;

public interface ViewInterface {
    public int getWidth();
    
    public int getHeight();
    
    public void setVisibility(boolean isVisibility);
    
    public void reset();
}
