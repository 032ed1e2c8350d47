/*
 * Stand-in for Firebase Auth (a sign-in service, not the real library): signs in the user that a
 * Google ID token names, without asking any server.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser usuario;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** null while nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return usuario;
    }

    public String getUid() {
        return usuario == null ? null : usuario.getUid();
    }

    /**
     * Signs in the user of the credential's ID token, a JWT: uid from its "sub" claim, e-mail from
     * its "email" claim. A credential without one fails.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String carga = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(carga, Base64.URL_SAFE), "UTF-8"));
            usuario = new FirebaseUser(claims.getString("sub"), claims.optString("email", null));
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(new Exception("Credencial sem um ID token válido", e));
        }
    }
}
