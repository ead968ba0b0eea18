package com.bravofen.guardware.sdk.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bravofen.guardware.R;

/**
 * Plain string rows, one per item, with items taken from the base adapter's own storage.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {
    public StringArrayAdapter(Context context) {
        super(context, R.layout.simple_list_item, R.id.lbl_text);
    }
}
