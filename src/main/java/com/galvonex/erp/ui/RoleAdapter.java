/*
 * Shows ERP roles as a name with a checked or unchecked icon. setRoles copies the roles into the
 * adapter's own list. setCheckedRoleId marks the role whose id matches. Every row tap goes to one
 * shared View.OnClickListener, which reads the tapped ErpRole back from the row's tag set during
 * binding.
 */
package com.galvonex.erp.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.erp.bean.ErpRole;
import com.jdyyy.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of ERP roles; each row carries its ErpRole as the view tag.
 */
public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.RoleHolder> {

    /**
     * The adapter's own list; callers change it only through setRoles.
     */
    private final List<ErpRole> roles = new ArrayList<>();
    private View.OnClickListener onItemClickListener;

    public void setRoles(List<ErpRole> roles) {
        // Copies the entries, not the ErpRole objects, so setCheckedRoleId also changes the
        // caller's ErpRole instances.
        this.roles.clear();
        this.roles.addAll(roles);
        notifyDataSetChanged();
    }

    public void setCheckedRoleId(String roleId) {
        for (ErpRole role : roles) {
            // Every role is reset, so at most the matching ids stay checked. Two roles with the
            // same id would both be checked, and TextUtils.equals also matches null with null.
            role.setChecked(TextUtils.equals(role.getErpRoleId(), roleId));
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_erp_role, parent, false);
        // The field is read at click time, so a listener set after rows exist still receives taps.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v);
            }
        });
        return new RoleHolder(view);
    }

    @Override
    public void onBindViewHolder(RoleHolder holder, int position) {
        ErpRole role = roles.get(position);
        // The tag is set on every bind, so a recycled row always carries the role it now shows.
        holder.itemView.setTag(role);
        holder.name.setText(role.getErpRoleName());
        // The icon follows the checked flag, which setCheckedRoleId sets before notifying.
        holder.check.setImageResource(role.isChecked() ? R.drawable.erp_role_checked : R.drawable.erp_role_unchecked);
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        RoleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.erp_role_name);
            check = itemView.findViewById(R.id.erp_role_check);
        }
    }
}
