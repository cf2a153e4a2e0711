/*
 * Dialog that offers to send or discard a crash report: the send button mails the file named by
 * reportFile, the cancel button ends the process, and building the view clears the crash
 * notification. setReportFile has to be called before the dialog is shown, since the send listener
 * reads the field directly. Backgrounds come from the hosting ThemeFragmentActivity's theme
 * manager and current theme.
 */
package com.evrotia.gopim.report;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.theme.ResourceKeys;

public class CrashReportFragment extends DialogFragment{
    private Button sureButton = null;
    private Button cancelButton = null;
    LinearLayout headLayout;
    
    String reportFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crash_dialog, container, false);
        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        sureButton = (Button) view.findViewById(R.id.sure_report);
        sureButton.setOnClickListener(new SendReportClickListener(this));          
        cancelButton = (Button) view.findViewById(R.id.cancel_report);
        cancelButton.setOnClickListener(new CancelClickListener(this)); 
        cancelNotification();     
        // The cast needs a ThemeFragmentActivity host, as CrashReportDialog is; theming runs after
        // the views are found so the head layout and both buttons exist when their backgrounds are
        // set.
        ThemeFragmentActivity host = (ThemeFragmentActivity) getActivity();
        applyTheme(host.mThemeManager, host.mCurTheme, host);
        return view;
    }
       
    protected void cancelNotification() {
    	NotificationManager notificationManager = (NotificationManager) GOPimApp.getInstances().getSystemService(Context.NOTIFICATION_SERVICE);
    	// Same id CrashLogListener posts with, so opening the dialog removes that notification.
    	notificationManager.cancel(10088);
	}
    
    public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}
	
    public void applyTheme(ThemeManager themeManager, ThemeResourceSource resourceSource, Activity activity){
    	themeManager.setBackgroundTheme(headLayout, 
    			themeManager.getThemeResource(resourceSource, ResourceKeys.dialogHeadBg, activity));
    	themeManager.setBackgroundTheme(sureButton, 
    			themeManager.getThemeResource(resourceSource, ResourceKeys.dialogButtonSelector, activity));
    	themeManager.setBackgroundTheme(cancelButton, 
    			themeManager.getThemeResource(resourceSource, ResourceKeys.dialogButtonSelector, activity));
    }
}
