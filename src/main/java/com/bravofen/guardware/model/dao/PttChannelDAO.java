/*
 * Backs push-to-talk across three Firebase services. The Realtime Database node pttChannel/{key}
 * carries live channel state (recording flag, message fields, startDates), the Firestore
 * collection pttPathList holds one map of paths per company, and Cloud Storage holds the audio
 * files. Realtime Database and Storage are reached through their default instances, Firestore
 * through DbContext. Listener methods come in add/remove pairs, and removal matches by listener
 * instance, so the remove call must receive the same object that was added.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;

import java.util.Map;

public class PttChannelDAO {

    /**
     * keepSynced(true) keeps this node cached and synced locally even while no listener is
     * attached, so the listener gets data from cache quickly.
     */
    public void addChannelListener(String channel, ValueEventListener listener) {
        DatabaseReference ref = getDatabaseReference().child("pttChannel").child(channel);
        ref.keepSynced(true);
        ref.addValueEventListener(listener);
    }

    /**
     * keepSynced is set to true here as well, so the node stays synced after the listener is
     * detached.
     */
    public void removeChannelListener(String channel, ValueEventListener listener) {
        DatabaseReference ref = getDatabaseReference().child("pttChannel").child(channel);
        ref.keepSynced(true);
        ref.removeEventListener(listener);
    }

    /**
     * Overwrites only the recording child of the channel and leaves its other children untouched.
     */
    public void setIsRecording(String channel, boolean isRecording) {
        getDatabaseReference()
                .child("pttChannel")
                .child(channel)
                .child("recording")
                .setValue(isRecording);
    }

    /**
     * updateChildren writes each map key as a child path under the channel and leaves keys not in
     * the map unchanged. A null value deletes that child.
     */
    public void setPttMessage(String channel, Map<String, Object> update){
        getDatabaseReference()
                .child("pttChannel")
                .child(channel)
                .updateChildren(update);
    }

    /**
     * This is a merge write. Keys in path are added or replaced in pttPathList/{company}, the
     * document is created if missing, and other keys stay as they are.
     */
    public void updatePttPathList(String company, Map<String, Object> path){
        DbContext.getInstance().getFirestore()
                .collection("pttPathList")
                .document(company).set(path, SetOptions.merge());
    }

    /**
     * The path is resolved relative to the root of the default storage bucket. Building the
     * reference makes no network call.
     */
    public StorageReference getStorageReference(String path) {
        return getStorage().getReference().child(path);
    }

    /**
     * update changes only the fields named in the map and fails if pttPathList/{company} does not
     * exist.
     */
    public void deletePttPathList(String company, Map<String, Object> path){
        DbContext.getInstance().getFirestore()
                .collection("pttPathList")
                .document(company)
                .update(path)
                .addOnCompleteListener(task -> {
                    // This runs on completion whether the update succeeded or failed, so the log
                    // line does not confirm a deletion.
                    LogUtil.e("Deleted data ");
                });
    }


    private DatabaseReference getDatabaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    /**
     * Follows the same node layout as addChannelListener, one level deeper at
     * pttChannel/{company}/startDates, so company ids share the key space of channel names.
     */
    public void addStartDatesListener(String company, ValueEventListener listener) {
        DatabaseReference ref = getDatabaseReference().child("pttChannel").child(company)
                .child("startDates");
        ref.keepSynced(true);
        ref.addValueEventListener(listener);
    }

    /**
     * Pass the instance given to addStartDatesListener, or nothing is detached. keepSynced remains
     * true afterwards.
     */
    public void removeStartDatesListener(String company, ValueEventListener listener) {
        DatabaseReference ref = getDatabaseReference().child("pttChannel").child(company)
                .child("startDates");
        ref.keepSynced(true);
        ref.removeEventListener(listener);
    }

    /**
     * Adds or replaces the given entries under startDates without touching the others.
     */
    public void addUserStartDateOnChannel(String company, Map<String, Object> update) {
        getDatabaseReference()
                .child("pttChannel")
                .child(company)
                .child("startDates")
                .updateChildren(update);
    }

    /**
     * Removes the whole startDates node, clearing every entry for the company at once.
     */
    public void deleteUserStartDateOnChannel(String company) {
        getDatabaseReference()
                .child("pttChannel")
                .child(company)
                .child("startDates")
                .removeValue();
    }

    /**
     * Live listener on pttPathList/{id}, the document that updatePttPathList and deletePttPathList
     * write.
     */
    public ListenerRegistration addPttListener(String id, EventListener<DocumentSnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("pttPathList")
                .document(id)
                .addSnapshotListener(listener);
    }

    // ilgili storage daki ptt lerin temizlenmesi
    public void deletePttPathListStorage(String orgId, String branchId, String fileName){
        LogUtil.e("fileName: " + fileName);
        // Targets organization/{orgId}/branch/{branchId}/device/{serial}/ptt/{fileName}. The
        // serial is read from the device running the code, so only files under this device's own
        // folder are addressed.
        DbContext
                .getInstance()
                .getPttChannel()
                .getStorageReference("organization").child(orgId).
                child("branch").child(branchId).
                child("device").child(DeviceUtil.getSerialNumber()).
                child("ptt")
                .child(fileName).delete().
                addOnSuccessListener(aVoid -> {
                    // ses dosyaları temizlendi
                    LogUtil.e("File deleted successfully");

                }).addOnFailureListener(exception-> {
                    // A file that is not present also arrives here as a failure, with errorCode
                    // StorageException.ERROR_OBJECT_NOT_FOUND.
                    StorageException storageException = (StorageException) exception;
                    LogUtil.e("ERROR: deletePttPathListStorage, an error occurred! errorCode: " + storageException.getErrorCode() + ", errorMessage: " + storageException.getMessage()+ ", Bölge: " + fileName + ", organizationId: " + orgId + " , branchId: " + branchId);
                });
    }



}
