package com.dralanix.uniwebview.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's rounded background: a layout whose background is a rectangle of the base color with
 * the given corner radius.
 */
public class BackgroundLayout extends LinearLayout {

    private final GradientDrawable mBackground = new GradientDrawable();

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(mBackground);
    }

    public void setBaseColor(int color) {
        mBackground.setColor(color);
    }

    public void setCornerRadius(float radius) {
        mBackground.setCornerRadius(radius);
    }
}
