package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A list-choice alert (the last row cancels) and a progress dialog. */
public class MMAlert {
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static ProgressDialog showProgressDlg(Context context, String title, String message, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable, onCancel);
    }

    /** items then a cancel row (cancelText, or "取消"); the chosen row's index goes to listener. */
    public static AlertDialog showAlert(Context context, String title, String[] items, String cancelText,
                                        final OnAlertSelectId listener) {
        String[] rows = new String[items.length + 1];
        System.arraycopy(items, 0, rows, 0, items.length);
        rows[items.length] = cancelText == null ? "取消" : cancelText;
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(rows, (d, which) -> listener.onClick(which)).show();
    }
}
