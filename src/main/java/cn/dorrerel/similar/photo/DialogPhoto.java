/*
 * Builds a two-button confirm dialog without showing it, so the caller calls show() on the
 * returned Dialog.
 */
package cn.dorrerel.similar.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The confirm dialog of the delete buttons: the caller shows it; OK calls onOk, cancel closes it.
 */
public class DialogPhoto {

    public static Dialog showYesNoDialog(Activity activity, String title, String message,
                                         final View.OnClickListener onOk, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // OK's button View, found by its which index, is handed to onOk; the
                        // dialog then closes as a positive button does.
                        onOk.onClick(((AlertDialog) dialogInterface).getButton(which));
                    }
                })
                .create();
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
