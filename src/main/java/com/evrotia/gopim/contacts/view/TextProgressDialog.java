/*
 * A dialog fragment showing a titled progress bar, a "progress of max" text and a cancel button,
 * styled from the current theme. The resource ids and max from create survive recreation through
 * the saved state. The view is built in onCreateView and filled in onActivityCreated. setProgress
 * writes the bar directly only between onStart and onStop, while addProgress raises the count and
 * asks a handler to redraw bar and text. When the view is destroyed, the callback hears onDismiss.
 */
package com.evrotia.gopim.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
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

public class TextProgressDialog extends DialogFragment {

	/**
	 * Current count, kept even before the view exists so that onActivityCreated can show it.
	 */
	int							progress;
	private TextView			titleView;
	private Button				cancelButton;
	private int					titleRes;
	private int					pendingProgress;
	/**
	 * True between onStart and onStop; setProgress touches the bar only then.
	 */
	private boolean				attached;
	Context						context;
	ProgressBar					progressBar;
	TextView					progressText;
	int							max;
	String						progressFormat;
	private Handler				handler;
	ProgressDialogCallback		callback;
	Message						message	= new Message();
	LinearLayout				headLayout;
	private int					messageRes;

	private static final String KEY_TITLE = "titleRes";
	private static final String KEY_MESSAGE = "messageRes";
	private static final String KEY_MAX = "max";

	/**
	 * Used when the framework recreates the fragment. Such an instance gets its context in
	 * onCreate and has no callback.
	 */
	public TextProgressDialog() {
	}

	private TextProgressDialog(Context context, int title, int message, int max) {
		this.context = context;
		titleRes = title;
		messageRes = message;
		this.max = max;
	}

	/**
	 * title and message are resource ids. The message is a format string that receives progress
	 * and max.
	 */
	public static TextProgressDialog create(Context context, int title, int message, int max) {
		return new TextProgressDialog(context, title, message, max);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance has no context from create, so the hosting activity is used. Later
		// theme calls cast it to Activity.
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			titleRes = savedInstanceState.getInt(KEY_TITLE, titleRes);
			messageRes = savedInstanceState.getInt(KEY_MESSAGE, messageRes);
			max = savedInstanceState.getInt(KEY_MAX, max);
			// Restored after the screen was recreated: no worker updates it and no callback
			// hears of it, so it would stay up for good.
			if (callback == null) {
				dismiss();
			}
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
		// The handler is bound to the looper of the thread running onCreate, so updates from
		// addProgress and setProgress are applied on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reads progress and max when the message is handled, so several sends before it
				// runs show only the latest count.
				progressBar.setProgress(progress);
				progressText.setText(String.format(progressFormat, progress,
						max));
			}

		};
		progressFormat = getString(messageRes);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TITLE, titleRes);
		outState.putInt(KEY_MESSAGE, messageRes);
		outState.putInt(KEY_MAX, max);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		progressText = (TextView) getView().findViewById(R.id.progressText);
		progressText.setVisibility(View.VISIBLE);
		titleView = (TextView) getView().findViewById(R.id.title);
		titleView.setText(titleRes);
		cancelButton = (Button) getView().findViewById(R.id.cancel);
		
		ThemeManager themeManager = ThemeManager.getInstance(context);
		ThemeResourceSource theme = themeManager.getCurrentTheme();
		themeManager.setBackground(cancelButton, themeManager.getDrawable(theme,
				ResourceKeys.dialogButtonSelector, (Activity) context));
		// A count of 0 is shown as 1 in the text only, while the bar stays at 0. With max 50 the
		// text is formatted with 1 and 50.
		int tmpProgress = progress;
		if (progress == 0) {
			tmpProgress = 1;
		}
		progressText.setText(String.format(progressFormat, tmpProgress, max));
		cancelButton.setOnClickListener(new TextProgressCancelListener(this));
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
	public void onStart() {
		super.onStart();
		attached = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		attached = false;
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
	 * While started, the bar is set at once and a redraw is queued. When called on the main
	 * thread, that redraw runs after val is stored in progress.
	 */
	public void setProgress(int val) {
		if (attached) {
			progressBar.setProgress(val);
			sendUpdate();
		}
		progress = val;
	}

	public int getProgress() {
		return progress;
	}

	public int getMax() {
		return max;
	}

	/**
	 * progress is raised before the handler is used. If the handler isn't created yet, the
	 * NullPointerException leaves the increment in progress and also adds it to pendingProgress.
	 */
	public void addProgress(int increment) {
		try {
			progress += increment;
			handler.sendEmptyMessage(0);
		} catch (NullPointerException e) {
			pendingProgress += increment;
		}
	}

	private void sendUpdate() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * The callback isn't saved, so it must be set on each instance; onCreate dismisses a restored
	 * dialog that has none.
	 */
	public void setCallback(ProgressDialogCallback callback) {
		this.callback = callback;
	}
}
