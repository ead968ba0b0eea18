/*
 * Renders one row per slot of an EventReportMedia array, showing either an empty placeholder or a
 * preview of the attached video, audio or image. The array is kept by reference, and every tap
 * passes both the row index and that same array to the EventReportActivity, which handles adding,
 * previewing and deleting media. A row index travels from binding to the click handlers through
 * the view tags.
 */
package com.bravofen.guardware.adapter;

import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.EventReportActivity;
import com.bravofen.guardware.model.entity.EventReportMedia;
import com.bravofen.guardware.sdk.utils.DeviceUtil;

public class EventReportRecyclerListAdapter extends RecyclerView.Adapter<EventReportRecyclerListAdapter.ViewHolder> {

    private EventReportActivity eventReportActivity;
    /**
     * The array is kept as given rather than copied, and its length is the item count, so the slot
     * count stays fixed for this adapter.
     */
    private EventReportMedia[] eventReportMedia;

    public EventReportRecyclerListAdapter(EventReportActivity eventReportActivity, EventReportMedia[] eventReportMedia) {
        this.eventReportActivity = eventReportActivity;
        this.eventReportMedia = eventReportMedia;
    }

    @Override
    public int getItemCount() {
        return eventReportMedia.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_report, parent, false);
        final ViewHolder vh = new ViewHolder(view);

        // Listeners are attached once per holder and read the row index from the view tag at click
        // time, so a recycled holder always acts on the position it was last bound to.
        vh.iwAddMedia.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                eventReportActivity.runMediaAction(((Integer) v.getTag()), eventReportMedia);
            }
        });

        vh.iwPreviewMedia.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the ordinary click handler on the same
            // view does not also run.
            eventReportActivity.runMediaDeleteAction(((Integer) v.getTag()), eventReportMedia);
            return true;
        });

        vh.iwPreviewMedia.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                eventReportActivity.runMediaPreviewAction(((Integer) v.getTag()), eventReportMedia);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        EventReportMedia eventReportMediaItem = eventReportMedia[position];
        // Both tags are refreshed on every bind; the listeners cast them to Integer, so the tags
        // must stay boxed ints.
        holder.iwAddMedia.setTag(position);
        holder.iwPreviewMedia.setTag(position);
        // The preview view shows only when a path is set; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        holder.iwPreviewMedia.setVisibility(eventReportMediaItem.getPath() == null ? View.INVISIBLE : View.VISIBLE);
        // Every branch sets both the video marker and the image, so a recycled holder carries
        // nothing over from its previous row.
        switch (eventReportMediaItem.getMediaType()) {
            case VIDEO:
                if (eventReportMediaItem.getPath() != null) {
                    holder.iwPreviewMediaVideo.setVisibility(View.VISIBLE);
                    // The video thumbnail is built from the file path during binding, using the
                    // MINI_KIND size.
                    holder.iwAddMedia.setImageBitmap(ThumbnailUtils.createVideoThumbnail(eventReportMediaItem.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
                } else {
                    holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
            case AUDIO:
                holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                if (eventReportMediaItem.getPath() != null) {
                    holder.iwAddMedia.setImageResource(R.drawable.ic_24dp_microphone_white);
                } else {
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
            case IMAGE:
                holder.iwPreviewMediaVideo.setVisibility(View.GONE);
                if (eventReportMediaItem.getPath() != null) {
                    // Presence is tested with getPath, while the bitmap is decoded from the path
                    // returned by getPathThumbnail.
                    holder.iwAddMedia.setImageBitmap(BitmapFactory.decodeFile(eventReportMediaItem.getPathThumbnail()));
                } else {
                    holder.iwAddMedia.setImageResource(R.drawable.bg_line_row_media);
                }
                break;
        }
    }

    /**
     * Caches the row's image views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iwAddMedia, iwPreviewMedia, iwPreviewMediaVideo, iwPreviewMediaSound;

        ViewHolder(View v) {
            super(v);
            iwAddMedia = v.findViewById(R.id.iw_add_media);
            iwPreviewMedia = v.findViewById(R.id.iw_preview_media);
            iwPreviewMediaVideo = v.findViewById(R.id.iw_preview_video_media);
            iwPreviewMediaSound = v.findViewById(R.id.iw_preview_sound_media);
        }
    }
}
