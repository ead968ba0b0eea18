// Stand-in for Firebase's FirebaseApp: remembers the application context. The stand-in services
// keep their data in this process; clearAll() empties them all (for tests and the start harness).
package com.google.firebase;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Empties Firestore, the Realtime Database and Storage, and signs out. */
    public static void clearAll() {
        FirebaseFirestore.clearAll();
        FirebaseDatabase.clearAll();
        FirebaseStorage.clearAll();
        FirebaseAuth.clearAll();
    }
}
