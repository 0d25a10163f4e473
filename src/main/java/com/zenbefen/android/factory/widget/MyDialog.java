/*
 * Shows a two-button alert whose button clicks go to plain view click listeners, each called with
 * a null view.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A confirm dialog: title, message and two buttons whose clicks go to the given listeners. */
public class MyDialog {
    private final Context context;

    public MyDialog(Context context) {
        this.context = context;
    }

    /**
     * buttons needs at least two entries: [0] labels the positive button and goes to first, [1]
     * labels the negative one and goes to second. A null listener only closes the dialog.
     */
    public void show(String title, String message, String[] buttons, final View.OnClickListener first,
                     final View.OnClickListener second) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttons[0], (d, w) -> {
                    if (first != null) first.onClick(null);
                })
                .setNegativeButton(buttons[1], (d, w) -> {
                    if (second != null) second.onClick(null);
                }).show();
    }
}
