// Stand-in for Cloud Storage for Firebase's UploadTask: copies a local file (file:// or
// content://) into the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    TaskSnapshot transfer() throws StorageException {
        File target = reference.file();
        target.getParentFile().mkdirs();
        try (InputStream in = "file".equals(source.getScheme()) || source.getScheme() == null
                ? new FileInputStream(source.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new IOException("Cannot open " + source);
            long bytes = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; bytes += n) out.write(buffer, 0, n);
            // The metadata holds only the path, while the real StorageMetadata also carries size,
            // content type and more.
            return new TaskSnapshot(bytes, new StorageMetadata(reference.path));
        } catch (IOException | RuntimeException e) {
            target.delete();
            throw new StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred: " + e.getMessage(), e);
        }
    }

    public static class TaskSnapshot {
        private final long bytes;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        /**
         * In the real library this is the total size, which can exceed the transferred count while
         * an upload runs.
         */
        public long getTotalByteCount() {
            return bytes;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
