// Stand-in for Cloud Storage for Firebase's StorageReference: a path under the local storage
// folder. The download URL of a stored file is its file:// URI.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder out = new StringBuilder(path);
        for (String part : pathString.split("/"))
            if (!part.isEmpty()) out.append(out.length() == 0 ? "" : "/").append(part);
        return new StorageReference(out.toString());
    }

    File file() {
        return new File(FirebaseStorage.root(), path);
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(this, uri);
        synchronized (FirebaseStorage.UPLOADS) {
            FirebaseStorage.UPLOADS.add(task);
        }
        task.start();
        return task;
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask(this, destination);
        task.start();
        return task;
    }

    /**
     * This task and the one from delete are already finished when returned, whereas the real
     * library completes them only after a call to the storage service.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(StorageException.notFound());
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.forResult(null) : Tasks.forException(StorageException.notFound());
    }

    /** Uploads to this path or below that have not finished yet. */
    public List<UploadTask> getActiveUploadTasks() {
        List<UploadTask> active = new ArrayList<>();
        synchronized (FirebaseStorage.UPLOADS) {
            FirebaseStorage.UPLOADS.removeIf(UploadTask::isComplete);
            for (UploadTask task : FirebaseStorage.UPLOADS)
                if (path.isEmpty() || task.reference.path.equals(path) || task.reference.path.startsWith(path + "/"))
                    active.add(task);
        }
        return active;
    }
}
