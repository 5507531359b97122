/*
 * Hosts a MeFragment on its own in the layout's frame container, so that screen can be opened
 * outside its usual parent.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.MeFragment;

public class DebugMeFragmentActivity_yimin extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_me_fragment_yimin);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MeFragment meFragment = new MeFragment();
        // replace rather than add leaves one MeFragment in the frame, even when the activity is
        // recreated and the fragment manager restores the previous fragment.
        transaction.replace(R.id.frame, meFragment);
        transaction.commit();
    }


}
