// Stand-in for Firebase Realtime Database's DatabaseError: why a listener was cancelled. The
// in-memory tree never cancels one.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
