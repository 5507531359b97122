/*
 * Holds one selectable permission target for a light app, with a ViewType telling which kind of
 * target it is and separate slots for a person, an org info, an org detail or a role. Callers fill
 * it through the setters, and nothing here ties the view type to which slot is set. equals and
 * hashCode both read the view type and the same four detail objects in the same order, so equal
 * wrappers always hash equally. toString prints those five values too.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.PermissionMessage;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.role.data.RoleData;

/**
 * 更换轻应用权限 相关信息封装类
 */
public class ChangeAppPermissionWrapper {
    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Stays null until setViewType is called; equals and hashCode treat null as a value of its own
     * rather than failing.
     */
    private ViewType viewType;
    //人员Detail
    private PersonDetail personDetail;
    //群组info
    private OrgInfo orgInfo;
    //部门或群组Detail
    private PermissionMessage.OrgDetail orgDetail;
    //角色Detail
    private RoleData roleData;
    /**
     * Shown text for the entry; it is read and written only through its getter and setter.
     */
    private String label;
    //权限的类型
    private int permissionType;

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public PermissionMessage.OrgDetail getOrgDetail() {
        return orgDetail;
    }

    public void setOrgDetail(PermissionMessage.OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    public void setRoleData(RoleData roleData) {
        this.roleData = roleData;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    /**
     * equals calls other.canEqual(this), so a subclass that overrides this can refuse equality
     * with plain wrappers and keep equals symmetric in both directions.
     */
    protected boolean canEqual(Object o) {
        return o instanceof ChangeAppPermissionWrapper;
    }

    // label and permissionType take no part in equality
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ChangeAppPermissionWrapper)) {
            return false;
        }
        ChangeAppPermissionWrapper other = (ChangeAppPermissionWrapper) o;
        // Both type checks must pass: the instanceof test above from this side, and this canEqual
        // call from the other object's side.
        if (!other.canEqual(this)) {
            return false;
        }
        ViewType thisViewType = getViewType();
        ViewType otherViewType = other.getViewType();
        // Null-safe comparison: two nulls count as equal, one null against a value is unequal,
        // otherwise the field's own equals decides; each later field repeats this.
        if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
            return false;
        }
        PersonDetail thisPersonDetail = getPersonDetail();
        PersonDetail otherPersonDetail = other.getPersonDetail();
        if (thisPersonDetail == null ? otherPersonDetail != null : !thisPersonDetail.equals(otherPersonDetail)) {
            return false;
        }
        OrgInfo thisOrgInfo = getOrgInfo();
        OrgInfo otherOrgInfo = other.getOrgInfo();
        if (thisOrgInfo == null ? otherOrgInfo != null : !thisOrgInfo.equals(otherOrgInfo)) {
            return false;
        }
        PermissionMessage.OrgDetail thisOrgDetail = getOrgDetail();
        PermissionMessage.OrgDetail otherOrgDetail = other.getOrgDetail();
        if (thisOrgDetail == null ? otherOrgDetail != null : !thisOrgDetail.equals(otherOrgDetail)) {
            return false;
        }
        RoleData thisRoleData = getRoleData();
        RoleData otherRoleData = other.getRoleData();
        if (thisRoleData == null ? otherRoleData != null : !thisRoleData.equals(otherRoleData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, or 43 when null; with all five null, 1
        // becomes 102, 6061, 357642, 21100878+43=21100921, and finally 1244954382.
        final int prime = 59;
        int result = 1;
        ViewType viewType = getViewType();
        result = result * prime + (viewType == null ? 43 : viewType.hashCode());
        PersonDetail personDetail = getPersonDetail();
        result = result * prime + (personDetail == null ? 43 : personDetail.hashCode());
        OrgInfo orgInfo = getOrgInfo();
        result = result * prime + (orgInfo == null ? 43 : orgInfo.hashCode());
        PermissionMessage.OrgDetail orgDetail = getOrgDetail();
        result = result * prime + (orgDetail == null ? 43 : orgDetail.hashCode());
        RoleData roleData = getRoleData();
        result = result * prime + (roleData == null ? 43 : roleData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ChangeAppPermissionWrapper(mViewType=" + getViewType() + ", mPersonDetail=" + getPersonDetail()
                + ", mOrgInfo=" + getOrgInfo() + ", mOrgDetail=" + getOrgDetail() + ", mRoleData=" + getRoleData()
                + ")";
    }


    /**
     * equals compares constants with equals, which for enum constants is the same as identity.
     */
    public enum ViewType {
        DEPARTMENT,
        MEMBER,
        ROLE,
        TAG
    }

}
