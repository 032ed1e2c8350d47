/*
 * Stand-in for the Firebase Realtime Database client (not the real library): the value a
 * transaction reads and changes.
 */
package com.google.firebase.database;

public class MutableData {

    private Object valor;

    MutableData(Object valor) {
        this.valor = valor;
    }

    public Object getValue() {
        return valor;
    }

    public void setValue(Object value) {
        valor = FirebaseDatabase.converter(value);
    }
}
