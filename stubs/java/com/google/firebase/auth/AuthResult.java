// Stand-in for Firebase Authentication's AuthResult: the outcome of a sign-in (the app reads
// nothing from it).
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
