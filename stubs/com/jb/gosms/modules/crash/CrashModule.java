package com.jb.gosms.modules.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import android.os.Build;

/**
 * Stand-in for the maker's crash module (com.jb.gosms.modules.crash): installs a default
 * uncaught-exception handler that hands the crash to the manager's listener as Properties, then
 * passes the throwable on to the handler that was installed before.
 */
public class CrashModule {
	private static ICrashModuleManager sManager;

	public static void init(ICrashModuleManager manager) {
		sManager = manager;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps one handler in place instead of chaining to the first.
		Thread.UncaughtExceptionHandler previous = current instanceof Handler
				? ((Handler) current).previous : current;
		Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
	}

	private static class Handler implements Thread.UncaughtExceptionHandler {
		final Thread.UncaughtExceptionHandler previous;

		Handler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ICrashListener listener = sManager == null ? null : sManager.getCrashListener();
				if (listener != null) {
					listener.onCrash(describe(thread, ex));
				}
			} catch (Throwable ignored) {
				// a failing listener must not hide the original crash
			}
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}

	static Properties describe(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Properties p = new Properties();
		p.setProperty("time", String.valueOf(System.currentTimeMillis()));
		p.setProperty("thread", thread == null ? "" : thread.getName());
		p.setProperty("exception", String.valueOf(ex));
		p.setProperty("stack", trace.toString());
		p.setProperty("model", String.valueOf(Build.MODEL));
		p.setProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
		p.setProperty("release", String.valueOf(Build.VERSION.RELEASE));
		return p;
	}
}
