package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravofen.guardware.R;

/**
 * Plain string rows for a job's options (its scan type and skip), with items taken from the base
 * adapter's own storage.
 */
public class TaskOptionsAdapter extends ArrayAdapter<String> {
    public TaskOptionsAdapter(Context context) {
        super(context, R.layout.simple_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, parent, false);
        }

        // Guards against positions outside the current item count.
        if (getCount() != 0 && position < getCount()) {
            TextView lblOption = convertView.findViewById(R.id.lbl_text);
            lblOption.setText(getItem(position));
        }
        return convertView;
    }
}
