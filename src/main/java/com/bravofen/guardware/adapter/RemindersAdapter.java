/*
 * Shows reminders in a list, each with its name and an icon for its answer.
 */
package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.Reminder;

public class RemindersAdapter extends ArrayAdapter<Reminder> {

    public RemindersAdapter(Context context) {
        super(context, R.layout.reminder_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.reminder_list_item, parent, false);
        }

        // An empty adapter or an out-of-range position returns the row without binding it.
        if (getCount() != 0 && position < getCount()) {
            Reminder item = getItem(position);
            ImageView imgItemPreview = convertView.findViewById(R.id.iv_checked);
            TextView title = convertView.findViewById(R.id.lbl_text);

            if (item != null) {
                title.setText(item.getName());

                // The answer is a three-way Boolean: null shows the info icon, true the check mark
                // and false the error icon.
                if (item.getAnswer() == null) {
                    imgItemPreview.setImageResource(R.drawable.ic_reminder_status_info);
                } else if (item.getAnswer()) {
                    imgItemPreview.setImageResource(R.drawable.ic_reminder_status_check_mark);
                } else {
                    imgItemPreview.setImageResource(R.drawable.ic_reminder_status_error);
                }
            }
        }

        return convertView;
    }

}
