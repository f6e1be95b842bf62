package com.renrilix.xxdialog;

import android.view.View;

/** The content view of an XXDialog, handed to its convert step. */
public class DialogViewHolder {

    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }
}
