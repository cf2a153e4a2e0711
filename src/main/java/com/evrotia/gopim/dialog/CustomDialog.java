/*
 * Builds a themed dialog from one inflated layout with title, message, custom-view and button
 * panels, and shows only the panels a caller fills in. The constructor inflates the layout and
 * hides the message and custom panels, and setContent and setCustomView make them visible again.
 * Each button setter reveals its button, applies the theme's button background and wraps the
 * caller's listener in a click handler that may dismiss the dialog. At show time the button panel
 * is hidden when no button was set, or a lone button's text is centered, so buttons must be set
 * before show.
 */
package com.evrotia.gopim.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;

public class CustomDialog extends Dialog {
	private View rootView;
	private View topPanel;
	private View contentPanel;
	private View customPanel;
	private View buttonPanel;
	private View customView;
	private View positiveDivider;
	private boolean dismissable = true;
	ThemeManager themeManager;
	ThemeResourceSource themeSource;
	private Button positiveButton;
	private Button negativeButton;
	private ImageView titleImage;
	private Context context;
	
	/**
	 * These package-private flags are read by PositiveButtonListener and NegativeButtonListener
	 * after the caller's listener runs. While a flag is true, a click on that button also
	 * dismisses the dialog.
	 */
	boolean dismissOnPositive = true;
	boolean dismissOnNegative = true;

	/**
	 * The context must be an Activity, because it is cast to Activity for the window manager and
	 * for every theme lookup; any other Context throws ClassCastException.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
        // Window features must be requested before setContentView, which follows, or the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // notify before content view  
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.custom_dialog, null, false);
		this.setContentView(rootView);
		this.context = context;
		((Activity)context).getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();   
		WindowManager.LayoutParams p = window.getAttributes();
		// Both dimensions wrap, so the window sizes itself to the inflated layout instead of a
		// default width.
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);   
		
		// 遍历view找到相关的view
		topPanel = rootView.findViewById(R.id.topPanel);
		themeManager = ThemeManager.getInstance(context);
		themeSource = themeManager.getCurrentTheme();
		// 设置标题栏背景
		Drawable bgDrawable = themeManager.resolveThemeResource(
				themeSource, ResourceKeys.dialogTitleBg,
				((Activity) context));
		themeManager.applyBackground(topPanel, bgDrawable);

		contentPanel = rootView.findViewById(R.id.contentPanel);
		buttonPanel = rootView.findViewById(R.id.buttonPanel);
		customPanel = rootView.findViewById(R.id.customPanel);
		titleImage = (ImageView)(rootView.findViewById(R.id.title_image));

		// 初始状态，不显示contentPanel
		contentPanel.setVisibility(View.GONE);
		customPanel.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence text) {
		TextView tv = (TextView) topPanel.findViewById(R.id.title);
		tv.setText(text);
	}
	
	@Override
	public void setTitle(int stringId) {
		TextView tv = (TextView) topPanel.findViewById(R.id.title);
		tv.setText(stringId);
	}


	public void setContent(CharSequence text) {
		this.contentPanel.setVisibility(View.VISIBLE);
		TextView tv = (TextView) contentPanel.findViewById(R.id.content);
		tv.setText(text);
	}

	/**
	 * Each call adds another child to the custom frame without removing earlier ones, and
	 * getCustomView returns only the most recent one.
	 */
	public void setCustomView(View custom) {
		this.customPanel.setVisibility(View.VISIBLE);
		FrameLayout customView = (FrameLayout) customPanel
				.findViewById(R.id.custom);
		customView.addView(custom);
		this.customView = custom;
	}
	
	public View getCustomView() {
		return this.customView;
	}

	/**
	 * The layout is inflated without a parent, so the layout_ attributes on its root element are
	 * not applied when it is added to the frame.
	 */
	public void setCustomView(int customViewResourceId) {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(customViewResourceId, null, false);
		this.setCustomView(customView);
	}

	/**
	 * 
	 * @param text
	 * @param onClickListener
	 *            按照android的逻辑来说，listener为null，
	 *            是表明需要什么监听事件都在外部调用处自己去实现
	 */
	public void setPositiveButton(String text,
			DialogInterface.OnClickListener onClickListener) {
		// The divider is made visible only by this setter, not by the negative button setter.
		positiveDivider = (View) this.buttonPanel.findViewById(R.id.line_positive);
		positiveDivider.setVisibility(View.VISIBLE);
		positiveButton = (Button) this.buttonPanel
				.findViewById(R.id.button_positive);
		
		Drawable bgDrawable = themeManager.resolveThemeResource(
				themeSource, ResourceKeys.dialogButtonSelector,
				((Activity) context));
		themeManager.applyBackground(positiveButton, bgDrawable);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		// A null listener is allowed: the wrapper skips the call and still dismisses while
		// dismissOnPositive is true.
		positiveButton.setOnClickListener(new PositiveButtonListener(this,
				onClickListener));
	}
	/**
	 * 
	 * @param text
	 * @param onClickListener 按照android的逻辑来说，listener为null，
	 * 			是表明需要什么监听事件都在外部调用处自己去实现
	 */
	public void setNegativeButton(String text,
			DialogInterface.OnClickListener onClickListener) {
		negativeButton = (Button) this.buttonPanel
				.findViewById(R.id.button_negative);
		
		Drawable bgDrawable = themeManager.resolveThemeResource(
				themeSource, ResourceKeys.dialogButtonSelector,
				((Activity) context));
		themeManager.applyBackground(negativeButton, bgDrawable);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(new NegativeButtonListener(this,
				onClickListener));
	}

	@Override
	public void show() {
		// The button fields are set only by the setters, so these checks can tell which buttons
		// exist. A dialog with both buttons keeps the layout's default text gravity.
		if (null == positiveButton && null == negativeButton) {
			// 默认此时不显示
			buttonPanel.setVisibility(View.GONE);
		} else if (null == positiveButton && null != negativeButton) {
			// 只有一个negative，则设计居中的样式
			centerText(negativeButton);
		} else if (null != positiveButton && null == negativeButton) {
			// 只有一个positive，则设计居中的样式
			centerText(positiveButton);
		}
		super.show();
	}
	
	private void centerText(Button button){
		button.setGravity(Gravity.CENTER);
	}

}
