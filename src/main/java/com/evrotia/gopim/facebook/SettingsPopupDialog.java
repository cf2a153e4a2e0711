/*
 * A popup menu dialog with two entries, photo sync and select friend, both of which send their
 * clicks to one listener passed in. The constructor inflates the layout, sets it as content, then
 * configures the window and binds the views. Binding must come after setContentView so that
 * findViewById can find the entries. showAt places the window and then shows it.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.evrotia.gopim.R;

public class SettingsPopupDialog extends Dialog {

    private View photoSyncView;

    /**
     * The same listener receives clicks from both entries.
     */
    private View.OnClickListener listener = null;

    private View selectFriendView;

    /**
     * 构造方法
     * @param context
     * @param listener
     */
    public SettingsPopupDialog(Activity context, View.OnClickListener listener) {
        super(context, R.style.popupmenu);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.fb_setting_popup_menu, null);
        setContentView(convertView);
        configureWindow();
        bindViews();
    }

    /**
     * 配置显示属性
     */
    private void configureWindow() {
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // With top-left gravity, the x and y set in showAt are offsets from the top-left corner;
        // for example showAt(20, 100) places the menu 20 px right and 100 px down.
        attr.gravity = Gravity.LEFT | Gravity.TOP;
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.format = PixelFormat.TRANSPARENT;
        attr.alpha = 1.0f; // 不透明
        attr.dimAmount = 0.5f; // 让非popup部分变暗
        this.getWindow().setAttributes(attr);
    }

    /**
     * 设置菜单显示位置
     * @param x
     * @param y
     */
    public void showAt(int x, int y) {
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();

        attr.x = x;
        attr.y = y;

        this.getWindow().setAttributes(attr);
        this.show();
    }

    /**
     * 初始化widget的事件
     */
    private void bindViews() {
        photoSyncView = this.findViewById(R.id.facebook_photosync);
        photoSyncView.setOnClickListener(listener);

        selectFriendView = this.findViewById(R.id.facebook_select_friend);
        selectFriendView.setOnClickListener(listener);

    }

}
