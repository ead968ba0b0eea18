// Stand-in for Cloud Storage for Firebase's OnProgressListener: told how far a transfer got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
