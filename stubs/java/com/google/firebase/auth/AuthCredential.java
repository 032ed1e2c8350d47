/*
 * Stand-in for Firebase Auth (not the real library): a Google credential, of which this stand-in
 * reads the ID token.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
