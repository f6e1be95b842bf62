/*
 * Spins a fixed image about its own centre while the view sits in a window, starting on attach and
 * stopping on detach.
 */
package com.dralanix.uniwebview.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dralanix.uniwebview.R;

/**
 * The HUD's default content: the spinner image, turning while the view is attached.
 */
public class SpinView extends ImageView {

    public SpinView(Context context) {
        super(context);
        setImageResource(R.drawable.kprogresshud_spinner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each full turn takes 1000 ms and repeats forever. The linear interpolator keeps the
        // speed constant, so each loop joins the next without slowing near 360.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
