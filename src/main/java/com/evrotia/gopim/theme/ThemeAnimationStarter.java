/*
 * A one-shot pre-draw listener. ThemeManager.setBackground registers it when it installs an
 * AnimationDrawable, and on the view's next draw pass it starts that animation and then
 * unregisters itself.
 */
package com.evrotia.gopim.theme;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Used by the theme manager to start animation when it is ready to display.
 */
class ThemeAnimationStarter implements ViewTreeObserver.OnPreDrawListener {

    final ThemeManager manager;
    final View view;

    ThemeAnimationStarter(ThemeManager manager, View view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Reads the background at draw time, so if the drawable was replaced after registration,
        // the replacement is what gets checked.
        Drawable d = view.getBackground();

        if (d != null && d instanceof AnimationDrawable) {
            ((AnimationDrawable)d).start();
        }
        // Unregistering keeps the animation from being restarted on every frame. Returning true
        // lets this draw pass go ahead.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
