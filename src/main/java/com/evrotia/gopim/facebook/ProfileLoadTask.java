/*
 * Receives the loaded profile JSON for a FacebookInfoFragment and either fills the profile view or
 * shows a reload prompt. In both cases it hides the progress spinner.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.a.a.g;
import com.evrotia.gopim.R;

class ProfileLoadTask extends g {
	final FacebookInfoFragment fragment;

	ProfileLoadTask(FacebookInfoFragment fragment) {
		this.fragment = fragment;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void showProfile(String json) {
		// A null result shows the tips tab with a network message and gives the operation tab a
		// ReloadClickListener holding this task.
		if (json != null) {
			fragment.parseProfile(json);
			fragment.scrollView.setVisibility(View.VISIBLE);
		} else {
			fragment.rootView.findViewById(R.id.tips_tab).setVisibility(
					View.VISIBLE);
			fragment.operationView.setText(fragment
					.getString(R.string.facebook_reload));
			fragment.tipsView
					.setText(fragment.getString(R.string.facebook_network_ungeiliable));
			fragment.operationTab.setOnClickListener(new ReloadClickListener(
					this));
		}
		fragment.progressContainer.setVisibility(View.GONE);
	}

	protected void onPostExecute(Object obj) {
		showProfile((String) obj);
	}
}
