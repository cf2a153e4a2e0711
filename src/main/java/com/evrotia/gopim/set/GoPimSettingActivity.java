/*
 * Base settings screen that tracks boolean preference rows in maps, some keyed by layout id and
 * some by the layout view itself. onCreate calls five hooks in a fixed order, all empty here, so
 * subclasses fill them; because registerItem uses findViewById, the content view must be set
 * before it runs. registerItem binds a row to a preference key, caches its value, and draws its
 * checkbox, summary and title. A tap reaches handleClick, which reads the row type from colorMap,
 * writes the negated value, and only on a successful write updates the cache and the row image.
 * Turn-on rows also enable or grey out the rows listed in dependentsMap.
 */
package com.evrotia.gopim.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ThemeFragmentActivity;

import java.util.HashMap;

public class GoPimSettingActivity extends ThemeFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * These two values also serve as item-type tags in colorMap, so they must stay distinct for
	 * the switch in handleClick.
	 */
	private final int enabledColor = 0xff585858;
	private final int disabledColor = 0xffa0a0a0; 
	private final int titleEnabledColor = 0xff585858;
	private final int titleDisabledColor = 0xffa0a0a0;
	/**
	 * Maps a layout id to an int array of dependent row ids, which setDependentsEnabled reads.
	 */
	private HashMap dependentsMap = new HashMap();
	/**
	 * keyMap and stateMap are keyed by the RelativeLayout view, while layoutMap and colorMap are
	 * keyed by the id.
	 */
	private HashMap keyMap = new HashMap();
	private HashMap stateMap = new HashMap();
	private HashMap layoutMap = new HashMap();
	// item type per layout id: enabledColor marks a checkbox item, disabledColor a turn-on item
	private HashMap colorMap = new HashMap();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initTitles();
		initSummaries();
		initListeners();	
		initState();
	}
	
	protected void initViews(){
		
	}
	
	protected void initTitles(){
		
	}
	
	protected void initSummaries(){
		
	}
	
	protected void initListeners(){
		
	}
	
	protected void initState(){
		
	}

	
	public void onClick(View v) {
		handleClick(v);
	}
	
	private void handleClick(View v) {
		int id = v.getId();
		// Clicks on ids that were never registered are ignored.
		if (colorMap.containsKey(id)) {
			int color = (Integer)colorMap.get(id);
			switch( color) {
				case enabledColor:
				{
					RelativeLayout layout = (RelativeLayout)layoutMap.get(id);
					boolean active = (Boolean)stateMap.get(layout);
					// The cached state and image change only when putBoolean reports success, so a
					// failed write leaves the row as it was.
					if (AppPreferences.getInstance().putBoolean((String)keyMap.get(layout), !active)) {
						stateMap.put(layout, !active);
						updateCheckbox(layout, !active, true);
					}
					break;
				}
				case disabledColor:
				{
					RelativeLayout layout = (RelativeLayout)layoutMap.get(id);
					boolean active = (Boolean)stateMap.get(layout);
					if (AppPreferences.getInstance().putBoolean((String)keyMap.get(layout), !active)) {
						stateMap.put(layout, !active);
						updateTurnOn(layout, active);
					}
					break;
				}
			}
		}
		
	}
	
	/**
	 * Every row registered here is tagged as a checkbox item; defValue applies only when the key
	 * has no stored value.
	 */
	protected void registerItem(int id, String key, String title, String summary, boolean defValue){
		
		RelativeLayout layout = (RelativeLayout) findViewById(id);
		
		boolean value = AppPreferences.getInstance().getBoolean(key, defValue);
			
		layout.setOnClickListener(this);
		layoutMap.put(id, layout);
		colorMap.put(id, enabledColor);
		keyMap.put(layout, key);
		stateMap.put(layout, value);
		
		updateCheckbox(layout, value, true);
		setSummaryText(layout, summary);
		setTitleText(layout, title);
		
	}

	
	/**
	 * enabled only matters for checked rows, which get a grey check when disabled; unchecked rows
	 * look the same either way.
	 */
	private void updateCheckbox(RelativeLayout layout, boolean active, boolean enabled){
		
		ImageView check = (ImageView)layout.findViewById(R.id.checkbox_img);
		
		if (check != null) {
			if (active) {
				if (enabled) {
					check.setImageResource(R.drawable.list_item_checked);
				}else{
					check.setImageResource(R.drawable.grey_checked);
				}
			}else{
				check.setImageResource(R.drawable.list_item_unchecked);
			}
		}
	}

	private void updateTurnOn(RelativeLayout layout, boolean on){
		
		ImageView turnon = (ImageView)layout.findViewById(R.id.turnon_img);
		
		if (turnon != null) {
			if (on) {
				turnon.setImageResource(R.drawable.setting_on);
				setDependentsEnabled(layout.getId(), true);
			}else{
				turnon.setImageResource(R.drawable.setting_off);
				setDependentsEnabled(layout.getId(), false);
			}
		}
	}
	
	/**
	 * Each dependent id must already be in layoutMap. The dependent row's enabled state and title
	 * color follow the flag, and its checkbox is redrawn only if stateMap caches a value for it.
	 */
	private void setDependentsEnabled(int id, boolean enabled) {
		if (dependentsMap.containsKey(id)) {
			int[] dependents = (int[])dependentsMap.get(id);
			for(int dependentId : dependents) {
				RelativeLayout layout = (RelativeLayout)layoutMap.get(dependentId);
				layout.setEnabled(enabled);
				setTitleColor(layout, enabled ? titleEnabledColor : titleDisabledColor);
				if (stateMap.containsKey(layout)) {
					boolean active = (Boolean)stateMap.get(layout);
					updateCheckbox(layout, active, enabled);
				}
			}
		}
	}
	
	
	protected void setTitleAndSummary(int layoutId, String title, String summary){
		RelativeLayout layout = (RelativeLayout)findViewById(layoutId);
		setSummaryText(layout, summary);
		setTitleText(layout, title);
	}
	
	
	protected void setTitle(int layoutId, String title){
		RelativeLayout layout = (RelativeLayout)findViewById(layoutId);
		setTitleText(layout, title);
	}
	

	private void setTitleText(RelativeLayout layout, String title){
		TextView titleText = (TextView)layout.findViewById(R.id.preference_title);
		if (titleText != null) {
			titleText.setText(title);
		}		
	}

	private void setTitleColor(RelativeLayout layout, int color){
		TextView titleText = (TextView)layout.findViewById(R.id.preference_title);
		if (titleText != null) {
			titleText.setTextColor(color);
		}		
	}

	
	/**
	 * A null summary hides the view, but a later non-null summary does not make it visible again.
	 */
	private void setSummaryText(RelativeLayout layout, String summary){
		
		TextView summaryText = (TextView)layout.findViewById(R.id.preference_summary);
		
		if ( summaryText != null){
			if (summary == null) {
				summaryText.setVisibility(View.GONE);
			}else{
				summaryText.setText(summary);
			}
		}
	}

	
	/**
	 * Both theme hooks are empty here, so this screen applies no theme resources.
	 */
	@Override
	public void changeTheme(String themePackage) {

	}

	@Override
	public void loadTheme() {

	}

}
