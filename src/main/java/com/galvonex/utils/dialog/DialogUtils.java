/*
 * Builds and shows a two-button AlertDialog from plain strings and adapts its DialogInterface
 * clicks to OnButtonClickListener, which receives the tapped button's view.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galvonex.utils.dialog.callback.OnButtonClickListener;

public class DialogUtils {

    /** A modal dialog with two buttons; a tap dismisses it, then calls that button's listener (if any). */
    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String message,
                                                  String leftText, final OnButtonClickListener leftListener,
                                                  String rightText, final OnButtonClickListener rightListener) {
        // A one-slot array gives the anonymous listeners a final handle to the dialog, which
        // exists only once show() returns.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (leftListener != null) {
                            // which is DialogInterface.BUTTON_NEGATIVE here, so getButton yields
                            // the tapped button; dialog[0] is already filled because taps can only
                            // come after show().
                            leftListener.onClick(dialog[0].getButton(which));
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (rightListener != null) {
                            rightListener.onClick(dialog[0].getButton(which));
                        }
                    }
                })
                .show();
        return dialog[0];
    }
}
