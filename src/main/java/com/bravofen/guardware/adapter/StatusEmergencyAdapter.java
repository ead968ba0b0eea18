package com.bravofen.guardware.adapter;

import android.content.Context;

/**
 * Shows each emergency event by name in the emergency status dialog.
 */
public class StatusEmergencyAdapter extends EventSelectionDialogAdapter {
    public StatusEmergencyAdapter(Context context) {
        super(context);
    }
}
