/*
 * Push-to-talk voice messaging over Firebase. A push-to-talk key press starts a recording that a
 * countdown caps; releasing the key or reaching the cap uploads the file to Cloud Storage and
 * publishes its download URL on the current channel and in the channel's record list. Three
 * listeners, one on the channel node, one on the per-user start dates and one on the record-list
 * document, keep this device's view of the channel current, play messages from other users, stop a
 * recording that started later than another user's, and trim the record list. init must run before
 * startListener or changeChannel because both read branchId and channelId, and setOnPttListener
 * must be called before any recording or channel event because those paths call onPttListener
 * directly.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.PttChannel;
import com.bravofen.guardware.model.entity.PttRecord;
import com.bravofen.guardware.model.entity.PttRecordDetail;
import com.bravofen.guardware.sdk.adapter.ValueEventAdapter;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FbSoundMessageUtil {

    /**
     * Holds the id of the first record in each date group of the newest-first record list, where a
     * new group starts whenever DateUtil.getTimeDMY gives a different string; pttListener rebuilds
     * it, and being static it is shared by every instance.
     */
    public static List<String> positions = new ArrayList<>();

    /**
     * Extra key codes that isPttKey accepts besides the fixed constants below; static, so
     * additions apply to every instance.
     */
    public static List<Integer> keyCode = new ArrayList<>();

    /**
     * Fixed key codes always accepted as push-to-talk by isPttKey.
     */
    private int PTT_KEY_CODE_TE580 = 266;
    private int PTT_KEY_CODE_TE6 = 277;
    private int PTT_KEY_CODE_HYTERA_PNC550 = 142;
    public int PTT_KEY_CODE_BV6000S = 280;
    public int PTT_KEY_CODE_ALPS_SMARTPHONE = 282;
    public int PTT_KEY_CODE_ON_SCREEN = 10000;

    private Context context;

    /**
     * Set by newRecord and cleared by finishRecord, so repeated key-down events during one press
     * start only one recording.
     */
    private boolean pttKeyDown;
    /**
     * True from startRecord until sendStorage or checkFirstUser ends the recording; sendStorage
     * does nothing while it is false.
     */
    private boolean recording;
    /**
     * Millisecond timestamp of this device's current recording, used as the storage file name and
     * as the record-list key.
     */
    private long startDate;
    /**
     * Start date and busy flag most recently read from the channel node; startRecord uses them to
     * decide whether the channel is free.
     */
    private long startDateOnChannel;
    private boolean recordingOnChannel;
    private String userId;
    private String branchId;
    private String channelId;
    private String channelName;
    private String organizationId;
    /**
     * Last message path seen on the channel, so an unchanged path is not replayed on every channel
     * update.
     */
    private String pathOnChannel;
    /**
     * The countdown sets this on each tick; onFinish and checkFirstUser clear it, and finishRecord
     * uploads only while it is still true.
     */
    private boolean recordedTimerIsRunning = false;
    /**
     * Whole seconds left on the countdown, starting at PTT_COUNT_DOWN_TIMER and falling toward
     * zero.
     */
    private int recordedTimerSecond;
    private PttChannel dataOnChannel = new PttChannel();
    private List<PttRecord> pttRecords = new ArrayList<>();
    private ListenerRegistration pttRegistration;

    /**
     * Static, so the last listener set is the one every instance reports to.
     */
    private static OnPttListener onPttListener;

    /**
     * The channel starts as the branch itself, shown under the "everyone" name.
     */
    public void init(Context context, String organizationId, String branchId, String userId) {
        this.context = context;
        this.organizationId = organizationId;
        this.branchId = branchId;
        channelId = branchId;
        this.userId = userId;
        dataOnChannel = new PttChannel();
        dataOnChannel.setName(context.getString(R.string.everyone));
        channelName = context.getString(R.string.everyone);
    }

    public void changeChannel(String channelId, String channelName) {
        // The listeners leave the old channel before channelId moves to the new one.
        endListener();
        // Either branch leaves this.channelId equal to the argument's value, so the new channel is
        // always the one passed in.
        if (!branchId.equals(channelId))
            this.channelId = channelId;
        else
            this.channelId = branchId;

        this.channelName = channelName;
        startListener();
    }

    /**
     * Removing first keeps repeated calls from stacking a second set of listeners on the same
     * channel.
     */
    public void startListener() {
        endListener();
        initChannelRecordListListen(channelId);
        DbContext.getInstance().getPttChannel().addChannelListener(channelId, channelListener);
        DbContext.getInstance().getPttChannel().addStartDatesListener(channelId, startDatesListener);
    }

    /**
     * Removes both realtime listeners using the current channelId, so it has to run before
     * channelId changes or the old listeners stay attached.
     */
    private void endListener() {
        DbContext.getInstance().getPttChannel().removeChannelListener(channelId, channelListener);
        DbContext.getInstance().getPttChannel().removeStartDatesListener(channelId, startDatesListener);
        if (pttRegistration != null)
            pttRegistration.remove();
    }

    /**
     * Replaces any earlier record-list registration with one for the given channel.
     */
    private void initChannelRecordListListen(String channelId) {
        if (pttRegistration != null)
            pttRegistration.remove();

        pttRegistration = DbContext.getInstance().getPttChannel().addPttListener(channelId, pttListener);
    }


    /**
     * Ends a recording: stops the recorder, withdraws this user's start date, and uploads the file
     * to organization/{org}/branch/{branch}/device/{serial}/ptt/{startDate}{extension}.
     */
    private void sendStorage() {
        if (recording) {
            MediaUtil.stopVoiceRecording();
            DbContext.getInstance().getPttChannel().deleteUserStartDateOnChannel(channelId);
            StorageReference storageRef = DbContext.getInstance().getPttChannel()
                    .getStorageReference("organization").child(organizationId)
                    .child("branch").child(branchId).child("device").child(DeviceUtil.getSerialNumber())
                    .child("ptt").child(startDate + context.getString(R.string.sound_extension));


            // Recordings shorter than two seconds are discarded
            if (recordedTimerSecond > Constants.APP.PTT_COUNT_DOWN_TIMER - 2) {
                // Example: if PTT_COUNT_DOWN_TIMER were 30, releasing with 29 seconds left takes
                // this branch, while 28 left goes to upload. Nothing is published here, so the
                // channel's busy flag is cleared directly.
                Toast.makeText(context, context.getString(R.string.recording_time_too_low), Toast.LENGTH_SHORT).show();
                recording = false;
                DbContext.getInstance().getPttChannel().setIsRecording(channelId, false);
            } else {
                // The upload keeps its own file and start date, so a recording started before it
                // completes is neither cleared nor deleted nor published under this date.
                final File voiceFile = MediaUtil.voiceFile;
                final long sentStartDate = startDate;
                recording = false;
                // Start the upload first, then chain a download-URL request onto it.
                UploadTask uploadTask = storageRef.putFile(Uri.fromFile(voiceFile));
                Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing makes an upload failure reach onComplete as an unsuccessful
                        // task instead of requesting a URL for a file that is not there.
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return storageRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        // The local file is deleted whether or not the upload succeeded.
                        voiceFile.delete();
                        if (task.isSuccessful()) {
                            Uri downloadUri = task.getResult();
                            // Replaces the placeholder from startRecord with a finished message
                            // that has recording false and the real path; the kept start date
                            // pairs it with the recording that began it.
                            PttChannel ptt = new PttChannel();
                            ptt.setUserId(userId);
                            ptt.setUserName(AppConfig.getInstance().getEmployee().getFirstName() + " " + AppConfig.getInstance().getEmployee().getLastName());
                            ptt.setPath(String.valueOf(downloadUri));
                            ptt.setRecording(false);
                            ptt.setDeviceId(DeviceUtil.getSerialNumber());
                            ptt.setStartDate(sentStartDate);
                            ptt.setName(channelName);

                            DbContext.getInstance().getPttChannel().setPttMessage(channelId, ptt.toMap());

                            // Adds an entry keyed by the start date to the record-list document;
                            // pttListener reads these keys back as record ids.
                            Map<String, Object> map = new HashMap<>();
                            Map<String, Object> mapFile = new HashMap<>();
                            map.put("path", String.valueOf(downloadUri));
                            map.put("employeeId", AppConfig.getInstance().getEmployee().getId());
                            map.put("deviceId", DeviceUtil.getSerialNumber());
                            map.put("employeeFullName", ptt.getUserName());
                            map.put("date", sentStartDate);
                            mapFile.put(String.valueOf(sentStartDate), map);
                            DbContext.getInstance().getPttChannel().updatePttPathList(channelId, mapFile);
                            LogUtil.e("Constants.SENDER_ID : " + userId);
                        } else {
                            LogUtil.e("sendStorage ERROR");
                            // The upload failed and no message is published, so the busy flag is
                            // cleared directly.
                            DbContext.getInstance().getPttChannel().setIsRecording(channelId, false);
                        }
                    }
                });
                // Called as soon as the upload starts, before it completes or fails.
                onPttListener.sendFile();
            }

        }

    }

    /**
     * Acts only on the first key-down of a press; later key-downs are ignored until finishRecord
     * clears pttKeyDown.
     */
    public void newRecord(int keyCode) {
        if (isPttKey(keyCode) && !pttKeyDown) {
            LogUtil.e("onKeyDown");
            pttKeyDown = true;
            startRecord();

        }
    }


    /**
     * otherTime is the number of milliseconds since the channel's last start date. Recording
     * begins if the channel is not busy, if that start date is now or in the future, or if the
     * busy flag is older than cap plus tolerance. For example, with a 30 s cap, 5 s tolerance and
     * 1000 ms per second, a busy flag from 36000 ms ago counts as stale. Otherwise nothing starts,
     * but pttKeyDown stays set until key-up.
     */
    private void startRecord() {

        long otherTime = System.currentTimeMillis() - startDateOnChannel;
        if (!recordingOnChannel || otherTime <= 0 || otherTime > (Constants.APP.PTT_COUNT_DOWN_TIMER + Constants.APP.PTT_TOLERANCE_SECOND) * Constants.APP.MILLI_SECOND_NUMBER) {
            recording = true;
            recordedTimerIsRunning = true;
            recordedTimerSecond = Constants.APP.PTT_COUNT_DOWN_TIMER;
            // Each tick marks the channel as recording, and onFinish sends automatically when the
            // cap is reached.
            countDownTimer.start();
            startDate = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            // Registers userId and start date in the start-dates node; startDatesListener compares
            // these to find who started first.
            map.put(userId, startDate);
            DbContext.getInstance().getPttChannel().addUserStartDateOnChannel(channelId, map);
            LogUtil.e("this device: " + userId + " NewRecord startDate : " + startDate + " othDate: " + new Date().getTime());
            PttChannel ptt = new PttChannel();
            ptt.setUserId(userId);
            ptt.setUserName(AppConfig.getInstance().getEmployee().getFirstName() + " " + AppConfig.getInstance().getEmployee().getLastName());
            ptt.setPath("");
            ptt.setRecording(true);
            ptt.setDeviceId(DeviceUtil.getSerialNumber());
            ptt.setStartDate(startDate);
            ptt.setName(channelName);
            // Placeholder message with an empty path and recording true, so other devices see the
            // channel as busy before the upload exists.
            DbContext.getInstance().getPttChannel().setPttMessage(channelId, ptt.toMap());
            MediaUtil.startVoiceRecording(true);

        }
    }

    /**
     * Cancelling the timer stops further busy-flag refreshes. The upload runs only if onFinish or
     * checkFirstUser has not already ended the recording.
     */
    public void finishRecord(int keyCode) {
        if (isPttKey(keyCode) && pttKeyDown) {
            LogUtil.e("onKeyUp: ");
            pttKeyDown = false;
            countDownTimer.cancel();
            if (recordedTimerIsRunning) {
                sendStorage();
            }
        }

    }

    /**
     * Tracks the channel's latest message: it updates the busy state, reports it through
     * onLastInformation, and plays new messages from other users.
     */
    private ValueEventListener channelListener = new ValueEventAdapter() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            dataOnChannel = dataSnapshot.getValue(PttChannel.class);
            if (dataSnapshot.getChildren().iterator().hasNext() && dataOnChannel != null) {
                recordingOnChannel = dataOnChannel.isRecording();
                startDateOnChannel = dataOnChannel.getStartDate();
                LogUtil.e("****this device: " + userId + " **Listen:: pttBusy : " + dataOnChannel.isRecording() + ", user : " + dataOnChannel.getUserName() + ", startDate : " + dataOnChannel.getStartDate());
                onPttListener.onLastInformation(dataOnChannel.getUserName(), dataOnChannel.getDeviceId(), recordingOnChannel , dataOnChannel.getStartDate());
                // Plays only a non-empty path that differs from the last one seen and was not sent
                // by this user.
                if (dataOnChannel.getPath() != null && !dataOnChannel.getPath().equals(pathOnChannel) && !dataOnChannel.getPath().equals("") && !dataOnChannel.getUserId().equals(userId)) {
                    boolean alreadyPlayed = false;
                    // The played start dates come from the shared AppConfig list, which is matched
                    // by start date rather than by path.
                    if (AppConfig.getInstance().getMadePttStartDateList().size() == 0) {
                        playSoundOnChannel(dataOnChannel.getPath());
                    } else {
                        // Skip messages that were already played
                        for (Long playedStartDate : AppConfig.getInstance().getMadePttStartDateList()) {
                            if (playedStartDate.longValue() == dataOnChannel.getStartDate()) {
                                alreadyPlayed = true;
                                break;
                            }
                        }

                        if (!alreadyPlayed) {
                            playSoundOnChannel(dataOnChannel.getPath());
                        }

                    }
                    // The start date is appended whether or not it was just played.
                    AppConfig.getInstance().getMadePttStartDateList().add(dataOnChannel.getStartDate());
                }

                // Updated even when playback was skipped, so the same path is not considered
                // again.
                pathOnChannel = dataOnChannel.getPath();
            } else {
                LogUtil.e("*||*** WARNING ||||||||||| PttChannel NULL ");
                // An empty or unreadable channel node counts as free.
                recordingOnChannel = false;
                onPttListener.onLastInformation(context.getString(R.string.no_record), null, false, null);
            }


        }
    };

    /**
     * userTime is how much later this device started than the earliest start date. The local
     * recording is stopped if the channel is busy, the earliest start belongs to another user, and
     * that user started earlier by no more than PTT_SECOND_MAX plus PTT_EXTRA_SECOND seconds.
     * Example: other user at 10000 ms and this device at 11500 ms gives userTime 1500, so this
     * recording stops. Clearing recordedTimerIsRunning keeps the later finishRecord from
     * uploading.
     */
    private void checkFirstUser(String userId, long startDate) {
        long userTime = this.startDate - startDate;
        if (recordingOnChannel && !this.userId.equals(userId) && userTime > 0 && userTime <= (Constants.APP.PTT_SECOND_MAX + Constants.APP.PTT_EXTRA_SECOND) * Constants.APP.MILLI_SECOND_NUMBER) {
            Toast.makeText(context, context.getString(R.string.already_recording), Toast.LENGTH_SHORT).show();
            recording = false;
            recordedTimerIsRunning = false;
            countDownTimer.cancel();
            MediaUtil.stopVoiceRecording();
        }
    }

    /**
     * Reads the userId-to-start-date map, finds the earliest date with CalculateUtil.getMinNumber,
     * and calls checkFirstUser for every user holding that date, so equal earliest dates trigger
     * one call each.
     */
    private ValueEventListener startDatesListener = new ValueEventAdapter() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildren().iterator().hasNext()) {
                if (dataSnapshot.getValue() instanceof HashMap) {
                    HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                    List<Long> startDates = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : map.entrySet())
                        startDates.add((Long) entry.getValue());

                    long earliestStartDate = CalculateUtil.getMinNumber(startDates);
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        LogUtil.e(Long.parseLong(entry.getValue().toString()) + " == " + earliestStartDate);
                        if (Long.parseLong(entry.getValue().toString()) == earliestStartDate) {
                            String firstUserId = entry.getKey();
                            checkFirstUser(firstUserId, earliestStartDate);
                        }
                    }
                }

            } else {
                LogUtil.e("*||*** WARNING ||||||||||| startDatesListener  NULL ");
            }

        }
    };

    /**
     * Returns true for any fixed constant or for any code in the static keyCode list.
     */
    public boolean isPttKey(int keyCode) {

        boolean pttKey = (keyCode == PTT_KEY_CODE_BV6000S || keyCode == PTT_KEY_CODE_TE580 || keyCode == PTT_KEY_CODE_TE6 ||
                keyCode == PTT_KEY_CODE_HYTERA_PNC550 || keyCode == PTT_KEY_CODE_ALPS_SMARTPHONE || keyCode == PTT_KEY_CODE_ON_SCREEN);


        // Comparing with == unboxes the Integer, so the values are compared, not the object
        // references.
        for (Integer code : FbSoundMessageUtil.keyCode) {
            if (code == keyCode) {
                pttKey = true;
            }
        }

        return pttKey;
    }

    public void playSoundOnChannel(String path) {
        MediaUtil.play(path, null);
    }


    /**
     * Rebuilds the record list from the document's fields, where each key is a record id and each
     * value converts to a PttRecordDetail through a Gson round trip. It then sorts with
     * PttRecord's ordering, trims the excess, reverses the order and regroups positions by date.
     */
    private EventListener<DocumentSnapshot> pttListener = (documentSnapShot, e) -> {
        if (e != null) {
            LogUtil.e(getClass().getSimpleName() + " pttListener listen:error " + e);
            return;
        }

        if (documentSnapShot != null && documentSnapShot.exists()) {
            LogUtil.e("Ptt Record List Current data: " + new Gson().toJson(documentSnapShot.getData()));
            TreeMap<String, Object> map = new TreeMap<>(documentSnapShot.getData());
            List<PttRecord> pttRecordList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                PttRecord pttRecord = new PttRecord();
                pttRecord.setId(String.valueOf(entry.getKey()));
                pttRecord.setPttRecordDetail(new Gson().fromJson(new Gson().toJson(entry.getValue()), PttRecordDetail.class));
                pttRecordList.add(pttRecord);
            }
            Collections.sort(pttRecordList);

            // Drop the oldest records beyond the maximum list size
            if (pttRecordList.size() > Constants.APP.PTT_RECORD_MAX_SIZE) {
                // Example: with a maximum of 50 and 53 records, removeCount is 3, and the first
                // three entries of the sorted list are deleted from the document and from storage.
                int removeCount = pttRecordList.size() - Constants.APP.PTT_RECORD_MAX_SIZE;
                Map<String, Object> pathList = new HashMap<>();
                for (int i = 0; i < removeCount; i++)
                    pathList.put(pttRecordList.get(i).getId(), FieldValue.delete());
                for (int i = 0; i < removeCount; i++) {
                    pathList.put(pttRecordList.get(i).getId(), FieldValue.delete());
                    DbContext.getInstance().getPttChannel().deletePttPathList(channelId, pathList);
                }
                for (int i = 0; i < removeCount; i++) {
                    // Removing index 0 on each pass makes get(0) step through the first
                    // removeCount records in turn.
                    DbContext.getInstance().getPttChannel().deletePttPathListStorage(organizationId, branchId,  pttRecordList.get(0).getId()+ context.getString(R.string.sound_extension));
                    pttRecordList.remove(0);
                }
            }


            // Reversing the sorted order puts the records that survived trimming from the end of
            // the list at the front.
            Collections.reverse(pttRecordList);
            positions.clear();
            String date = "";
            for (PttRecord pttRecord : pttRecordList)
                if (!date.equals(DateUtil.getTimeDMY(pttRecord.getPttRecordDetail().getDate()))) {
                    date = DateUtil.getTimeDMY(pttRecord.getPttRecordDetail().getDate());
                    positions.add(pttRecord.getId());
                }


            // Replaces the reference that getPttRecords hands out; callers holding the old list do
            // not see this update.
            pttRecords = pttRecordList;


        } else {
            // A missing document empties the current list in place.
            pttRecords.clear();
            LogUtil.e("Ptt Record List Current data: null");
        }

    };

    /**
     * Runs for PTT_COUNT_DOWN_TIMER seconds and ticks once per second. Example: a tick with 27600
     * ms left sets recordedTimerSecond to 27.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(Constants.APP.PTT_COUNT_DOWN_TIMER * Constants.APP.MILLI_SECOND_NUMBER, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            recordedTimerIsRunning = true;
            recordedTimerSecond = (int) (millisUntilFinished / 1000);
            DbContext.getInstance().getPttChannel().setIsRecording(channelId, true);
        }

        @Override
        public void onFinish() {
            // Cleared before sending, so a later finishRecord does not send again.
            recordedTimerIsRunning = false;
            sendStorage();

        }
    };


    /**
     * Detaches every channel listener and stops the countdown; no upload is started here.
     */
    public void destroy() {
        endListener();
        countDownTimer.cancel();
    }

    public List<PttRecord> getPttRecords() {
        return pttRecords;
    }

    /**
     * onLastInformation receives the sender name, or the no_record string with null device and
     * time when the channel is empty. sendFile fires once an upload has started.
     */
    public interface OnPttListener {
        void onLastInformation(String message, String deviceId, Boolean pttBusy, Long time);

        void sendFile();
    }

    public void setOnPttListener(OnPttListener pttListener) {
        onPttListener = pttListener;
    }
}
