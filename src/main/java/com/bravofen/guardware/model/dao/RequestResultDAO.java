/*
 * Records two kinds of results as new documents: RequestResult into demandResult and
 * ReadedStationCode into readedStationCode. The overload is picked by the argument's static type.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.ReadedStationCode;
import com.bravofen.guardware.model.entity.RequestResult;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class RequestResultDAO {

    /**
     * The id is <millis>_<entity's deviceId>_<class name>, and set() overwrites on an id clash.
     */
    public void save(RequestResult requestResult) {
        DbContext.getInstance().getFirestore().collection("demandResult")
                .document(System.currentTimeMillis() + "_" + requestResult.getDeviceId() + "_" + requestResult.getClass().getSimpleName())
                .set(requestResult)
                .addOnSuccessListener(aVoid -> LogUtil.e(requestResult.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(requestResult.getClass().getSimpleName() + " Error adding document " + e));
    }

    /**
     * Here the device part of the id comes from DeviceUtil.getSerialNumber on this device rather
     * than from the entity, so the entity needs no device id.
     */
    public void save(ReadedStationCode readedStationCode) {
        DbContext.getInstance().getFirestore().collection("readedStationCode")
                .document(System.currentTimeMillis() + "_" + DeviceUtil.getSerialNumber() + "_" + readedStationCode.getClass().getSimpleName())
                .set(readedStationCode)
                .addOnSuccessListener(aVoid -> LogUtil.e(readedStationCode.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(readedStationCode.getClass().getSimpleName() + " Error adding document " + e));
    }
}
