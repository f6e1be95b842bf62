/*
 * Robolectric tests of KProgressHUD shown as a dialog. By default the container inside its
 * BackgroundLayout holds a SpinView as the first child, a custom view takes that first place
 * instead, and dismiss hides the dialog.
 */
package com.dralanix.uniwebview.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KProgressHUDTest {

    @Test
    public void showsSpinnerFromLayoutThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KProgressHUD hud = KProgressHUD.create(activity).setWindowColor(Color.DKGRAY).show();

        assertTrue(hud.isShowing());
        // ShadowDialog.getLatestDialog returns the last dialog Robolectric saw shown, which here
        // is the HUD. Its views are found by the library's own R ids.
        View background = ShadowDialog.getLatestDialog().findViewById(com.dralanix.uniwebview.R.id.background);
        assertTrue(background instanceof BackgroundLayout);
        // The container is looked up inside the background view, so the test also proves the
        // nesting.
        View content = ((android.view.ViewGroup) background.findViewById(com.dralanix.uniwebview.R.id.container)).getChildAt(0);
        assertTrue(content instanceof SpinView);

        hud.dismiss();
        assertFalse(hud.isShowing());
    }

    @Test
    public void customViewReplacesSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View custom = new View(activity);
        custom.setBackground(new ColorDrawable(Color.RED));
        KProgressHUD.create(activity).setCustomView(custom).show();

        View container = ShadowDialog.getLatestDialog().findViewById(com.dralanix.uniwebview.R.id.container);
        // An identity check with ==, so the very instance passed to setCustomView must be the one
        // placed in the container.
        assertTrue(((android.view.ViewGroup) container).getChildAt(0) == custom);
    }
}
