/*
 * The dialog is built once in the constructor and can be shown more than once. The listener is a
 * plain field set separately.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no dialog. Yes dismisses and calls the listener's onExit(); no only dismisses.
 */
public class AppExitAlert {
    private final AlertDialog dialog;
    /**
     * Stays null until setOnAppExitAlert is called, and it must be set before the user taps yes.
     */
    private OnAppExitListener listener;

    public AppExitAlert(Activity activity, String message, String yes, String no) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed first, so the dialog is closed before onExit does anything.
                        d.dismiss();
                        // read at click time: callers set the listener after show()
                        listener.onExit();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnAppExitAlert(OnAppExitListener l) {
        listener = l;
    }

    public interface OnAppExitListener {
        void onExit();
    }
}
