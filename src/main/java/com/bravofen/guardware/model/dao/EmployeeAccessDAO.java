/*
 * Adds one EmployeeAccess record per call to employeeAccess. The id is made of epoch milliseconds,
 * device id and class name, for example 12345_dev1_EmployeeAccess.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmployeeAccess;
import com.bravofen.guardware.sdk.utils.LogUtil;

/**
 * Saves employee access records.
 */
public class EmployeeAccessDAO {
    public void save(final EmployeeAccess employeeAccess) {
        // Each call writes a full document under a new id, and the outcome reaches only the log.
        DbContext.getInstance().getFirestore().collection("employeeAccess").document(System.currentTimeMillis() + "_" + employeeAccess.deviceId + "_" + employeeAccess.getClass().getSimpleName())
                .set(employeeAccess)
                .addOnSuccessListener(aVoid -> LogUtil.e(employeeAccess.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(employeeAccess.getClass().getSimpleName() + " Error adding document " + e));
    }

}
