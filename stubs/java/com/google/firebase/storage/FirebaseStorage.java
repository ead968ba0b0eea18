// Stand-in for Cloud Storage for Firebase's FirebaseStorage: files are kept in a local folder,
// "firebase-storage" in the app's files dir (java.io.tmpdir before FirebaseApp is initialised).
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    /** Uploads started in this process, for getActiveUploadTasks(). */
    static final List<UploadTask> UPLOADS = new ArrayList<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The folder that holds the stored files. */
    static File root() {
        File base;
        try {
            base = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        } catch (IllegalStateException e) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "firebase-storage");
    }

    /** Deletes every stored file. */
    public static void clearAll() {
        synchronized (UPLOADS) {
            UPLOADS.clear();
        }
        delete(root());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
