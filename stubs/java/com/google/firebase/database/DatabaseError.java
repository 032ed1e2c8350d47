/*
 * Stand-in for the Firebase Realtime Database client (not the real library): a failed read or
 * write. The in-process tree never fails, so nothing makes one; the app's handlers take it.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String mensagem;

    DatabaseError(String mensagem) {
        this.mensagem = mensagem;
    }

    public RuntimeException toException() {
        return new RuntimeException(mensagem);
    }
}
