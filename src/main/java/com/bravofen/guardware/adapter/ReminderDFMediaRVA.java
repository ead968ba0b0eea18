/*
 * Shows a row of media slots for a reminder inside the RemindersDF dialog and sends every tap back
 * to that dialog. Each slot is an EventReportMedia in the array given to the constructor. The
 * adapter passes that same array to every RemindersDF action, so changes made there show up in
 * what the list draws. onCreateViewHolder wires the listeners once per holder, and
 * onBindViewHolder puts the current position in the view tags those listeners read.
 */
package com.bravofen.guardware.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.dialog.RemindersDF;
import com.bravofen.guardware.model.entity.EventReportMedia;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;

public class ReminderDFMediaRVA extends RecyclerView.Adapter<ReminderDFMediaRVA.ViewHolder> {

    /**
     * Receives the add, preview and delete actions, each with the slot index and the whole array.
     */
    private final RemindersDF remindersDF;
    /**
     * Holds one row per element; a null path marks an empty slot.
     */
    private final EventReportMedia[] eventReportMedia;

    public ReminderDFMediaRVA(RemindersDF remindersDF, EventReportMedia[] eventReportMedia) {
        this.remindersDF = remindersDF;
        this.eventReportMedia = eventReportMedia;
    }

    @Override
    public int getItemCount() {
        return eventReportMedia.length;
    }

    @Override
    public ReminderDFMediaRVA.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_report, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Adding media needs a PRO licence, and any other licence only shows the
        // restricted-version warning. The action runs only when DeviceUtil.isClickSafe() returns
        // true.
        viewHolder.iwAddMedia.setOnClickListener(v -> {
            if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
                if (DeviceUtil.isClickSafe()) {
                    remindersDF.runMediaActionForReminder((int) v.getTag(), eventReportMedia);
                }
            } else {
                DialogUtil.showWarning(remindersDF.getBaseActivity(), R.string.restricted_version_message);
            }
        });
        // Returning true consumes the long press, so the preview's click listener does not also
        // fire and open a preview.
        viewHolder.iwPreviewMedia.setOnLongClickListener(v -> {
            remindersDF.runMediaDeleteActionForReminder((int) v.getTag(), eventReportMedia);
            return true;
        });
        viewHolder.iwPreviewMedia.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                remindersDF.runMediaPreviewActionForReminder((int) v.getTag(), eventReportMedia);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        EventReportMedia currentMedia = eventReportMedia[position];
        // Listeners are attached once per holder, but holders are recycled across positions. The
        // index they pass on must therefore come from these tags, which are refreshed on every
        // bind.
        holder.iwAddMedia.setTag(position);
        holder.iwPreviewMedia.setTag(position);
        // INVISIBLE rather than GONE keeps the preview's space in the row when the slot is empty.
        holder.iwPreviewMedia.setVisibility(currentMedia.getPath() == null ? View.INVISIBLE : View.VISIBLE);

        switch (currentMedia.getMediaType()) {
            case VIDEO:
                if (currentMedia.getPath() != null) {
                    // createVideoThumbnail returns null when the file can't be read, which leaves
                    // the view blank. The video badge is still shown once a path exists.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(currentMedia.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.iwPreviewMediaVideo.setVisibility(View.VISIBLE);
                    holder.iwAddMedia.setImageBitmap(bitmap);
                } else {
                    holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
            case AUDIO:
                holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                if (currentMedia.getPath() != null) {
                    holder.iwAddMedia.setImageResource(R.drawable.ic_24dp_microphone_white);
                } else {
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
            case IMAGE:
                holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                if (currentMedia.getPath() != null) {
                    // The picture is decoded from the stored thumbnail path rather than the full
                    // media path.
                    holder.iwAddMedia.setImageBitmap(BitmapFactory.decodeFile(currentMedia.getPathThumbnail()));
                } else {
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
        }
    }

    /**
     * Holds the row's image views. iwAddMedia also serves as the slot's picture, showing a
     * thumbnail, the microphone icon or the empty placeholder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iwAddMedia;
        ImageView iwPreviewMedia;
        ImageView iwPreviewMediaVideo;
        ImageView iwPreviewMediaSound;

        ViewHolder(View view) {
            super(view);
            iwAddMedia = view.findViewById(R.id.iw_add_media);
            iwPreviewMedia = view.findViewById(R.id.iw_preview_media);
            iwPreviewMediaVideo = view.findViewById(R.id.iw_preview_video_media);
            iwPreviewMediaSound = view.findViewById(R.id.iw_preview_sound_media);
        }
    }

}
