/*
 * Builds a full-screen popup, shown from the bottom, that lists kinds of contact detail the
 * contact editor can add. The constructor inflates the layout, colours its title text and divider
 * through the activity's theme manager, and wires each entry to a listener that receives both this
 * popup and the activity. Those listeners add a row to the activity and dismiss popupWindow
 * directly, which is why that field is package-visible. The grey area closes the popup without
 * adding anything. show places the window at the bottom centre of the anchor's root view.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class AddMoreInfoPopup {
    final NewEditContactActivity activity;
    /**
     * Assigned at the end of the constructor and read directly by the entry listeners when they
     * close the popup.
     */
    PopupWindow popupWindow = null;
    private View anchorView = null;

    public AddMoreInfoPopup(final NewEditContactActivity activity,
            Context mContext, View anchor) {
        this.activity = activity;
        // The root view is kept rather than the clicked view, so the popup is positioned against
        // the whole window.
        this.anchorView = anchor.getRootView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the PopupWindow, not a view group, hosts this
        // layout.
        View layout = inflater.inflate(R.layout.add_more_info, null);
        TextView tv = (TextView) layout
                .findViewById(R.id.edit_add_more_text);
        activity.mThemeManager.applyTextColor(tv,
                activity.mThemeManager.getThemeColor(
                        activity.mCurTheme,
                        ResourceKeys.bottomBarText));
        ImageView image = (ImageView) layout
                .findViewById(R.id.addmore_title_line_image);
        activity.mThemeManager.applyDrawable((View) image, activity
                .getDrawable(ResourceKeys.bottomBarDivider));
        // The grey part acts as a backdrop: tapping it only dismisses the popup.
        View addInfoView = layout.findViewById(R.id.grey_part);
        addInfoView.setOnClickListener(new DismissPopupListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_moblie);
        addInfoView.setOnClickListener(new MobileAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_homecall);
        addInfoView
                .setOnClickListener(new HomePhoneAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_fax);
        addInfoView.setOnClickListener(new FaxAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_netphone);
        addInfoView.setOnClickListener(new NetPhoneAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_nickname);
        addInfoView
                .setOnClickListener(new NicknameAddListener(
                        this, activity));
        addInfoView = layout.findViewById(R.id.addmore_email);
        addInfoView
                .setOnClickListener(new AddEmailClickListener(
                        this, activity));

        addInfoView = layout.findViewById(R.id.addmore_address);
        addInfoView
                .setOnClickListener(new AddAddressClickListener(
                        this, activity));
        addInfoView = layout.findViewById(R.id.addmore_birthday);
        addInfoView
                .setOnClickListener(new AddBirthdayClickListener(
                        this, activity));
        addInfoView = layout.findViewById(R.id.addmore_website);
        addInfoView.setOnClickListener(new WebsiteAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_note);
        addInfoView.setOnClickListener(new NoteAddListener(this, activity));

        addInfoView = layout.findViewById(R.id.addmore_company);
        addInfoView.setOnClickListener(new CompanyAddListener(this, activity));

        // MATCH_PARENT in both directions lets the layout, grey backdrop included, cover the
        // screen, and the window uses the platform's input-method animation style.
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

    }

    public boolean isShowing() {
        if (null != popupWindow)
            return this.popupWindow.isShowing();
        return false;
    }

    /**
     * Shows at the bottom centre with zero offsets, and does nothing if the window was never
     * created.
     */
    public void show() {
        if (null != this.popupWindow)
            popupWindow.showAtLocation(this.anchorView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
