// Stand-in for Cloud Storage for Firebase's StorageMetadata: what is known of a stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;

    StorageMetadata(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
