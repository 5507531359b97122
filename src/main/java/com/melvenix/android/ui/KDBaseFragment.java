/*
 * Caches the host activity in mActivity between onAttach and onDetach. It is null outside that
 * window, so code that runs after detach must check it.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The app's base fragment; keeps the activity it is attached to.
 */
public class KDBaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
