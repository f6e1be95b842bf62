package com.jalvivel.foundation.keybroad;

import android.app.Dialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the dialogs on screen, so that keyboard handling can find the one in front. */
public class EditTextHelper {

    private static final List<Dialog> showingDialogs = new CopyOnWriteArrayList<>();

    public static void addShowDialog(Dialog dialog) {
        showingDialogs.add(dialog);
    }

    public static void removeDialog(Dialog dialog) {
        showingDialogs.remove(dialog);
    }
}
