package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.Event;

/**
 * Shows each emergency event by name in the emergency status dialog, taking items from the base adapter's own storage.
 */
public class StatusEmergencyAdapter extends ArrayAdapter<Event> {
    public StatusEmergencyAdapter(Context context) {
        super(context, R.layout.simple_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, parent, false);
        }

        // Guards against positions outside the current item count.
        if (getCount() != 0 && position < getCount()) {
            Event event = getItem(position);
            TextView lblName = convertView.findViewById(R.id.lbl_text);
            if (event != null) {
                lblName.setText(event.getName());
            }
        }
        return convertView;
    }
}
