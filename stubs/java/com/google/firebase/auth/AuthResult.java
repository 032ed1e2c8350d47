/*
 * Stand-in for Firebase Auth (not the real library): the outcome of a successful sign-in; the
 * signed-in user is FirebaseAuth's current user.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
