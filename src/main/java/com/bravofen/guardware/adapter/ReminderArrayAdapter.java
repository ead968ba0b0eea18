/*
 * Shows each string as white text in the simple list layout, painting the background of alternate
 * rows and clearing it on the others.
 */
package com.bravofen.guardware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class ReminderArrayAdapter extends ArrayAdapter<String> {

    public ReminderArrayAdapter(Context context) {
        super(context, R.layout.simple_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, parent, false);
        }

        // Logs the position on every getView call, once for each row drawn.
        LogUtil.e("pos: " + position);

        // Only even positions (0, 2, 4, ...) are painted this color; a reused odd row is cleared.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#ff6c61"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Text is set only for positions within the item count; the background above is set for
        // every position.
        if (getCount() != 0 && position < getCount()) {
            TextView lblText = convertView.findViewById(R.id.lbl_text);
            // The text color is reapplied on every call, so recycled views also end up with white
            // text.
            lblText.setTextColor(Color.WHITE);
            lblText.setText(getItem(position));
        }

        return convertView;
    }
}
