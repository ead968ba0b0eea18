/*
 * Stores the FCM token in the tokenFCM collection, one document per device id.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.TokenFCM;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class TokenDAO {
    /**
     * set() without merge replaces the whole document, so it holds only what the latest save
     * wrote, and fields from earlier saves are dropped.
     */
    public void save(TokenFCM tokenFCM){
        DbContext.getInstance().getFirestore().collection("tokenFCM")
                .document(tokenFCM.getDeviceId()).set(tokenFCM)
                .addOnSuccessListener(aVoid -> LogUtil.e(tokenFCM.getClass().getName() + " Token save success."))
                .addOnFailureListener(e -> LogUtil.e(tokenFCM.getClass().getSimpleName() + " Error adding document " + e));
    }
}
