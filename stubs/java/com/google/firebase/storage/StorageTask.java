// Stand-in for Cloud Storage for Firebase's StorageTask: a transfer that reports progress. The
// copy itself is done at once; the task completes on the main thread, like a finished transfer.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real StorageTask, it has no pause, resume or cancel, and the transfer runs on the
 * calling thread inside start, not in the background.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT progress;

    /** Does the transfer and returns its final snapshot; throws a StorageException on failure. */
    abstract ResultT transfer() throws StorageException;

    void start() {
        ResultT snapshot = null;
        StorageException error = null;
        try {
            snapshot = transfer();
        } catch (StorageException e) {
            error = e;
        }
        ResultT result = snapshot;
        StorageException failure = error;
        // Progress listeners hear only once, with the final snapshot, whereas the real library can
        // report several times as bytes move.
        post(() -> {
            if (result != null) {
                List<OnProgressListener<? super ResultT>> listeners;
                synchronized (this) {
                    progress = result;
                    listeners = new ArrayList<>(progressListeners);
                }
                for (OnProgressListener<? super ResultT> l : listeners) l.onProgress(result);
            }
            finish(result, failure);
        });
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        ResultT last;
        synchronized (this) {
            progressListeners.add(listener);
            last = progress;
        }
        if (last != null) post(() -> listener.onProgress(last));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        super.addOnCompleteListener(listener);
        return this;
    }

    public StorageTask<ResultT> removeOnCompleteListener(OnCompleteListener<ResultT> listener) {
        removeListener(listener);
        return this;
    }
}
