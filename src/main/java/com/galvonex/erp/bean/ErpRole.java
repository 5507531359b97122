/*
 * Serializable role value with a fixed id and name, and a mutable checked flag that
 * RoleAdapter.setCheckedRoleId sets to mark the selected role.
 */
package com.galvonex.erp.bean;

import java.io.Serializable;

/**
 * One ERP role the user can take.
 */
public class ErpRole implements Serializable {

    private final String erpRoleId;
    private final String erpRoleName;
    /**
     * Starts false; it is display state only and not part of the id or name.
     */
    private boolean checked;

    public ErpRole(String erpRoleId, String erpRoleName) {
        this.erpRoleId = erpRoleId;
        this.erpRoleName = erpRoleName;
    }

    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
