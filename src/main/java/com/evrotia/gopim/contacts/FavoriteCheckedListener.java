/*
 * Stars or unstars the detail screen's contact whenever its favourite toggle changes, then records
 * an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.widget.CompoundButton;

import com.evrotia.gopim.R;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ToastUtil;

import java.util.ArrayList;

class FavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ContactDetailActivity activity;


    FavoriteCheckedListener(ContactDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        Logger.log("Test3", "set checked:" + b);
        // setFavourites takes a list, so the single id is wrapped in one.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(activity.contactId);
        ContactDataManager.getInstance().setFavourites(list, b);
        // ignoreStarChange silences only the toast; the favourite update above and the analytics
        // event below still run.
        if (!activity.ignoreStarChange) {
            int toastId = b ? R.string.add_stared : R.string.remove_stared;
            ToastUtil.showToast(activity, toastId);
        }
        AnalyticsTracker.trackEvent("联系人详情", "收藏按钮", null, 0L);
    }

}
