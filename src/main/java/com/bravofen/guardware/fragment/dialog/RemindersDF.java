/*
 * Shows a non-cancellable dialog listing a job's reminders, lets the user answer each unanswered
 * one with yes or no, a note and optional photos, and records each answer as a TaskReminderReport.
 * Photos are taken through CameraActivity, compressed into an image and a thumbnail, uploaded to
 * Firebase Storage, and the report is saved through DbContext once every upload has ended, or at
 * once if there are no photos. The slot array reminderMediaPhoto is shared by the answer dialog,
 * the photo adapter, the public runMedia*ForReminder actions and the upload path.
 * lastMediaPositionForReminder carries the chosen slot from the click that picks it to the
 * compression callback that fills it. The OK button stays disabled until every reminder has an
 * answer; pressing it then dismisses the dialog and calls the listener.
 */
package com.bravofen.guardware.fragment.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.adapter.ReminderDFMediaRVA;
import com.bravofen.guardware.adapter.RemindersAdapter;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.AbstractDialogFragment;
import com.bravofen.guardware.fragment.main.TaskFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.EventMedia;
import com.bravofen.guardware.model.entity.EventReportMedia;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.model.entity.MediaType;
import com.bravofen.guardware.model.entity.RecordType;
import com.bravofen.guardware.model.entity.Reminder;
import com.bravofen.guardware.model.entity.TaskReminderReport;
import com.bravofen.guardware.sdk.adapter.CameraAdapter;
import com.bravofen.guardware.sdk.compressor.ImageCompressorAsyncTask;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemindersDF extends AbstractDialogFragment {

    public static final String TAG = "com.bravofen.guardware.fragment.dialog.RemindersDF";
    Button btnOK;
    ListView lvReminders;

    TextView tvTitleName;
    ImageView ivTitleIcon;

    TaskFragment taskFragment;
    List<Reminder> reminders;
    RemindersAdapter remindersAdapter;
    EmployeeJob employeeJob;
    private OnResultListener onResultListener;

    /**
     * Fixed-size photo slots for the reminder being answered; a slot counts as filled when its
     * path is non-null. photoAdapter is given this same array, so writes here show once the
     * adapter is notified.
     */
    private final EventReportMedia[] reminderMediaPhoto = new EventReportMedia[Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT];
    /**
     * Static, so it is shared by every instance: takePhotoForReminder sets it before the camera
     * starts, and the picture callback and the compressor read it back.
     */
    private static File currentMediaFileForReminder;
    private ReminderDFMediaRVA photoAdapter;
    private MaterialDialog progress;
    /**
     * Slot that the next compressed photo is written into; set by the add-photo click or by
     * runMediaActionForReminder.
     */
    private int lastMediaPositionForReminder;

    /**
     * Called after the dialog has been dismissed by the OK button.
     */
    public interface OnResultListener {
        void onOK();
    }

    public RemindersDF() {
        super(R.layout.dialog_fragment_reminders);
    }


    /**
     * The collaborators are set straight on the fields, not passed as arguments. They are
     * available only on the instance created here, which is therefore kept across configuration
     * changes.
     */
    public static RemindersDF newInstance(TaskFragment taskFragment, EmployeeJob employeeJob,
                                          List<Reminder> reminders, OnResultListener onResultListener) {
        RemindersDF remindersDF = new RemindersDF();
        remindersDF.taskFragment = taskFragment;
        remindersDF.reminders = reminders;
        remindersDF.employeeJob = employeeJob;
        remindersDF.onResultListener = onResultListener;
        return remindersDF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        setRetainInstance(true);
        // Back presses and outside touches don't close the dialog, so the only way out is the OK
        // button, which checkAllRemindersDone enables once every reminder has an answer.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be null, so both are checked; the dialog then fills the
        // width and fits its height to the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        btnOK = view.findViewById(R.id.btn_ok);
        lvReminders = view.findViewById(R.id.lv_reminders);

        tvTitleName = view.findViewById(R.id.tv_title_name);
        ivTitleIcon = view.findViewById(R.id.iv_title_icon);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        ivTitleIcon.setImageResource(R.drawable.ic_24dp_reminder);
        ivTitleIcon.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tvTitleName.setText(R.string.reminder_list);
        // OK starts disabled and greyed; checkAllRemindersDone is the only place that turns it on.
        btnOK.setEnabled(false);
        btnOK.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_gray));
        // The adapter gets this fragment and the shared slot array.
        photoAdapter = new ReminderDFMediaRVA(this, reminderMediaPhoto);

        remindersAdapter = new RemindersAdapter(getBaseActivity());
        // reminders must be set by newInstance before the views are set up; the list rows follow
        // its order.
        remindersAdapter.addAll(reminders);
        lvReminders.setAdapter(remindersAdapter);
    }

    @Override
    protected void registerViewEvents() {
        super.registerViewEvents();
        btnOK.setOnClickListener(view -> {
            if (DeviceUtil.isClickSafe()) {
                // The dialog is dismissed before the listener runs.
                this.dismiss();
                onResultListener.onOK();
            }
        });

        lvReminders.setOnItemClickListener((parent, lvView, position, id) -> {
            if (DeviceUtil.isClickSafe()) {
                // The row position indexes reminders directly, relying on the adapter holding the
                // same order it was filled with in setupViews.
                Reminder reminder = reminders.get(position);
                LogUtil.d("reminder: " + reminder);
                // A non-null answer means the reminder is done, so answered rows can't be
                // reopened.
                if (reminder.getAnswer() == null) {
                    openReminderDialog(reminder);
                }
            }
        });
    }

    private void openReminderDialog(Reminder reminder) {
        // Each slot gets a new object rather than being cleared, so uploads still running for an
        // earlier reminder keep their own media objects while this dialog starts with empty slots.
        for (int i = 0; i < reminderMediaPhoto.length; i++) {
            reminderMediaPhoto[i] = new EventReportMedia();
            reminderMediaPhoto[i].setMediaType(MediaType.IMAGE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialogTheme);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.reminder));
        builder.setCancelable(false);

        View inputView = getLayoutInflater().inflate(R.layout.dialog_reminder_result, null);

        RecyclerView rvAddPhoto = inputView.findViewById(R.id.rv_add_photo);
        ImageView ibAddPhoto = inputView.findViewById(R.id.iv_add_photo);
        ibAddPhoto.setOnClickListener(v -> {
            // Only the PRO licence may attach photos; any other licence gets a warning instead.
            if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
                int count = 0;
                // The target slot is the first empty one: the loop runs backwards, so the lowest
                // empty index is set last. Two filled out of four give slot 2.
                for (int i = reminderMediaPhoto.length - 1; i >= 0; i--) {
                    if (reminderMediaPhoto[i].getPath() == null) {
                        lastMediaPositionForReminder = i;
                    } else {
                        count++;
                    }
                }
                // When every slot is filled the click does nothing and the camera isn't started.
                if (count < reminderMediaPhoto.length) {
                    takePhotoForReminder();
                }
            } else {
                DialogUtil.showWarning(getBaseActivity(), R.string.restricted_version_message);
            }
        });

        rvAddPhoto.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvAddPhoto.setAdapter(photoAdapter);

        TextView reminderName = inputView.findViewById(R.id.tv_reminder_result);
        reminderName.setText(reminder.getName());
        EditText description = inputView.findViewById(R.id.txt_description);
        Button yesButton = inputView.findViewById(R.id.btn_yes);
        Button noButton = inputView.findViewById(R.id.btn_no);

        builder.setView(inputView);

        final AlertDialog dialog = builder.create();
        // The answer is set on the Reminder object held in reminders, so checkAllRemindersDone
        // sees it when sendReminderResult ends. The note is read when the button is pressed.
        yesButton.setOnClickListener(v -> {
            reminder.setAnswer(true);
            sendReminderResult(employeeJob, reminder, true, description.getText().toString());
            dialog.dismiss();
        });
        noButton.setOnClickListener(v -> {
            reminder.setAnswer(false);
            sendReminderResult(employeeJob, reminder, false, description.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    private void takePhotoForReminder() {
        // A new image file is made for each shot. CameraActivity takes its settings and listener
        // through static fields, which must be set before it is started.
        currentMediaFileForReminder = FileUtil.createImageFile(getBaseActivity());
        CameraActivity.mode = Mode.PICTURE;
        CameraActivity.file = currentMediaFileForReminder;
        CameraActivity.toggleFacing = false;
        CameraActivity.setOnCameraListener(new CameraAdapter() {
            @Override
            public void onPicture(PictureResult pictureResult) {
                LogUtil.e("LoginActivity picture");
                WeakReference<PictureResult> result = pictureResult == null ? null : new WeakReference<>(pictureResult);
                // A null picture result ends the callback without writing a file.
                if (result == null || result.get() == null) return;
                // The picture is written to the current file first; compression starts only after
                // that write completes.
                result.get().toFile(currentMediaFileForReminder, file -> createThumbnailPictureForReminder());
            }
        });
        startActivity(new Intent(getBaseActivity(), CameraActivity.class));
    }

    /**
     * Without a file there is nothing to compress, so a warning is shown instead.
     */
    private void createThumbnailPictureForReminder() {
        if (currentMediaFileForReminder != null) {
            // The progress dialog stays up until the compressor's listener runs.
            progress = DialogUtil.showProgress(getBaseActivity());
            ImageCompressorAsyncTask imageCompressorAsyncTask = new ImageCompressorAsyncTask();
            imageCompressorAsyncTask.setListener(imageFiles -> {
                progress.dismiss();
                if (imageFiles != null) {
                    // Index 0 of the result is stored as the photo path and index 1 as its
                    // thumbnail. The slot is read when the callback runs, so a change to
                    // lastMediaPositionForReminder before then redirects the photo.
                    reminderMediaPhoto[lastMediaPositionForReminder].setPath(imageFiles[0].getAbsolutePath());
                    reminderMediaPhoto[lastMediaPositionForReminder].setPathThumbnail(imageFiles[1].getAbsolutePath());
                    photoAdapter.notifyItemChanged(lastMediaPositionForReminder);
                } else {
                    LogUtil.e("--------- Create Thumb File NULL for reminder ********");
                }
            });
            imageCompressorAsyncTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    currentMediaFileForReminder
            );
        } else {
            DialogUtil.showWarning(getBaseActivity(), R.string.not_created_image_file);
        }
    }

    /**
     * Filled slots are counted first because the same total is passed to every upload, and the
     * report is saved only when that many results have come back. With 2 photos, the first
     * finished upload makes the list size 1 and nothing is saved; the second makes it 2 and the
     * report is saved.
     */
    private void sendReminderResult(EmployeeJob employeeJob, Reminder reminder, boolean isControlled, String description) {
        int mediaQuantity = 0;
        for (EventReportMedia eventReportMedia : reminderMediaPhoto) {
            if (eventReportMedia.getPath() != null) {
                mediaQuantity++;
            }
        }

        TaskReminderReport taskReminderReport = new TaskReminderReport();
        taskReminderReport.setReminderId(reminder.getId());
        taskReminderReport.setControlled(isControlled);
        taskReminderReport.setJobId(employeeJob.getTaskJobId());
        taskReminderReport.setReminderDescription(description);
        // The record ID comes from the host TaskFragment.
        taskReminderReport.setRecordId(taskFragment.taskRecordId);
        taskReminderReport.setRecordType(RecordType.JOB_REMINDER);
        taskReminderReport.setBranchId(MainActivity.branchId);
        // Device time in milliseconds since the epoch.
        taskReminderReport.setDeviceDate(System.currentTimeMillis());
        taskReminderReport.setReminderMedias(new ArrayList<>());

        // With no photos, nothing is uploaded and the report is saved at once.
        if (mediaQuantity == 0) {
            DbContext.getInstance().getTaskRecord().save(taskReminderReport);
        } else {
            for (EventReportMedia eventReportMedia : reminderMediaPhoto) {
                if (eventReportMedia.getPath() != null) {
                    sendFirebaseStorage(eventReportMedia, mediaQuantity, taskReminderReport);
                }
            }
        }
        // The list is refreshed so the answered row shows its new state, then the OK button is
        // checked.
        remindersAdapter.notifyDataSetChanged();
        checkAllRemindersDone();
    }

    /**
     * One unanswered reminder keeps OK disabled. Once enabled, nothing shown here disables it
     * again.
     */
    private void checkAllRemindersDone() {
        boolean isAnswersDone = true;
        for (Reminder reminder : reminders) {
            if (reminder.getAnswer() == null) {
                isAnswersDone = false;
                break;
            }
        }
        if (isAnswersDone) {
            btnOK.setEnabled(true);
            btnOK.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorPrimary));
        }
    }

    /**
     * Uploads one media and, when there is one, its thumbnail; each finished media adds one entry
     * to the report's media list, either a record or a null for a failure.
     */
    private void sendFirebaseStorage(EventReportMedia currentMedia, int totalMediaCount, TaskReminderReport taskReminderReport) {
        Uri file = Uri.fromFile(new File(currentMedia.getPath()));
        // A path with no last segment can't name the storage object, so the method returns without
        // uploading.
        if(file.getLastPathSegment() == null) {
            return;
        }

        Uri thumbFile = null;
        String mediaDirectory = null;

        // The storage folder depends on the media type. Only IMAGE and VIDEO have a thumbnail;
        // AUDIO doesn't.
        switch (currentMedia.getMediaType()) {
            case IMAGE:
                mediaDirectory = "images";
                thumbFile = Uri.fromFile(new File(currentMedia.getPathThumbnail()));
                break;
            case AUDIO:
                mediaDirectory = "audios";
                break;
            case VIDEO:
                mediaDirectory = "videos";
                thumbFile = Uri.fromFile(new File(currentMedia.getPathThumbnail()));
                break;
        }

        StorageReference mediaRef = FirebaseStorage.getInstance().getReference()
                .child("organization").child(MainActivity.organizationId).child("branch")
                .child(MainActivity.branchId).child("device").child(DeviceUtil.getSerialNumber())
                .child(mediaDirectory).child(file.getLastPathSegment());

        Uri finalThumbFile = thumbFile;
        // A failed upload leaves an empty entry, so the report is still saved, without that
        // media, once every upload has ended.
        OnFailureListener failed = e -> {
            LogUtil.e("Reminder media upload failed: " + e);
            taskReminderReport.getReminderMedias().add(null);
            saveWhenAllUploaded(taskReminderReport, totalMediaCount);
        };
        // The chain is: upload the file, get its download URL, then either record it straight away
        // or upload the thumbnail, get its URL and record both. A failure at any step goes to the
        // shared failed listener.
        mediaRef.putFile(file)
                .addOnSuccessListener(taskSnapshot -> mediaRef.getDownloadUrl()
                        .addOnSuccessListener(uri -> {
                            // With no usable thumbnail, the media is recorded with a null
                            // thumbnail URL.
                            if(finalThumbFile == null || finalThumbFile.getLastPathSegment() == null) {
                                addEventRecord(uri, null, taskSnapshot, currentMedia, taskReminderReport, totalMediaCount);
                            } else {
                                // Thumbnails are always stored under the images folder, whatever
                                // the media type.
                                StorageReference thumbRef = FirebaseStorage.getInstance().getReference()
                                        .child("organization").child(MainActivity.organizationId).child("branch")
                                        .child(MainActivity.branchId).child("device").child(DeviceUtil.getSerialNumber())
                                        .child("images").child(finalThumbFile.getLastPathSegment());

                                thumbRef.putFile(finalThumbFile)
                                        .addOnSuccessListener(thumbTaskSnapshot -> thumbRef.getDownloadUrl()
                                                .addOnSuccessListener(thumbUri -> {
                                                    addEventRecord(uri, thumbUri, taskSnapshot, currentMedia, taskReminderReport, totalMediaCount);
                                                }).addOnFailureListener(failed))
                                        .addOnFailureListener(failed);
                            }
                        }).addOnFailureListener(failed))
                .addOnFailureListener(failed);
    }

    /**
     * Turns a finished upload into an EventMedia on the report, deletes the uploaded local files,
     * then tries to save.
     */
    private void addEventRecord(Uri uri, Uri thumbUri, UploadTask.TaskSnapshot taskSnapshot, EventReportMedia currentMedia, TaskReminderReport taskReminderReport, int totalMediaCount) {
        EventMedia eventMedia = new EventMedia();
        eventMedia.setMediaType(currentMedia.getMediaType());

        // The storage path is set only when the snapshot has metadata.
        if (taskSnapshot.getMetadata() != null) {
            eventMedia.setStorageURL(taskSnapshot.getMetadata().getPath());
        }
        eventMedia.setDownloadURL(String.valueOf(uri));
        if (thumbUri != null) {
            eventMedia.setDownloadThumbnailURL(String.valueOf(thumbUri));
        }
        taskReminderReport.getReminderMedias().add(eventMedia);

        // The local file is deleted after its upload. The thumbnail is deleted only when it was
        // uploaded and the main file's deletion succeeded.
        File eventReportFile = new File(currentMedia.getPath());
        boolean success = false;
        if (eventReportFile.exists()) {
            success = eventReportFile.delete();
        }
        if (thumbUri != null) {
            if (success) {
                File thumbFile = new File(currentMedia.getPathThumbnail());
                boolean thumbDeleted = false;
                if (thumbFile.exists()) {
                    thumbDeleted = thumbFile.delete();
                }
                if (thumbDeleted) {
                    LogUtil.e("Thumb file Deleted");
                }
            }
        }

        // Save the report only once every media of it has been uploaded
        saveWhenAllUploaded(taskReminderReport, totalMediaCount);
    }

    /**
     * The list reaches the total only after the last upload has finished, so the report is saved
     * once. Nulls from failed uploads are removed first: with 3 photos and one failure, [m, null,
     * m] has size 3, so it is saved with 2 medias.
     */
    private void saveWhenAllUploaded(TaskReminderReport taskReminderReport, int totalMediaCount) {
        if (taskReminderReport.getReminderMedias().size() == totalMediaCount) {
            taskReminderReport.getReminderMedias().removeAll(Collections.singleton(null));
            DbContext.getInstance().getTaskRecord().save(taskReminderReport);
        }
    }

    /**
     * Retakes the photo for the given slot: the slot becomes the target, and the new photo
     * replaces its paths in reminderMediaPhoto once compression ends. Types other than IMAGE do
     * nothing.
     */
    public void runMediaActionForReminder(Integer position, EventReportMedia[] eventReportMedia) {
        lastMediaPositionForReminder = position;
        EventReportMedia media = eventReportMedia[position];
        switch (media.getMediaType()) {
            case IMAGE:
                takePhotoForReminder();
                break;
        }
    }

    /**
     * After confirmation, deletes the slot's file and thumbnail. The slot is emptied if either
     * deletion worked; if neither did, only an error is logged and the slot keeps its paths.
     */
    public void runMediaDeleteActionForReminder(Integer position, EventReportMedia[] eventReportMedia) {
        DialogUtil.showYesNoSelection(getBaseActivity(), R.drawable.ic_rubbish_bin,
                R.string.confirmation, R.string.file_delete_dialog_message, (dialog, which) -> {
                    boolean success = false;
                    File file = new File(eventReportMedia[position].getPath());
                    if (file.exists()) {
                        success = file.delete();
                    }
                    boolean thumbSuccess = false;
                    File thumbFile = new File(eventReportMedia[position].getPathThumbnail());
                    if (thumbFile.exists()) {
                        thumbSuccess = thumbFile.delete();
                    }
                    if (success || thumbSuccess) {
                        eventReportMedia[position].setPath(null);
                        eventReportMedia[position].setPathThumbnail(null);
                        EventReportMedia media = eventReportMedia[position];
                        switch (media.getMediaType()) {
                            case IMAGE:
                                // Only IMAGE slots refresh photoAdapter, since that adapter shows
                                // photos.
                                photoAdapter.notifyItemChanged(position);
                                break;
                        }
                        DialogUtil.showSnackBar(getBaseActivity(),
                                getBaseActivity(MainActivity.class).getCoordinator(), R.string.event_file_deleted);
                    } else {
                        LogUtil.e("Error ************ delete file --------");
                    }
                });
    }

    /**
     * Opens the slot's image in another app through a FileProvider URI with read permission
     * granted. The authority is the package name followed by the file_provider string.
     */
    public void runMediaPreviewActionForReminder(Integer position, EventReportMedia[] eventReportMedia) {
        EventReportMedia media = eventReportMedia[position];
        switch (media.getMediaType()) {
            case IMAGE:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        FileProvider.getUriForFile(getBaseActivity(),
                                getBaseActivity(MainActivity.class).getPackageName() + getString(R.string.file_provider),
                                new File(media.getPath())))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                break;
        }
    }
}
