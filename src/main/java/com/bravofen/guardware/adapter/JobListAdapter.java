/*
 * Lists EmployeeJob checkpoints for a TaskFragment, one row each, reading items from the list
 * passed in rather than from ArrayAdapter's own storage. Each row shows a status icon chosen by
 * asking the fragment whether the job is checked or read once, the job name, indicators for
 * skipped, waiting and reminders, and an icon for the sensor type. Row views are recycled through
 * a ViewHolder stored in the view tag.
 */
package com.bravofen.guardware.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravofen.guardware.R;
import com.bravofen.guardware.fragment.main.TaskFragment;
import com.bravofen.guardware.model.entity.EmployeeJob;

import java.util.List;

public class JobListAdapter extends ArrayAdapter<EmployeeJob> {
    private final LayoutInflater inflater;
    /**
     * Reassigned at the start of every getView call, either freshly built or taken from the view
     * tag, before any use.
     */
    private ViewHolder holder;
    /**
     * Held by reference; getCount reads its size on each call, so the list's current contents are
     * what the rows display.
     */
    private List<EmployeeJob> employeeJobs;
    private TaskFragment taskFragment;

    public JobListAdapter(TaskFragment taskFragment, List<EmployeeJob> checkpointList) {
        // The superclass gets only the layout, no list, so its own storage stays empty; getCount
        // is overridden and getView reads employeeJobs directly.
        super(taskFragment.getBaseActivity(), R.layout.row_job);
        this.employeeJobs = checkpointList;
        this.taskFragment = taskFragment;

        inflater = LayoutInflater.from(taskFragment.getBaseActivity());
    }

    @Override
    public int getCount() {
        return employeeJobs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_job, null);
            holder = new ViewHolder();
            holder.ivChecked = convertView.findViewById(R.id.iv_checked);
            holder.lblCheckpointName = convertView.findViewById(R.id.lbl_checkpoint_name);
            holder.ivSkipped = convertView.findViewById(R.id.iv_skipped);
            holder.ivWaiting = convertView.findViewById(R.id.iv_waiting);
            holder.ivReminder = convertView.findViewById(R.id.iv_reminder);
            holder.ivSensorType = convertView.findViewById(R.id.iv_sensor_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getCount() != 0 && position < getCount()) {
            EmployeeJob myCheckpoint = employeeJobs.get(position);
            if (myCheckpoint != null) {
                // Odd positions get the row color and even positions the window background, for
                // example position 3 gets the row color; both cases are set explicitly so recycled
                // rows are repainted.
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), position % 2 == 1 ? R.color.row_job_item_color : R.color.colorWindowBackground));

                // Checked wins over read once: a checked job shows the double tick, a job read
                // once shows a single tick, and any other job shows the info icon.
                if (taskFragment.isJobChecked(myCheckpoint.getTaskJobId())) {
                    holder.ivChecked.setImageResource(R.drawable.ic_24dp_double_done);
                } else if (taskFragment.isJobReadOnce(myCheckpoint.getTaskJobId())) {
                    holder.ivChecked.setImageResource(R.drawable.ic_24dp_done);
                } else {
                    holder.ivChecked.setImageResource(R.drawable.ic_24dp_info);
                }
                holder.lblCheckpointName.setText(myCheckpoint.getName());
                // Skipped status is looked up by list position, while the checked and read-once
                // checks above use the task job id.
                holder.ivSkipped.setVisibility(taskFragment.isJobSkipped(position) ? View.VISIBLE : View.GONE);
                holder.ivWaiting.setVisibility((myCheckpoint.getWaitSeconds() > 0) ? View.VISIBLE : View.GONE);
                // A null or empty reminder list hides the reminder icon; any reminder shows it.
                holder.ivReminder.setVisibility((myCheckpoint.getReminders() == null || myCheckpoint.getReminders().size() == 0) ? View.GONE : View.VISIBLE);

                // Each of the five sensor types maps to its own white icon.
                switch (myCheckpoint.getSensorType()) {
                    case NFC:
                        holder.ivSensorType.setImageResource(R.drawable.ic_24dp_nfc_white);
                        break;
                    case GPS:
                        holder.ivSensorType.setImageResource(R.drawable.ic_24dp_location_white);
                        break;
                    case BEACON:
                        holder.ivSensorType.setImageResource(R.drawable.ic_24dp_beacon_white);
                        break;
                    case WIFI:
                        holder.ivSensorType.setImageResource(R.drawable.ic_24dp_wifi_white);
                        break;
                    case QR:
                        holder.ivSensorType.setImageResource(R.drawable.ic_24dp_qr_white);
                        break;
                }
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivChecked;
        TextView lblCheckpointName;
        ImageView ivSkipped;
        ImageView ivWaiting;
        ImageView ivReminder;
        ImageView ivSensorType;
    }
}
