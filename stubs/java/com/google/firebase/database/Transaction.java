/*
 * Stand-in for the Firebase Realtime Database client (not the real library).
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData mutableData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot);
    }

    public static class Result {
        final boolean sucesso;

        Result(boolean sucesso) {
            this.sucesso = sucesso;
        }
    }

    public static Result success(MutableData mutableData) {
        return new Result(true);
    }
}
