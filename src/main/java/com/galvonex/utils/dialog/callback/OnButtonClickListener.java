/*
 * Receives the view of the dialog button that was tapped, as DialogUtils passes it.
 */
package com.galvonex.utils.dialog.callback;

import android.view.View;

/** A dialog button's callback. */
public interface OnButtonClickListener {

    void onClick(View v);
}
