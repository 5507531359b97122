/*
 * Keeps a single ProgressDialog and the activity that owns it in a process-wide singleton. Every
 * show call first dismisses whatever is tracked, so at most one dialog is known at a time, and
 * dismissLoading releases both references.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows one modal loading dialog with a message at a time.
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    /**
     * Set and cleared together with owner, so owner is non-null whenever dialog is.
     */
    private ProgressDialog dialog;
    private Activity owner;

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity, String message) {
        showLoadingDialog(activity, message, false, false);
    }

    public void showLoadingDialog(Activity activity, int messageResId, boolean cancelable, boolean cancelOnTouchOutside) {
        // The message is resolved through the given activity before the shared path runs.
        showLoadingDialog(activity, activity.getString(messageResId), cancelable, cancelOnTouchOutside);
    }

    public void showLoadingDialog(Activity activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // Dismissing first means that a call with a null or finishing activity still closes the
        // previous dialog and leaves nothing tracked.
        dismissLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        owner = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /** Safe when nothing shows or its activity is gone. */
    public void dismissLoading() {
        // dismiss() is skipped once the owning activity is destroyed, but the references below are
        // dropped in every case so the activity is not kept alive.
        if (dialog != null && dialog.isShowing() && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
