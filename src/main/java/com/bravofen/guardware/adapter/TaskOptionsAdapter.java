package com.bravofen.guardware.adapter;

import android.content.Context;

import com.bravofen.guardware.sdk.adapter.StringArrayAdapter;

/**
 * Plain string rows for a job's options (its scan type and skip).
 */
public class TaskOptionsAdapter extends StringArrayAdapter {
    public TaskOptionsAdapter(Context context) {
        super(context);
    }
}
