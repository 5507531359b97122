/*
 * Shows the signed-in user's name, company and ERP role, read from Me.get(). The views are found
 * once in onCreateView and filled in each onResume, so they must exist before the first resume.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.KDBaseFragment;

/**
 * The "Me" tab: the signed-in user's name, company and ERP role.
 */
public class MeFragment extends KDBaseFragment {

    /**
     * Set in onCreateView; onResume expects them to be set.
     */
    private TextView nameView;
    private TextView companyView;
    private TextView erpRoleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        nameView = view.findViewById(R.id.me_name);
        companyView = view.findViewById(R.id.me_company);
        erpRoleView = view.findViewById(R.id.me_erp_role);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // read on every resume, so a role changed on another screen shows when coming back
        Me me = Me.get();
        nameView.setText(me.name);
        companyView.setText(me.companyName);
        // An empty or null role shows the fallback string instead of a blank line.
        erpRoleView.setText(TextUtils.isEmpty(me.erpRoleName) ? getString(R.string.me_erp_role_none) : me.erpRoleName);
    }
}
