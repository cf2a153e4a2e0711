/*
 * Shows one Facebook profile. The id comes from the facebook_id argument. ProfileLoadTask fetches
 * the profile JSON, and parseProfile writes it into labelled rows. The avatar is loaded into an
 * AsyncLoadView through ProfileAvatarLoader. Several fields are package-private because
 * ProfileLoadTask toggles the progress, content and retry views and ProfileAvatarLoader reads
 * facebookId. handleMessage swaps in a new id and reloads both the profile and the avatar.
 */
package com.evrotia.gopim.facebook;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInfoFragment extends FacebookBaseFragment {
	View rootView;
	/**
	 * ProfileAvatarLoader reads this at load time, so it must hold the wanted id before loadAvatar
	 * is called.
	 */
	String facebookId;
    private ProgressBar progressBar;
    RelativeLayout progressContainer;
    ScrollView scrollView;
    LinearLayout operationTab;
    TextView operationView;
    TextView tipsView;
    
	private AsyncLoadView avatarView;
	private TextView nameView;
	private TextView updatedTimeView; 
	private TextView genderView; 
	private TextView websiteView;
	private LinearLayout aboutMeLayout;
	private LinearLayout relationshipLayout;
	private LinearLayout hometownLayout;
	private LinearLayout locationLayout;
	private LinearLayout educationLayout;
	private LinearLayout birthdayLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle holding facebook_id, as
		// FacebookPagerAdapter does.
		this.facebookId = this.getArguments().getString("facebook_id");

		// The load starts here, before onCreateView binds the views that ProfileLoadTask later
		// writes to.
		loadProfile();
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		rootView = layoutinflater.inflate(R.layout.facebook_info_activity, null);
		progressContainer = (RelativeLayout) rootView.findViewById(R.id.facebook_info_progressBar);
		progressBar = (ProgressBar) rootView.findViewById(R.id.facebook_info_progress);
		progressBar.setIndeterminateDrawable(this.getActivity()
				.getResources().getDrawable(
						R.drawable.loading_spin_w));
		operationView = (TextView) rootView.findViewById(R.id.operation);
		tipsView = (TextView) rootView.findViewById(R.id.tips);
		operationTab = (LinearLayout) rootView.findViewById(R.id.operation_tab);
		scrollView = (ScrollView) rootView.findViewById(R.id.facebook_info);
		avatarView = (AsyncLoadView) rootView.findViewById(R.id.image);
		nameView = (TextView) rootView.findViewById(R.id.username);
		updatedTimeView = (TextView) rootView.findViewById(R.id.time);
		genderView = (TextView) rootView.findViewById(R.id.gender);
		websiteView = (TextView)rootView.findViewById(R.id.content);
		aboutMeLayout = (LinearLayout)rootView.findViewById(R.id.about_me);
		relationshipLayout = (LinearLayout)rootView.findViewById(R.id.relationship);
		hometownLayout = (LinearLayout)rootView.findViewById(R.id.hometown);
		locationLayout = (LinearLayout) rootView.findViewById(R.id.location);
		educationLayout = (LinearLayout) rootView.findViewById(R.id.education);
		birthdayLayout = (LinearLayout) rootView.findViewById(R.id.birthday);

		// The avatar load needs avatarView, so it runs here after the view lookups rather than in
		// onCreate.
		loadAvatar(facebookId);

		return rootView;
	}

	/**
	 * Each row layout must contain label and description text views. labelId is a string resource.
	 */
	private void setRow(LinearLayout row, int labelId, String description) {
		TextView labelView = (TextView) row.findViewById(R.id.label);
		TextView descriptionView = (TextView) row.findViewById(R.id.description);
		labelView.setText(labelId);
		descriptionView.setText(description);
	}

	final void loadProfile() {
		ProfileLoadTask task = new ProfileLoadTask(this);
		// Passes "graph" and the profile id as the task's parameters.
		task.execute(new String[] { "graph", this.facebookId });
	}

	public void loadAvatar(String fbId) {
		// fbId is the key handed to the view; the loader itself queries by this fragment's
		// facebookId.
		avatarView.setImage(fbId, new ProfileAvatarLoader( this ));
	}

	public void parseProfile(String json) {
		try {
			JSONObject object = new JSONObject(json);

			// Missing or null fields become empty strings, so each view is cleared rather than
			// left with old text.
			String name = object.isNull("name") ? "" : object.getString("name").toString();
			nameView.setText(name);

			String gender = object.isNull("gender") ? "" : object.getString("gender").toString();
			genderView.setText(gender);
			
			JSONObject hometown = object.isNull("hometown") ? null : object.getJSONObject("hometown");
			// The timestamp is shown with its T separator replaced by a space and any +0000 offset
			// removed.
			String updatedTime = (object.isNull("updated_time") ? "" : object.getString("updated_time")
					.toString()).replace("T", " ").replace("+0000", "");
			updatedTimeView.setText(updatedTime);
			
			String website = object.isNull("website") ? "" : object.getString("website").toString();
			websiteView.setText(website);
			
			setRow(aboutMeLayout, R.string.facebook_info_about_me, object.isNull("bio") ? "" : object
					.get("bio").toString());
			
			setRow(relationshipLayout, R.string.facebook_info_relationship, object.isNull("relationship_status") ? ""
					: object.getString("relationship_status").toString());

			if (hometown != null && !hometown.isNull("name")) {
				setRow(hometownLayout, R.string.facebook_info_hometown,
						hometown.getString("name").toString());
			} else {
				setRow(hometownLayout, R.string.facebook_info_hometown, "");
			}

			JSONObject curLocation = object.isNull("location") ? null : object
					.getJSONObject("location");
			if (curLocation != null && !curLocation.isNull("name")) {
				setRow(locationLayout, R.string.facebook_info_location , curLocation
						.getString("name").toString());
			} else {
				setRow(locationLayout, R.string.facebook_info_location , "");
			}

			JSONArray schools = object.isNull("education") ? null : object
					.getJSONArray("education");
			StringBuilder schoolBuilder = new StringBuilder();
			if (schools != null) {
				for (int index = 0; index < schools.length(); index++) {
					// An education entry without a school object throws here, which aborts the
					// rest of parsing, including the birthday row.
					JSONObject school = schools.getJSONObject(index)
							.getJSONObject("school");

					// A comma comes before every entry after the first, even if that school has no
					// name. So names A and B give A,B, and an unnamed first entry gives ,B.
					if (index != 0) {
						schoolBuilder.append(",");
					}

					if (school != null && !school.isNull("name")) {
						schoolBuilder.append(school.get("name").toString());
					}
				}
			}
			setRow(educationLayout,	R.string.facebook_info_education,
					schoolBuilder.toString());
			
			// Unlike the other rows, a missing birthday leaves the row as laid out instead of
			// blanking it.
			if (!object.isNull("birthday")) {
				setRow(birthdayLayout,R.string.facebook_info_birthday, object.getString("birthday").toString());
			}
		} catch (Exception ex) {
			// Any JSON error is printed, and the views set before it keep their new values.
			ex.printStackTrace();
		}
	}
	
	@Override
	public void handleMessage(Message message) {
		// The new id is set before both loads because ProfileAvatarLoader reads it from the field.
		facebookId = message.obj.toString();
		loadProfile();
		loadAvatar(facebookId);
	}
}
