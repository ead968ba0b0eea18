// Stand-in for Firebase Authentication's FirebaseAuth: no server; signing in with any non-empty
// email and password succeeds, and the user stays signed in until signOut() in this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        FirebaseUser user = new FirebaseUser();
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Signs out (for tests and the start harness). */
    public static void clearAll() {
        INSTANCE.signOut();
    }
}
