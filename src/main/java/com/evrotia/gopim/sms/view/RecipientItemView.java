/*
 * Single-line, ellipsized text chip for a recipient that switches its background and text colour
 * between a selected and an unselected style. Sizes are fixed dp values converted to pixels once
 * at construction, and each appearance change then reapplies padding, margins, fixed height and
 * max width. The child index is only stored and returned for callers.
 */
package com.evrotia.gopim.sms.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

public class RecipientItemView extends TextView {
    private int childIndex;
    private boolean itemSelected;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int maxWidth;
    private int height;
    
	public RecipientItemView(Context context) {
		super(context);
		init();
	}

	public RecipientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Dimensions must be filled before updateAppearance, since applyLayout reads them.
		initDimensions();
		setTextSize(16F);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		
		updateAppearance();
	}

	private void initDimensions() {
		paddingLeft = dpToPx(getContext(), 10f);
		paddingTop = dpToPx(getContext(), 0f);
		paddingRight = dpToPx(getContext(), 24f);
		paddingBottom = dpToPx(getContext(), 0f);
		marginLeft = dpToPx(getContext(), 3f);
		marginTop = dpToPx(getContext(), 2f);
		marginRight = dpToPx(getContext(), 3f);
		marginBottom = dpToPx(getContext(), 2f);
		maxWidth = dpToPx(getContext(), 96f);
		height = dpToPx(getContext(), 29f);
	}

	private static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp is 4.5,
		// plus 0.5 gives 5.0, so 5 px.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	private void updateAppearance() {
		if (itemSelected) {
			setBackgroundResource(R.drawable.sms_recivers_selected);
			setTextColor(0xffac902d);
		} else {
			setBackgroundResource(R.drawable.sms_receiver_bg);
			setTextColor(0xff818080);
		}

		applyLayout();
	}

	private void applyLayout() {
		// New LinearLayout params replace any set before on every call: width wraps the text,
		// height is fixed at 29 dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);
		setMaxWidth(maxWidth);
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int index) {
		childIndex = index;
	}

	public boolean isItemSelected() {
		return itemSelected;
	}

	public void setItemSelected(boolean selected) {
		// Store before refreshing, since updateAppearance picks the style from this field.
		itemSelected = selected;
		updateAppearance();
	}
}
