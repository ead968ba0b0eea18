/*
 * Lists PttRecord entries, showing the sender's name in upper case and a time derived from the
 * record id. A row also shows a date header when its id appears in FbSoundMessageUtil.positions,
 * and a play icon when its id equals the shared selectedItemId. Row views are recycled through a
 * ViewHolder stored in the view tag.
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
import com.bravofen.guardware.model.entity.PttRecord;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.FbSoundMessageUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class PttRecordListAdapter extends ArrayAdapter<PttRecord> {
    private final LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Static, so one value is shared by every instance; only the row whose record id equals it
     * shows the play icon.
     */
    public static String selectedItemId = "";

    public PttRecordListAdapter(Context context) {
        super(context, R.layout.ptt_record_list_item);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ptt_record_list_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.fullName = convertView.findViewById(R.id.tv_full_name);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.play = convertView.findViewById(R.id.iv_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getCount() != 0 && position < getCount()) {
            PttRecord pttRecord = getItem(position);
            if (pttRecord != null) {
                holder.fullName.setText(pttRecord.getPttRecordDetail().getEmployeeFullName().toUpperCase());
                // The record id is parsed as a long and formatted as a time, so an id that is not
                // a decimal number throws NumberFormatException here.
                holder.time.setText(DateUtil.getTimeHMS(Long.parseLong(pttRecord.getId())));
                // The header is cleared and hidden before the check, so a recycled row keeps no
                // header from the record it showed before.
                holder.title.setText("");
                holder.title.setVisibility(View.GONE);

                // The loop stops at the first id match and shows the record's date as the header;
                // with no match the header stays hidden.
                for (String recordId : FbSoundMessageUtil.positions) {
                    if (pttRecord.getId().equals(recordId)) {
                        LogUtil.e("FbSoundMessageUtil.positions: " + recordId + " pos:: " + position);
                        holder.title.setText(DateUtil.getTimeDMY(pttRecord.getPttRecordDetail().getDate()));
                        holder.title.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                if (selectedItemId.equals(pttRecord.getId())) {
                    holder.play.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so row contents do not
                    // shift when the selection changes.
                    holder.play.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView fullName;
        TextView time;
        ImageView play;
    }
}
