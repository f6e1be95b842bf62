/*
 * Wraps one android.app.Dialog that is built in the constructor, and passes setup, show and cancel
 * calls through to it. The constructor sets the view as content before calling convert, so a
 * subclass has filled the view before any show. The two cancel setters return this so they can be
 * chained.
 */
package com.renrilix.xxdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/** A dialog in the given style that shows the given view; subclasses fill the view in convert. */
public abstract class XXDialog {

    private final Dialog dialog;

    public XXDialog(Context context, View view, int style) {
        dialog = new Dialog(context, style);
        dialog.setContentView(view);
        // convert runs inside the superclass constructor, so a subclass's own fields are not yet
        // initialised when it is called.
        convert(new DialogViewHolder(view));
    }

    public abstract void convert(DialogViewHolder holder);

    public Dialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * Returns this for chaining, as in setCancelAble(false).setCanceledOnTouchOutside(false).
     */
    public XXDialog setCancelAble(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public XXDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void setDialogDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * cancel also dismisses the dialog, so the listener set through setDialogDismissListener fires
     * too.
     */
    public void cancelDialog() {
        dialog.cancel();
    }
}
