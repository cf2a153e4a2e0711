package com.jb.gosms.modules.process;

import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.jb.gosms.modules.app.AppModule;

/**
 * Stand-in for the maker's process module (com.jb.gosms.modules.process): names the current
 * process from ActivityManager and ends it.
 */
public class ProcessManager {
	private static ProcessManager sInstance;

	public static synchronized ProcessManager getInstance() {
		if (sInstance == null) {
			sInstance = new ProcessManager();
		}
		return sInstance;
	}

	/** The running process whose pid is ours; the package name when none is listed. */
	public String getCurProcessName() {
		Application app = AppModule.getApplication();
		if (app == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return app.getPackageName();
	}

	public void killCurrentProcess() {
		Process.killProcess(Process.myPid());
	}
}
