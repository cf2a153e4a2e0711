/*
 * Activity opened from the crash notification: it reads the report path extra, passes it to a
 * CrashReportFragment and shows that dialog, and stores itself in mInstance so the send listener
 * can use and finish it.
 */
package com.evrotia.gopim.report;

import android.os.Bundle;
import android.view.Window;

import com.evrotia.gopim.theme.ThemeFragmentActivity;

public class CrashReportDialog extends ThemeFragmentActivity {
	public static CrashReportDialog mInstance;
	String reportFileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInstance = this;

		reportFileName = getIntent().getStringExtra("REPORT_FILE_NAME");
		if (reportFileName == null) {
			finish();
			
		}
		CrashReportFragment crashReportFragment = new CrashReportFragment();
		crashReportFragment.setReportFile(reportFileName);
		crashReportFragment.show(getSupportFragmentManager(), "Crash Report");
	}
	
	@Override
	public void loadTheme() {
	}
	
	@Override
	public void changeTheme(String packageName){
	
	}

}
