/*
 * Lets the user pick an ERP role from a list and save it. Roles reach the list through the view
 * model's LiveData, either from the intent or from a repository load. The role observer sets
 * selectedRole, which row taps and the confirm button then use. Confirm asks the view model to
 * save the role id; a successful result stores the role in UserPrefs and Me, posts
 * RoleChangedEvent and finishes. Back presses and swipe-back are both turned off, so the screen
 * closes after a successful save.
 */
package com.galvonex.erp.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jdyyy.yzj.R;
import com.melvenix.android.ui.StatusBarTinter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.CollectionUtils;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.erp.bean.ErpRole;
import com.galvonex.erp.event.RoleChangedEvent;
import com.galvonex.erp.model.ErpViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ErpRoleSettingActivity extends SwipeBackActivity {

    private ErpViewModel viewModel;
    /**
     * The role that the confirm button saves. It stays null until a role list arrives or a row is
     * tapped.
     */
    private ErpRole selectedRole;

    private Button confirmButton;
    private RoleAdapter roleAdapter;

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ErpViewModel.class);
        viewModel.getRoleTypes().observe(this, new Observer<List<ErpRole>>() {
            @Override
            public void onChanged(@Nullable List<ErpRole> erpRoles) {
                // A delivered non-empty list keeps the role already checked in it (the list is
                // delivered again after a rotation), else checks and selects its first role.
                if (!CollectionUtils.isEmpty(erpRoles)) {
                    selectedRole = erpRoles.get(0);
                    // If several roles are checked, the last one wins. For example, roles A, B
                    // (checked) and C give B; with none checked, A becomes checked.
                    for (ErpRole role : erpRoles) {
                        if (role.isChecked()) {
                            selectedRole = role;
                        }
                    }
                    selectedRole.setChecked(true);
                    roleAdapter.setRoles(erpRoles);
                }
            }
        });

        viewModel.getSaveResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // A null or false result counts as failure, and the screen stays open for a retry.
                if (success != null && success) {
                    saveRoleLocally(selectedRole);
                    Toast.makeText(ErpRoleSettingActivity.this, "设置角色成功", Toast.LENGTH_SHORT).show();

                    // The event goes to both buses, so subscribers on either one hear of the
                    // change.
                    BusProvider.post(new RoleChangedEvent());
                    EventBus.getDefault().post(new RoleChangedEvent());
                    finish();
                } else {
                    Toast.makeText(ErpRoleSettingActivity.this, "设置角色失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        confirmButton = findViewById(R.id.erp_roles_confirm_btn);
    }

    private void saveRoleLocally(ErpRole erpRole) {
        if (erpRole != null) {
            // The role is stored in preferences and in the current user's Me record, which save()
            // persists. A null role writes nothing.
            UserPrefs.getInstance().putString("erpRoleId", erpRole.getErpRoleId());
            UserPrefs.getInstance().putString("erpRoleName", erpRole.getErpRoleName());
            Me.get().erpRoleId = erpRole.getErpRoleId();
            Me.get().erpRoleName = erpRole.getErpRoleName();
            Me.get().save();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout_erp_role_set);

        initStatusBar();
        initViews();
        setSwipeBackEnabled(false);
        // initViewModel runs before initRecycler creates roleAdapter. This works because LiveData
        // delivers to the observer only once the activity is started, after onCreate has finished.
        initViewModel();
        initRecycler();
        bindConfirmButton();

        // Roles passed in the intent skip the network load. An empty list there is neither shown
        // nor loaded. After a rotation the view model still holds the roles, with the user's pick.
        if (viewModel.getRoleTypes().getValue() != null) {
            return;
        }
        if (getIntent().hasExtra("role_types")) {
            List<ErpRole> roleTypes = (List<ErpRole>) getIntent().getSerializableExtra("role_types");
            if (!CollectionUtils.isEmpty(roleTypes)) {
                viewModel.getRoleTypes().setValue(roleTypes);
            }
        } else {
            viewModel.loadRoleTypes();
        }
    }

    private void initStatusBar() {
        StatusBarTinter.setColorRes(this, R.color.bg1, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bg1), 0);
        StatusBarUtils.addStatusBarPadding(findViewById(R.id.root));
        StatusBarUtils.setLightStatusBar(this, true);
    }

    private void initRecycler() {

        RecyclerView recyclerView = findViewById(R.id.erp_roles_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        roleAdapter = new RoleAdapter();
        // The tapped row's view tag must hold its ErpRole; a view without one changes nothing.
        roleAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErpRole erpRole = (ErpRole) v.getTag();
                if (erpRole != null) {
                    // Marks the tapped role as checked in the adapter and makes it the role that
                    // confirm saves.
                    roleAdapter.setCheckedRoleId(erpRole.getErpRoleId());
                    selectedRole = erpRole;
                }
            }
        });

        recyclerView.setAdapter(roleAdapter);
    }

    private void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no role selected, a toast asks the user to choose again.
                if (selectedRole != null) {
                    viewModel.saveRole(selectedRole.getErpRoleId());
                } else {
                    Toast.makeText(ErpRoleSettingActivity.this, "设置角色异常，请重新选择!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }
}
