/*
 * Collects an event report or a judicial event report. The user picks the report type, an event
 * from the matching list, recipients, and up to a licence-dependent number of photos, audio clips
 * and videos; the report is then written through DbContext. Each media kind lives in a fixed array
 * of slots shared with its list adapter. A capture method records the target slot in
 * lastMediaPosition and the file in the static currentMediaFile, and the asynchronous result
 * (camera listener, activity result or compressor callback) fills that slot and refreshes its row.
 * Time, date, scene, witness and description come from public static fields that btn_send reads
 * and onDestroy clears. On send, a report without media is written at once; otherwise each file is
 * uploaded to Firebase Storage, and addEventRecord writes the report when the number of recorded
 * media entries reaches the number of filled slots.
 */
package com.bravofen.guardware.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.activity.custom.SoundRecorderActivity;
import com.bravofen.guardware.adapter.EventPagerAdapter;
import com.bravofen.guardware.adapter.EventReportRecyclerListAdapter;
import com.bravofen.guardware.adapter.EventSelectionDialogAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Employee;
import com.bravofen.guardware.model.entity.Event;
import com.bravofen.guardware.model.entity.EventMedia;
import com.bravofen.guardware.model.entity.EventReport;
import com.bravofen.guardware.model.entity.EventReportMedia;
import com.bravofen.guardware.model.entity.EventReportType;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.model.entity.MediaType;
import com.bravofen.guardware.sdk.adapter.CameraAdapter;
import com.bravofen.guardware.sdk.compressor.ImageCompressorAsyncTask;
import com.bravofen.guardware.sdk.compressor.VideoCompressorAsyncTask;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.view.HeightWrappingViewPager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventReportActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult handles only these two, and only
     * the system video camera path uses REQUEST_VIDEO_CAPTURE, because the in-app camera reports
     * through a listener instead.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    private static final int REQUEST_AUDIO_CAPTURE = 2;

    @BindView(R.id.tv_event_report) TextView tv_event_report;
    @BindView(R.id.tv_judicial_event_report) TextView tv_judicial_event_report;
    @BindView(R.id.btn_event_type) Button btn_event_type;
    @BindView(R.id.btn_add_recipients) Button btn_add_recipients;
    @BindView(R.id.rv_add_photo) RecyclerView rv_add_photo;
    @BindView(R.id.rv_add_sound) RecyclerView rv_add_sound;
    @BindView(R.id.rv_add_video) RecyclerView rv_add_video;
    @BindView(R.id.tl_tabDots) TabLayout tl_tabDots;
    @BindView(R.id.vp_event_items) HeightWrappingViewPager vp_event_items;
    @BindView(R.id.clt_coordinator) ConstraintLayout clt_coordinator;

    /**
     * Each adapter is built over the matching slot array in init, so a slot updated in place shows
     * after notifyItemChanged at its index.
     */
    private EventReportRecyclerListAdapter photoAdapter;
    private EventReportRecyclerListAdapter soundAdapter;
    private EventReportRecyclerListAdapter videoAdapter;

    /**
     * File of the capture in progress, created by takePhoto or takeVideo and read later by the
     * camera listener, createThumbnailPicture, createThumbnailVideo, checkSizeForEdit and
     * editVideo; it is static, so it keeps its value across instances of this activity, and each
     * new capture replaces it.
     */
    private static File currentMediaFile;
    /**
     * Fixed-size slot arrays, one per media kind; a slot with a null path is empty. Their lengths
     * come from the licence in init and are not changed afterwards.
     */
    private EventReportMedia[] eventReportMediaPhoto;
    private EventReportMedia[] eventReportMediaSound;
    private EventReportMedia[] eventReportMediaVideo;
    /**
     * Index of the slot that the next asynchronous capture result is written to; a single field
     * serves all three kinds, so a result is stored at whatever index was set last.
     */
    private int lastMediaPosition;

    /**
     * Chooses which event list btn_event_type offers and which DbContext send method is called; it
     * starts as a plain event report.
     */
    private EventReportType eventReportType = EventReportType.EVENT_REPORT;
    /**
     * Employee ids picked in the recipients dialog; kept across dialog openings and pruned of ids
     * no longer in MainActivity.employeesEmail each time the dialog opens.
     */
    private final List<String> selectedRecipientSet = new ArrayList<>();
    private Event selectedEvent;

    /**
     * Progress dialog shown while a photo or video is processed; it is reassigned on each capture
     * and dismissed by the compressor callbacks or by checkSizeForEdit.
     */
    MaterialDialog progress;

    /**
     * Report texts read by btn_send; nothing in this class assigns them, and onDestroy resets them
     * to null.
     */
    public static String timeText, dateText;
    public static String sceneText;
    public static String witnessText;
    public static String descriptionText;

    public EventReportActivity() {
        super(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_event_report;
    }

    @Override
    protected void init() {
        // Slot counts depend on the licence: PRO uses the APP limits, and any other licence uses
        // the light-version limits.
        int photoLength, soundLength, videoLength;

        if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
            photoLength = Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT;
            soundLength = Constants.APP.MAX_EVENT_REPORT_AUDIO_COUNT;
            videoLength = Constants.APP.MAX_EVENT_REPORT_VIDEO_COUNT;
        } else {
            photoLength = Constants.SETTING.LIGHT_VERSION_MAX_IMAGE_COUNT;
            soundLength = Constants.SETTING.LIGHT_VERSION_MAX_AUDIO_COUNT;
            videoLength = Constants.SETTING.LIGHT_VERSION_MAX_VIDEO_COUNT;
        }

        eventReportMediaPhoto = new EventReportMedia[photoLength];
        eventReportMediaSound = new EventReportMedia[soundLength];
        eventReportMediaVideo = new EventReportMedia[videoLength];

        photoAdapter = new EventReportRecyclerListAdapter(this, eventReportMediaPhoto);
        soundAdapter = new EventReportRecyclerListAdapter(this, eventReportMediaSound);
        videoAdapter = new EventReportRecyclerListAdapter(this, eventReportMediaVideo);

        // Every slot is pre-filled with an empty media of its kind, so the rest of the class can
        // treat a null path as an empty slot and call getMediaType on any slot.
        for (int i = 0; i < eventReportMediaPhoto.length; i++) {
            eventReportMediaPhoto[i] = new EventReportMedia();
            eventReportMediaPhoto[i].setMediaType(MediaType.IMAGE);
        }

        for (int i = 0; i < eventReportMediaSound.length; i++) {
            eventReportMediaSound[i] = new EventReportMedia();
            eventReportMediaSound[i].setMediaType(MediaType.AUDIO);
        }

        for (int i = 0; i < eventReportMediaVideo.length; i++) {
            eventReportMediaVideo[i] = new EventReportMedia();
            eventReportMediaVideo[i].setMediaType(MediaType.VIDEO);
        }
    }

    @Override
    protected void setupViews() {
        // Each media kind gets its own horizontal row of slots.
        rv_add_photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_add_photo.setAdapter(photoAdapter);

        rv_add_sound.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_add_sound.setAdapter(soundAdapter);

        rv_add_video.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_add_video.setAdapter(videoAdapter);

        // The pager's pages come from EventPagerAdapter, and setupWithViewPager makes the tab
        // layout show one dot per page, following the pager.
        vp_event_items.setAdapter(new EventPagerAdapter(this));
        vp_event_items.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tl_tabDots.setupWithViewPager(vp_event_items, true);
    }

    /**
     * Bound to the same views as the specific handlers below, so a tap on any of them also hides
     * the soft keyboard of whichever field had focus.
     */
    @OnClick({R.id.tv_event_report, R.id.tv_judicial_event_report, R.id.iv_add_photo,
            R.id.iv_add_sound, R.id.btn_event_type, R.id.iv_add_video, R.id.btn_add_recipients, R.id.btn_send})
    void click() {
        editTextClearFocus();
    }

    @OnClick(R.id.tv_event_report)
    void tv_event_report() {
        // Styles this tab as selected and the judicial tab as unselected; the selected tab is
        // drawn at full text width and the other narrowed to 0.9.
        tv_event_report.setTextColor(Color.WHITE);
        tv_event_report.setBackgroundResource(R.drawable.event_report_type_button_underline_selected);
        tv_event_report.setTextScaleX(1.0F);

        tv_judicial_event_report.setTextColor(ContextCompat.getColor(this, R.color.event_report_button_bg));
        tv_judicial_event_report.setBackgroundResource(R.drawable.event_report_type_button_underline_unselected);
        tv_judicial_event_report.setTextScaleX(0.9F);

        // Changing type clears the chosen event, since it came from the other type's list, and
        // restores the button's prompt; re-tapping the active tab keeps the selection.
        if (eventReportType != EventReportType.EVENT_REPORT) {
            selectedEvent = null;
            btn_event_type.setText(getString(R.string.status_type));
        }

        eventReportType = EventReportType.EVENT_REPORT;
    }

    @OnClick(R.id.tv_judicial_event_report)
    void tv_judicial_event_report() {
        tv_judicial_event_report.setTextColor(Color.WHITE);
        tv_judicial_event_report.setBackgroundResource(R.drawable.event_report_type_button_underline_selected);
        tv_judicial_event_report.setTextScaleX(1.0F);

        tv_event_report.setTextColor(ContextCompat.getColor(this, R.color.event_report_button_bg));
        tv_event_report.setBackgroundResource(R.drawable.event_report_type_button_underline_unselected);
        tv_event_report.setTextScaleX(0.9F);

        // Same rule for the judicial type, with the event-type prompt as the button text.
        if (eventReportType != EventReportType.JUDICIAL_EVENT_REPORT) {
            selectedEvent = null;
            btn_event_type.setText(getString(R.string.event_type));
        }

        eventReportType = EventReportType.JUDICIAL_EVENT_REPORT;
    }

    @OnClick(R.id.iv_add_photo)
    void iv_add_photo() {
        int filledCount = 0;
        int position = 0;
        // The loop leaves lastMediaPosition on the last empty slot, not the first: for [filled,
        // empty, empty] it becomes 2. filledCount counts filled slots, so capture starts only when
        // at least one slot is empty. When all are full, lastMediaPosition keeps its previous value.
        for (EventReportMedia eventReportMedia : eventReportMediaPhoto) {
            if (eventReportMedia.getPath() == null) {
                lastMediaPosition = position;
            } else {
                filledCount++;
            }
            position++;
        }

        // With 3 slots all filled, filledCount is 3 and no capture starts, so a full row is never
        // overwritten from this button.
        if (filledCount < eventReportMediaPhoto.length) {
            takePhoto();
        }
    }

    @OnClick(R.id.iv_add_sound)
    void iv_add_sound() {
        int filledCount = 0;
        int position = 0;
        // Picks the target slot as iv_add_photo does; the recorder's result fills
        // eventReportMediaSound[lastMediaPosition] in onActivityResult.
        for (EventReportMedia eventReportMedia : eventReportMediaSound) {
            if (eventReportMedia.getPath() == null) {
                lastMediaPosition = position;
            } else {
                filledCount++;
            }
            position++;
        }

        if (filledCount < eventReportMediaSound.length) {
            takeSound();
        }
    }

    @OnClick(R.id.iv_add_video)
    void iv_add_video() {
        int filledCount = 0;
        int position = 0;
        // Same scan for video slots; the result arrives through the camera listener or
        // onActivityResult, and both end in createThumbnailVideo.
        for (EventReportMedia eventReportMedia : eventReportMediaVideo) {
            if (eventReportMedia.getPath() == null) {
                lastMediaPosition = position;
            } else {
                filledCount++;
            }
            position++;
        }

        if (filledCount < eventReportMediaVideo.length) {
            takeVideo();
        }
    }

    @OnClick(R.id.btn_event_type)
    void btn_event_type() {
        // The dialog lists MainActivity.events for a plain report and MainActivity.judicialEvents
        // otherwise, so the chosen event matches eventReportType; the tab handlers clear it when
        // the type changes.
        EventSelectionDialogAdapter adapter = new EventSelectionDialogAdapter(this);

        if (eventReportType == EventReportType.EVENT_REPORT) {
            adapter.addAll(MainActivity.events);
        } else {
            adapter.addAll(MainActivity.judicialEvents);
        }

        DialogUtil.showSelectionListDialog(this, R.drawable.ic_24dp_event_report, getString(R.string.please_select_type),
                adapter, (dialog, which) -> {
                    // The picked item becomes the report's event; btn_send refuses to continue
                    // while it is null, and a null item leaves the button text unchanged.
                    selectedEvent = adapter.getItem(which);

                    if (selectedEvent != null) {
                        btn_event_type.setText(selectedEvent.getName());
                    }
                });
    }

    @OnClick(R.id.btn_add_recipients)
    void btn_add_recipients() {
        // The dialog is built only when DeviceUtil.isClickSafe returns true.
        if (DeviceUtil.isClickSafe()) {
            // A copy of the employee list fixes the order of dialog rows, so the index passed to
            // the multi-choice listener maps to employees.get(which) while the dialog is open.
            final List<Employee> employees = new ArrayList<>(MainActivity.employeesEmail);

            // Drops selected ids whose employee is no longer listed, so the count shown after OK
            // covers only employees that appear in the dialog; for example, a selection of [a, b]
            // with only a listed leaves [a].
            for (Iterator<String> iterator = selectedRecipientSet.iterator(); iterator.hasNext(); ) {
                final String employeeId = iterator.next();
                boolean isExist = false;

                for (Employee employee : employees) {
                    if (employee.getId().equals(employeeId)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    iterator.remove();
                }
            }

            // nameList and checkedItems run parallel to employees: row i shows that employee's
            // upper-cased full name and starts checked if its id is already selected.
            final boolean[] checkedItems = new boolean[employees.size()];
            final String[] nameList = new String[employees.size()];
            int i = 0;

            for (Employee employee : employees) {
                nameList[i] = String.format("%s %s", employee.getFirstName(), employee.getLastName()).toUpperCase();
                checkedItems[i] = selectedRecipientSet.contains(employee.getId());
                i++;
            }

            DeviceUtil.playSound(this, R.raw.dialog);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.add_recipients);
            // OK shows the recipient count on the button, or the plain prompt when none are
            // selected.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                if (selectedRecipientSet.size() > 0) {
                    btn_add_recipients.setText(getString(R.string.recipient_count, selectedRecipientSet.size()));
                } else {
                    btn_add_recipients.setText(R.string.add_recipients);
                }

                dialog.dismiss();
            });

            // Checking adds the row's employee id and unchecking removes it; a row can only be
            // checked from an unchecked state, so this listener does not add an id twice.
            builder.setMultiChoiceItems(nameList, checkedItems, (dialog, which, isChecked) -> {
                if (isChecked) {
                    selectedRecipientSet.add(employees.get(which).getId());
                } else {
                    selectedRecipientSet.remove(employees.get(which).getId());
                }
            });

            // Back and outside taps do not close the dialog, so closing it goes through OK, which
            // refreshes the button text.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            // The positive button exists only once the dialog is shown, so its text colour is set
            // in the show listener.
            dialog.setOnShowListener(shownDialog -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).
                    setTextColor(ContextCompat.getColor(EventReportActivity.this, android.R.color.black)));

            dialog.show();
        }
    }

    @OnClick(R.id.btn_send)
    void btn_send() {
        // Sending requires an event; otherwise a snackbar asks for a type and nothing else
        // happens.
        if (selectedEvent == null) {
            DialogUtil.showSnackBar(this, clt_coordinator, R.string.please_select_type);
        } else {
            DialogUtil.showYesNoSelection(this, R.mipmap.ic_launcher, R.string.confirmation,
                    R.string.emergency_event_confirm, (dialog, which) -> {
                        // The report is built inside the confirmation callback, so it takes the
                        // recipients, texts and location as they are when the user confirms.
                        EventReport eventReport = new EventReport();
                        eventReport.setEmployeeId(AppConfig.getInstance().getEmployee().getId());
                        eventReport.setDeviceId(DeviceUtil.getSerialNumber());
                        eventReport.setEventId(selectedEvent.getId());
                        eventReport.setRecipientIds(selectedRecipientSet);
                        eventReport.setEventMedias(new ArrayList<>());
                        eventReport.setBranchId(MainActivity.branchId);
                        // Event time comes from the static date and time texts; deviceDate below
                        // is the phone's clock in milliseconds, while date is filled in by the
                        // Firestore server on write.
                        eventReport.setEventTime(DateUtil.getDateTimeToTimestamp(dateText, timeText));

                        eventReport.setEventScene(sceneText);
                        eventReport.setEventWitness(witnessText);

                        // A task record id is attached only when AppConfig has one.
                        if (AppConfig.getInstance().getTaskRecordId() != null) {
                            eventReport.setRecordId(AppConfig.getInstance().getTaskRecordId());
                        }

                        eventReport.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
                        eventReport.setDescription(descriptionText);
                        eventReport.setDeviceDate(System.currentTimeMillis());
                        eventReport.setDate(FieldValue.serverTimestamp());

                        // firebaseCount is the number of filled slots over all three kinds; for
                        // example, 2 photos, 0 sounds and 1 video give 3, and addEventRecord sends
                        // the report once eventMedias holds that many entries.
                        int firebaseCount = 0;

                        for (EventReportMedia eventReportMedia : eventReportMediaPhoto) {
                            if (eventReportMedia.getPath() != null)
                                firebaseCount++;
                        }

                        for (EventReportMedia eventReportMedia : eventReportMediaSound) {
                            if (eventReportMedia.getPath() != null)
                                firebaseCount++;
                        }

                        for (EventReportMedia eventReportMedia : eventReportMediaVideo) {
                            if (eventReportMedia.getPath() != null)
                                firebaseCount++;
                        }

                        // With no media the report is written immediately and the activity closes
                        // without setting a result.
                        if (firebaseCount == 0) {
                            if (eventReportType == EventReportType.EVENT_REPORT) {
                                DbContext.getInstance().getEvent().sendEventReport(eventReport);
                            } else {
                                DbContext.getInstance().getEvent().sendJudicialEventReport(eventReport);
                            }

                            finish();
                        } else {
                            // Each filled slot starts its own upload chain; all chains share
                            // eventReport and firebaseCount, and each chain that starts an upload
                            // ends in one addEventRecord call.
                            for (EventReportMedia eventReportMedia : eventReportMediaPhoto) {
                                if (eventReportMedia.getPath() != null)
                                    sendFirebaseStorage(eventReportMedia, firebaseCount, eventReport);
                            }

                            for (EventReportMedia eventReportMedia : eventReportMediaSound) {
                                if (eventReportMedia.getPath() != null)
                                    sendFirebaseStorage(eventReportMedia, firebaseCount, eventReport);
                            }

                            for (EventReportMedia eventReportMedia : eventReportMediaVideo) {
                                if (eventReportMedia.getPath() != null)
                                    sendFirebaseStorage(eventReportMedia, firebaseCount, eventReport);
                            }

                            // The activity closes without waiting for uploads and returns
                            // RESULT_OK with FIREBASE_TASK set to true; the report itself is
                            // written later from addEventRecord.
                            Intent intent = new Intent();
                            intent.putExtra("FIREBASE_TASK", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A finished system-camera video has been written to currentMediaFile through
        // EXTRA_OUTPUT, so only the thumbnail and the size check remain. Cancelled or failed
        // captures are ignored and the slot stays empty.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            createThumbnailVideo();
        } else if (requestCode == REQUEST_AUDIO_CAPTURE && resultCode == RESULT_OK) {
            // The recorder returns the saved file's path in the PATH extra; it goes into the slot
            // chosen before the recorder started.
            String path = data.getStringExtra("PATH");
            LogUtil.e("Test path: " + path);

            eventReportMediaSound[lastMediaPosition].setPath(path);
            soundAdapter.notifyItemChanged(lastMediaPosition);
            rv_add_sound.smoothScrollToPosition(lastMediaPosition);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static fields outlive the activity, so clearing them here keeps a later report from
        // starting with this one's text.
        descriptionText = null;
        sceneText = null;
        witnessText = null;
        dateText = null;
        timeText = null;
    }

    private void takePhoto() {
        // A new image file is created for every capture, and CameraActivity is configured through
        // its static mode, file, toggleFacing and listener before it starts: picture mode, with
        // the facing toggle off.
        currentMediaFile = FileUtil.createImageFile(this);
        CameraActivity.mode = Mode.PICTURE;
        CameraActivity.file = currentMediaFile;
        CameraActivity.toggleFacing = false;

        CameraActivity.setOnCameraListener(new CameraAdapter() {
            @Override
            public void onPicture(PictureResult result) {
                LogUtil.e("LoginActivity picture");

                // A null result returns without touching the slot. Otherwise the picture is
                // written to currentMediaFile, and once that is done createThumbnailPicture
                // compresses it and fills the slot.
                WeakReference<PictureResult> ref = result != null ? new WeakReference<>(result) : null;
                PictureResult data = ref != null ? ref.get() : null;

                if (data == null)
                    return;

                data.toFile(currentMediaFile, file -> createThumbnailPicture());
            }
        });

        startActivity(new Intent(this, CameraActivity.class));
    }

    private void takeSound() {
        // The recorder's result comes back to onActivityResult under REQUEST_AUDIO_CAPTURE.
        Intent intent = new Intent(this, SoundRecorderActivity.class);
        startActivityForResult(intent, REQUEST_AUDIO_CAPTURE);
    }

    private void takeVideo() {
        currentMediaFile = FileUtil.createVideoFile(this);

        // With DEFAULT_DEVICE_CAMERA off, the in-app camera records and its onVideo listener
        // continues; with it on, the system camera app records through an intent and the result
        // arrives in onActivityResult.
        if (!Constants.APP.DEFAULT_DEVICE_CAMERA) {
            CameraActivity.mode = Mode.VIDEO;
            CameraActivity.file = currentMediaFile;
            CameraActivity.toggleFacing = false;

            CameraActivity.setOnCameraListener(new CameraAdapter() {
                @Override
                public void onVideo(VideoResult result) {
                    LogUtil.e("LoginActivity video");

                    // As with pictures, a null result leaves the slot empty; otherwise
                    // createThumbnailVideo works from currentMediaFile.
                    WeakReference<VideoResult> ref = result != null ? new WeakReference<>(result) : null;
                    VideoResult data = ref != null ? ref.get() : null;

                    if (data == null)
                        return;

                    createThumbnailVideo();
                }
            });

            startActivity(new Intent(this, CameraActivity.class));
        } else {
            // The system camera receives quality and duration limits, and a FileProvider content
            // URI for currentMediaFile as its output, whose authority is the package name followed
            // by the file_provider string.
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Constants.APP.VIDEO_QUALITY_HIGHEST_OR_LOWER);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Constants.APP.VIDEO_MAX_TIME_SECONDS);

            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    getPackageName() + getString(R.string.file_provider), currentMediaFile));

            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    private void editTextClearFocus() {
        // The keyboard is hidden only when some view has focus, since that view's window token is
        // needed.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void createThumbnailPicture() {
        // currentMediaFile is null when FileUtil could not create the image file; then a warning
        // is shown and no slot changes.
        if (currentMediaFile != null) {
            progress = DialogUtil.showProgress(this);
            ImageCompressorAsyncTask imageCompressorAsyncTask = new ImageCompressorAsyncTask();
            // The compressor returns two files: index 0 becomes the slot's path and index 1 its
            // thumbnail. A null result only logs, leaving the slot empty, and the progress dialog
            // is dismissed either way.
            imageCompressorAsyncTask.setListener(files -> {
                progress.dismiss();

                if (files != null) {
                    eventReportMediaPhoto[lastMediaPosition].setPath(files[0].getAbsolutePath());
                    eventReportMediaPhoto[lastMediaPosition].setPathThumbnail(files[1].getAbsolutePath());
                    photoAdapter.notifyItemChanged(lastMediaPosition);
                    rv_add_photo.smoothScrollToPosition(lastMediaPosition);
                } else {
                    LogUtil.e("--------- Create Thumb File NULL ********");
                }
            });

            // Runs on the thread-pool executor, so several compressions can run in parallel rather
            // than queueing behind other AsyncTasks.
            imageCompressorAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentMediaFile);
        } else {
            DialogUtil.showWarning(this, R.string.not_created_image_file);
        }
    }

    private void createThumbnailVideo() {
        if (currentMediaFile != null) {
            progress = DialogUtil.showProgress(this);
            // The thumbnail is a mini-size frame taken from the video and saved to a file by
            // FileUtil; checkSizeForEdit then decides whether the video is re-encoded.
            File thumbnail = FileUtil.getUriForBitmap(this, ThumbnailUtils.createVideoThumbnail(currentMediaFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
            checkSizeForEdit(thumbnail);
        } else {
            DialogUtil.showWarning(this, R.string.not_created_video_file);
        }
    }

    private void checkSizeForEdit(File currentMiniKindImageFile) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Reads the recorded video's dimensions, rotation and bitrate from its metadata, then
        // releases the retriever before deciding.
        mediaMetadataRetriever.setDataSource(currentMediaFile.getAbsolutePath());

        final int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        final int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        final int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        final long bitrate = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtil.e("width: " + width + " height: " + height + " rotation: " + rotation + " bitrate: " + bitrate);

        // There are three cases. A video larger than the default output in either dimension is
        // re-encoded at the default size. A smaller one from the system camera is re-encoded at
        // the default size divided by 1.2 and truncated, so 1000 would give 833. A smaller in-app
        // video is stored as captured.
        if (width > Constants.APP.VIDEO_DEFAULT_OUT_WIDTH || height > Constants.APP.VIDEO_DEFAULT_OUT_HEIGHT) {
            int outW = Constants.APP.VIDEO_DEFAULT_OUT_WIDTH;
            int outH = Constants.APP.VIDEO_DEFAULT_OUT_HEIGHT;
            LogUtil.e("outW: " + outW + " outH: " + outH);
            editVideo(outW, outH, currentMiniKindImageFile);
        } else {
            if (Constants.APP.DEFAULT_DEVICE_CAMERA) {
                int outW = (int) (Constants.APP.VIDEO_DEFAULT_OUT_WIDTH / 1.2F);
                int outH = (int) (Constants.APP.VIDEO_DEFAULT_OUT_HEIGHT / 1.2F);
                LogUtil.e("outW: " + outW + " outH: " + outH);
                editVideo(outW, outH, currentMiniKindImageFile);
            } else {
                // Only this branch dismisses the progress dialog here; in the other two,
                // editVideo's callback does it.
                setMediaList(currentMediaFile, currentMiniKindImageFile);

                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    private void editVideo(int outW, int outH, File currentMiniKindFile) {
        final int bitrateMultiplier;

        // Bitrate is a multiple of VIDEO_MIN_BIT_RATE: a size percentage up to 10 gives 2, and
        // above that the percentage divided by 10 and truncated, so 35 gives 3.
        if (Constants.APP.VIDEO_SIZE_PERCENTAGE <= 10) {
            bitrateMultiplier = 2;
        } else {
            bitrateMultiplier = Constants.APP.VIDEO_SIZE_PERCENTAGE / 10;
        }

        LogUtil.e("bitrate: " + bitrateMultiplier);

        // The params are the input and output paths: the captured file and a new path from
        // FileUtil.getVideoFilePath.
        String[] params = new String[2];
        params[0] = currentMediaFile.getAbsolutePath();
        params[1] = FileUtil.getVideoFilePath().getPath();

        int bitRate = bitrateMultiplier * Constants.APP.VIDEO_MIN_BIT_RATE;
        VideoCompressorAsyncTask videoCompressorAsyncTask = new VideoCompressorAsyncTask(outW, outH, bitRate);
        // On success the compressed file, not currentMediaFile, fills the slot together with the
        // earlier thumbnail; if no thumbnail file was made, a warning is shown and the slot stays
        // empty. A failed compression closes the activity, after a warning if the window has
        // focus.
        videoCompressorAsyncTask.setListener(path -> {
            if (path != null) {
                if (currentMiniKindFile != null) {
                    setMediaList(new File(path), currentMiniKindFile);
                } else {
                    DialogUtil.showWarning(this, R.string.not_created_mini_kind_video);
                }
            } else {
                if (hasWindowFocus()) {
                    DialogUtil.showWarning(this, R.string.video_compressor_error, (dialog, which) -> finish());
                } else {
                    finish();
                }
            }

            if (progress != null) {
                progress.dismiss();
            }
        });

        videoCompressorAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void setMediaList(final File videoPath, final File miniKindImagePath) {
        // Writes the video and thumbnail paths into the slot chosen before capture and refreshes
        // that row.
        eventReportMediaVideo[lastMediaPosition].setPath(videoPath.getAbsolutePath());
        eventReportMediaVideo[lastMediaPosition].setPathThumbnail(miniKindImagePath.getAbsolutePath());
        videoAdapter.notifyItemChanged(lastMediaPosition);
        rv_add_video.smoothScrollToPosition(lastMediaPosition);
    }

    private void sendFirebaseStorage(EventReportMedia eventReportMedia, int firebaseCount, EventReport eventReport) {
        // Uploads the slot's file, then its thumbnail, and hands the results to addEventRecord; a
        // path whose URI has no last segment returns without uploading or adding an entry.
        Uri uri = Uri.fromFile(new File(eventReportMedia.getPath()));

        if (uri.getLastPathSegment() == null)
            return;

        final String storagePath;
        final Uri thumbnailUri;

        // Photos and videos carry a thumbnail and are stored under images or videos; audio has
        // none and goes under audios.
        switch (eventReportMedia.getMediaType()) {
            case IMAGE:
                thumbnailUri = Uri.fromFile(new File(eventReportMedia.getPathThumbnail()));
                storagePath = "images";
                break;
            case VIDEO:
                thumbnailUri = Uri.fromFile(new File(eventReportMedia.getPathThumbnail()));
                storagePath = "videos";
                break;
            case AUDIO:
                thumbnailUri = null;
                storagePath = "audios";
                break;
            default:
                thumbnailUri = null;
                storagePath = null;
                break;
        }

        // The storage path is organization, organizationId, branch, branchId, device, the device
        // serial, the kind folder and then the file name.
        StorageReference reference = FirebaseStorage.getInstance().getReference().child("organization").child(MainActivity.organizationId).
                child("branch").child(MainActivity.branchId).child("device").child(DeviceUtil.getSerialNumber()).
                child(storagePath).child(uri.getLastPathSegment());

        // A failed upload or URL lookup still counts toward the total, as an entry without URLs,
        // so the report goes out with the media that did arrive.
        OnFailureListener onFailure = e -> addEventRecord(null, null, null, eventReportMedia, eventReport, firebaseCount);

        reference.putFile(uri).addOnSuccessListener(taskSnapshot -> {
            reference.getDownloadUrl().addOnSuccessListener(downloadUri -> {
                if (thumbnailUri != null && thumbnailUri.getLastPathSegment() != null) {
                    // Thumbnails of both photos and videos go to the images folder of the same
                    // device path.
                    StorageReference thumbnailReference = FirebaseStorage.getInstance().getReference().child("organization").
                            child(MainActivity.organizationId).child("branch").child(MainActivity.branchId).
                            child("device").child(DeviceUtil.getSerialNumber()).child("images").
                            child(thumbnailUri.getLastPathSegment());

                    // The thumbnail is uploaded only after the main file's download URL is known,
                    // so addEventRecord receives both URLs together. A failed thumbnail leaves the
                    // entry with the main file's URL alone.
                    OnFailureListener onThumbnailFailure = e -> addEventRecord(downloadUri, null, taskSnapshot, eventReportMedia, eventReport, firebaseCount);
                    thumbnailReference.putFile(thumbnailUri).addOnSuccessListener(thumbnailSnapshot ->
                            thumbnailReference.getDownloadUrl().addOnSuccessListener(thumbnailDownloadUri ->
                                    addEventRecord(downloadUri, thumbnailDownloadUri, taskSnapshot, eventReportMedia, eventReport, firebaseCount))
                                    .addOnFailureListener(onThumbnailFailure)).addOnFailureListener(onThumbnailFailure);
                } else {
                    // Without a usable thumbnail URI, the entry gets the main file's URL only.
                    addEventRecord(downloadUri, null, taskSnapshot, eventReportMedia, eventReport, firebaseCount);
                }
            }).addOnFailureListener(onFailure);
        }).addOnFailureListener(onFailure);
    }

    private void addEventRecord(Uri downloadUri, Uri thumbnailDownloadUri, UploadTask.TaskSnapshot taskSnapshot, EventReportMedia eventReportMedia,
                                EventReport eventReport, int firebaseCount) {
        // Called once per upload chain with whatever URLs were obtained; each call appends one
        // EventMedia, and the call that brings the count to firebaseCount writes the report.
        EventMedia eventMedia = new EventMedia();
        eventMedia.setMediaType(eventReportMedia.getMediaType());

        // The storage path is recorded only when the upload snapshot carries metadata; the
        // download URL is set whenever the upload succeeded.
        if (taskSnapshot != null && taskSnapshot.getMetadata() != null) {
            eventMedia.setStorageURL(taskSnapshot.getMetadata().getPath());
        }

        if (downloadUri != null)
            eventMedia.setDownloadURL(String.valueOf(downloadUri));

        if (thumbnailDownloadUri != null) {
            eventMedia.setDownloadThumbnailURL(String.valueOf(thumbnailDownloadUri));
        }

        // Entries are appended in the order the uploads finish, not in slot order.
        eventReport.getEventMedias().add(eventMedia);

        File mediaFile = new File(eventReportMedia.getPath());
        boolean isDeleted = false;

        // A file that failed to upload is kept.
        if (downloadUri != null && mediaFile.exists()) {
            isDeleted = mediaFile.delete();
        }

        boolean isThumbnailDeleted = false;

        // The thumbnail and currentMediaFile are deleted only when a thumbnail was uploaded and
        // the main file was deleted, and currentMediaFile only while no slot holds it as its file.
        // Audio files have no thumbnail, so only their main file is removed.
        if (thumbnailDownloadUri != null && isDeleted) {
            final File thumbnailFile = new File(eventReportMedia.getPathThumbnail());

            if (thumbnailFile.exists()) {
                isThumbnailDeleted = thumbnailFile.delete();
            }

            if (isThumbnailDeleted) {
                LogUtil.e("Thumb file Deleted");
            }

            if (currentMediaFile.exists() && !isInSlot(currentMediaFile) && currentMediaFile.delete()) {
                LogUtil.e("firstFile Deleted");
            }
        }

        // Example: with firebaseCount 3, the first two calls only append; the third makes the size
        // 3 and sends the report by the current eventReportType.
        if (eventReport.getEventMedias().size() == firebaseCount) {
            if (eventReportType == EventReportType.EVENT_REPORT) {
                DbContext.getInstance().getEvent().sendEventReport(eventReport);
            } else {
                DbContext.getInstance().getEvent().sendJudicialEventReport(eventReport);
            }
        }
    }

    /**
     * Re-captures into a given slot: setting lastMediaPosition to position makes the new capture's
     * result overwrite that slot, and the slot's media kind picks the capture method. position
     * must be a valid index in eventReportMedias.
     */
    public void runMediaAction(Integer position, EventReportMedia[] eventReportMedias) {
        lastMediaPosition = position;
        EventReportMedia eventReportMedia = eventReportMedias[position];

        switch (eventReportMedia.getMediaType()) {
            case IMAGE:
                takePhoto();
                break;
            case VIDEO:
                takeVideo();
                break;
            case AUDIO:
                takeSound();
        }
    }

    public void runMediaDeleteAction(Integer position, EventReportMedia[] eventReportMedias) {
        // Asks for confirmation, then deletes the slot's file and thumbnail. isThumbnailDeleted
        // starts true, so the slot is cleared unless both deletions fail: a photo whose file and
        // thumbnail both fail to delete is kept, while a slot without a thumbnail path is cleared
        // even if its file could not be deleted.
        DialogUtil.showYesNoSelection(this, R.drawable.ic_rubbish_bin, R.string.confirmation,
                R.string.file_delete_dialog_message, (dialog, which) -> {
                    File file = new File(eventReportMedias[position].getPath());
                    boolean isDeleted = false;
                    boolean isThumbnailDeleted = true;

                    if (file.exists()) {
                        isDeleted = file.delete();
                    }

                    if (eventReportMedias[position].getPathThumbnail() != null) {
                        final File thumbnailFile = new File(eventReportMedias[position].getPathThumbnail());

                        if (thumbnailFile.exists()) {
                            isThumbnailDeleted = thumbnailFile.delete();
                        }

                        // currentMediaFile, the last capture, is also deleted whenever the slot had
                        // a thumbnail, unless a slot holds it as its file.
                        if (currentMediaFile.exists() && !isInSlot(currentMediaFile) && currentMediaFile.delete()) {
                            LogUtil.e("firstFile Deleted");
                        }
                    }

                    if (!isDeleted && !isThumbnailDeleted) {
                        LogUtil.e("Error ************ delete file --------");
                    } else {
                        // After clearing, the slot is empty again, so the add buttons can reuse
                        // it; the row is refreshed in the list matching the slot's kind.
                        eventReportMedias[position].setPath(null);
                        eventReportMedias[position].setPathThumbnail(null);
                        EventReportMedia eventReportMedia = eventReportMedias[position];

                        switch (eventReportMedia.getMediaType()) {
                            case IMAGE:
                                photoAdapter.notifyItemChanged(position);
                                rv_add_photo.smoothScrollToPosition(position);
                                break;
                            case VIDEO:
                                videoAdapter.notifyItemChanged(position);
                                rv_add_video.smoothScrollToPosition(position);
                                break;
                            case AUDIO:
                                soundAdapter.notifyItemChanged(position);
                                rv_add_sound.smoothScrollToPosition(position);
                        }

                        DialogUtil.showSnackBar(this, clt_coordinator, R.string.event_file_deleted);
                    }
                });
    }

    /**
     * Whether a photo or video slot holds this file: a compressed photo keeps the captured file's
     * path, and a small in-app video is stored as it was captured.
     */
    private boolean isInSlot(File file) {
        for (EventReportMedia[] eventReportMedias : new EventReportMedia[][]{eventReportMediaPhoto, eventReportMediaVideo})
            for (EventReportMedia eventReportMedia : eventReportMedias)
                if (file.getAbsolutePath().equals(eventReportMedia.getPath()))
                    return true;
        return false;
    }

    public void runMediaPreviewAction(Integer position, EventReportMedia[] eventReportMedias) {
        // Opens the slot's file in an external viewer through a FileProvider content URI with read
        // permission granted; photos pass no MIME type, so it comes from the content URI, while
        // video and audio state one.
        EventReportMedia eventReportMedia = eventReportMedias[position];

        switch (eventReportMedia.getMediaType()) {
            case IMAGE:
                Intent intentPhoto = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(this,
                        getPackageName() + getString(R.string.file_provider), new File(eventReportMedia.getPath())));

                intentPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intentPhoto);
                break;
            case VIDEO:
                Intent intentVideo = new Intent(Intent.ACTION_VIEW);
                intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // With either video quality the file is shared through the FileProvider, as a
                // viewer cannot open a bare path.
                intentVideo.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + getString(R.string.file_provider),
                        new File(eventReportMedia.getPath())), "video/mp4");

                startActivity(intentVideo);
                break;
            case AUDIO:
                Intent intentAudio = new Intent();
                intentAudio.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentAudio.setAction(Intent.ACTION_VIEW);

                intentAudio.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + getString(R.string.file_provider),
                        new File(eventReportMedia.getPath())), "audio/*");

                startActivity(intentAudio);
                break;
        }
    }
}
