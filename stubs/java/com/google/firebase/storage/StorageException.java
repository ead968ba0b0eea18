// Stand-in for Cloud Storage for Firebase's StorageException: a failed storage call.
package com.google.firebase.storage;

/**
 * Carries a storage error code; notFound() builds the missing-object failure.
 */
public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    private final int errorCode;

    StorageException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    static StorageException notFound() {
        return new StorageException(ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
