/*
 * Holds the role list and the save outcome as LiveData that outlive configuration changes.
 * loadRoleTypes and saveRole hand these LiveData to ErpRoleRepository, so observers of the getters
 * receive whatever that repository puts in them.
 */
package com.galvonex.erp.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.galvonex.erp.bean.ErpRole;

import java.util.List;

public class ErpViewModel extends ViewModel {

    private MutableLiveData<List<ErpRole>> roleTypesLiveData;
    private MutableLiveData<Boolean> saveResultLiveData;

    public ErpViewModel() {
        roleTypesLiveData = new MutableLiveData<>();
        saveResultLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<ErpRole>> getRoleTypes() {
        return roleTypesLiveData;
    }

    public MutableLiveData<Boolean> getSaveResult() {
        return saveResultLiveData;
    }

    public void loadRoleTypes() {
        ErpRoleRepository.fetchRoleTypes(roleTypesLiveData);
    }

    public void saveRole(String roleId) {
        ErpRoleRepository.updateRole(saveResultLiveData, roleId);
    }

}
