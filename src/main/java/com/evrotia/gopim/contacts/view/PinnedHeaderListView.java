package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header over its rows. The header is not a child view, so it is measured,
 * laid out and drawn by hand here.
 */
public class PinnedHeaderListView extends ListView{

	/**
	 * The view that represents the pinned header. The header is managed by this
	 * class.
	 */
	private View headerView;

	private int headerHeight;
	private int headerWidth;
	
	/**
	 * Flag that indicates whether the pinned header is visible.
	 */
	private boolean headerVisible;

	/**
	 * The adapter of this list, used to query and configure the pinned header.
	 */
	private ItemStyler itemStyler;
	/**
	 * Creates a new pinned header list view.
	 */
	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Sets the view that represents the pinned header.
	 * 
	 * @param view the header view
	 */
	public void setPinnedHeaderView(View view) {
		// Fading edges are turned off when a header is set. requestLayout makes onMeasure pick up
		// the header's size.
		this.headerView = view;

		// Disable vertical fading when the pinned header is present
		if (this.headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * The adapter must implement ItemStyler, or the cast throws.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		itemStyler = (ItemStyler) adapter;
	}

	/**
	 * Measures the header after the list, so its size is known in onLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.headerView != null) {
			measureChild(this.headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = this.headerView.getMeasuredWidth();
			headerHeight = this.headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Places the header at the top-left at its measured size. Its state is recomputed for the
		// first visible position after every layout.
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Computes the desired state of the pinned header for the given position of
	 * the first visible list item. Allows the client to pass in the position
	 * instead of querying the list directly.
	 * 
	 * @param position the position of the first visible list item
	 */
	public void configureHeaderView(int position) {
		if (this.headerView == null || this.itemStyler == null) {
			return;
		}

		int state = itemStyler.getItemStyle(position);
	
		switch (state) {
		// header hidden
		case 0: {
			this.headerVisible = false;
			break;
		}
		
		// header shown at the top
		case 1: {
			itemStyler.bindHeader(headerView, position, 255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, this.headerWidth, this.headerHeight);
			}
			this.headerVisible = true;
			break;
		}
			
		// header pushed up by the first visible item
		case 2: {
			View firstView = this.getChildAt(0);
			if (firstView!=null) {
				int bottom = firstView.getBottom();
				// Uses the header's current laid-out height, not the measured field.
				int headerHeight = this.headerView.getHeight();
				int y;
				int alpha;
				
				// The header slides up and fades as the row's bottom passes it. With height 40 and
				// bottom 30, y is -10 and alpha is 255*30/40, which is 191 in integer math.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = 255 * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				
				itemStyler.bindHeader(headerView, position, alpha);
				
				// Re-lays out the header only when its top actually changed.
				if (headerView.getTop() != y) {
					headerView.layout(0, y, this.headerWidth, this.headerHeight + y);
				}
				
				this.headerVisible = true;}
			}break;
		}
	}

	/**
	 * The header is drawn after the rows so it covers them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.headerVisible && this.headerView != null) {
			drawChild(canvas, this.headerView, getDrawingTime());
		}
	}

}
