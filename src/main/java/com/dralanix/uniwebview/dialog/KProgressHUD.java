/*
 * Shows a modal loading overlay built on an Android Dialog, configured through chained setters.
 * Each setter only stores a value in a field of KProgressHUD. The inner ProgressDialog reads those
 * fields in onCreate, which runs when the dialog is first shown, so configuration should finish
 * before the first show() call. The content view defaults to a SpinView and can be replaced with
 * setCustomView.
 */
package com.dralanix.uniwebview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dralanix.uniwebview.R;

public class KProgressHUD {

    private ProgressDialog mProgressDialog;
    private Context mContext;
    private int mWindowColor;
    private float mCornerRadius;
    private float mDimAmount;
    private boolean mCancellable;

    /**
     * Inner (non-static) class, so onCreate and initViews read the outer HUD's current dim, color,
     * radius and cancel settings.
     */
    private class ProgressDialog extends Dialog {

        private View mView;

        public ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            Window window = getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = mDimAmount;
            window.setAttributes(lp);

            // Touching outside never dismisses the HUD; only the back key can cancel it, and only
            // when mCancellable is true.
            setCanceledOnTouchOutside(false);
            setCancelable(mCancellable);

            initViews();
        }

        private void initViews() {
            BackgroundLayout backgroundLayout = findViewById(R.id.background);
            backgroundLayout.setBaseColor(mWindowColor);
            backgroundLayout.setCornerRadius(mCornerRadius);

            FrameLayout container = findViewById(R.id.container);
            // ViewGroup.LayoutParams takes pixels, so the content is always 60 by 60 pixels,
            // whatever the screen density.
            int size = 60;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
            container.addView(mView, params);
        }

        public void setView(View view) {
            // A null view is ignored, so the previously set view, by default the SpinView, stays
            // in place.
            if (view != null) {
                mView = view;
            }
        }
    }

    public KProgressHUD(Context context) {
        this.mContext = context;
        mProgressDialog = new ProgressDialog(context);
        mDimAmount = 0f;
        // A color of 0 is fully transparent, so the HUD background is invisible unless
        // setWindowColor is called.
        mWindowColor = 0;
        mCornerRadius = 10;
        // Installs the spinner, so a HUD with no custom view still has content to add in
        // initViews.
        setStyle();
    }

    /**
     * Create a KProgressHUD instance.
     */
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Specify whether the HUD can be cancelled
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    /**
     * Specify corner radius of the HUD (default is 10)
     */
    public KProgressHUD setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        if (view == null) {
            throw new RuntimeException("Custom view must not be null!");
        }
        mProgressDialog.setView(view);
        return this;
    }

    /**
     * Specify the dim amount behind the HUD, ignored unless within 0 and 1
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Out-of-range values keep the previous amount; for example, setDimAmount(1.5f) leaves the
        // default of 0, meaning no dimming.
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Use a spinning indicator as the HUD content.
     */
    public KProgressHUD setStyle() {
        SpinView spinView = new SpinView(mContext);
        mProgressDialog.setView(spinView);
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        mWindowColor = color;
        return this;
    }

    public KProgressHUD show() {
        // The guard makes repeated show() calls harmless while the dialog is already visible.
        if (!isShowing()) {
            mProgressDialog.show();
        }
        return this;
    }
}
