package com.evrotia.gopim.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;

/**
 * Themed progress dialog. Theme drawables cast context to Activity, so create must be given an
 * Activity.
 */
public class ProgressDialog2 extends DialogFragment {
	private int							max;
	private TextView					titleView;
	private Button						cancelButton;
	private int							titleRes;
	private int							pendingProgress;
	private int							pendingIncrement;
	private ProgressBar					progressBar;
	private boolean						indeterminate;
	private boolean						cancelAllowed	= true;
	Context								context;
	ProgressDialogCallback				callback;
	LinearLayout						headLayout;

	private static final String KEY_TITLE = "titleRes";
	private static final String KEY_MAX = "max";

	public ProgressDialog2() {
	}

	public static ProgressDialog2 create(Context context, int title, int max) {
		return new ProgressDialog2(context, title, max);
	}

	private ProgressDialog2(Context context, int title, int max) {
		titleRes = title;
		this.max = max;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			titleRes = savedInstanceState.getInt(KEY_TITLE, titleRes);
			max = savedInstanceState.getInt(KEY_MAX, max);
			// Restored after the screen was recreated: the worker still holds the old dialog, so
			// nothing would update or dismiss this one.
			if (callback == null) {
				dismiss();
			}
		}
		// No window title, because the layout has its own title view.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TITLE, titleRes);
		outState.putInt(KEY_MAX, max);
	}

	/**
	 * The vCard worker threads dismiss the dialog they showed: that runs on the main thread, after
	 * the dialog's pending show, and also when the screen has been left and its state saved.
	 */
	@Override
	public void dismiss() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissAllowingStateLoss();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dismissAllowingStateLoss();
			}
		});
	}

	/** Closing the dialog itself has the fragment removed even after the state was saved. */
	private void dismissAllowingStateLoss() {
		if (getDialog() != null) {
			getDialog().dismiss();
		} else {
			super.dismiss();
		}
	}

	/** Shown when a worker's result arrives, also when the screen has been left meanwhile. */
	@Override
	public void show(FragmentManager manager, String tag) {
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View progressDview = inflater.inflate(R.layout.progress_dialog, container, false);
		headLayout = (LinearLayout) progressDview.findViewById(R.id.dialog_head_ly);

		ThemeManager themeManager = ThemeManager.getInstance(context);
		ThemeResourceSource theme = themeManager.getCurrentTheme();
		themeManager
				.setBackground(
						headLayout,
						themeManager.getDrawable(theme, ResourceKeys.dialogHeadBg,
								(Activity) context));
		return progressDview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
		progressBar.setMax(max);
		progressBar.setProgress(pendingProgress);
		progressBar.incrementProgressBy(pendingIncrement);
		if (indeterminate) {
			progressBar.setIndeterminate(true);
		}

		titleView = (TextView) getView().findViewById(R.id.title);
		titleView.setText(titleRes);
		cancelButton = (Button) getView().findViewById(R.id.cancel);

		ThemeManager themeManager = ThemeManager.getInstance(context);
		ThemeResourceSource theme = themeManager.getCurrentTheme();
		themeManager
				.setBackground(
						cancelButton,
						themeManager.getDrawable(theme, ResourceKeys.dialogButtonSelector,
								(Activity) context));
		cancelButton.setOnClickListener(new ProgressDialogCancelListener(this));
		cancelButton.setEnabled(cancelAllowed);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// A dialog restored after the screen was recreated has no callback.
		if (callback != null) {
			callback.onDismiss();
		}
	}

	/**
	 * Before the bar exists, the value goes to pendingProgress instead of the bar.
	 */
	public void setProgress(int val) {
		if (progressBar != null) {
			progressBar.setProgress(val);
		} else {
			pendingProgress = val;
			pendingIncrement = 0;
		}
	}

	/**
	 * Before the bar exists, the value is kept in max and applied in onActivityCreated.
	 */
	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
		} else {
			this.max = max;
		}
	}

	/**
	 * Before the bar exists, increments add up in pendingIncrement.
	 */
	public void incrementProgress(int increment) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(increment);
		} else {
			pendingIncrement += increment;
		}
	}

	public void setIndeterminate(boolean state) {
		indeterminate = state;
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		}
	}

	/**
	 * Allows or forbids cancelling by the back key and the cancel button. The worker threads call
	 * it before and while the dialog shows, so the button is changed on its own thread.
	 */
	public void setCancelAllowed(final boolean allowed) {
		cancelAllowed = allowed;
		setCancelable(allowed);
		final Button button = cancelButton;
		if (button != null) {
			button.post(new Runnable() {
				@Override
				public void run() {
					button.setEnabled(allowed);
				}
			});
		}
	}

	public void setCallback(ProgressDialogCallback callback) {
		this.callback = callback;
	}

}
