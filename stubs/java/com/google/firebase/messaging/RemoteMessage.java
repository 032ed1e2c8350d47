/*
 * Stand-in for Firebase Messaging (not the real library): a push made from its data Bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> dados = new HashMap<>();
        for (String chave : bundle.keySet()) {
            Object valor = bundle.get(chave);
            if (valor instanceof String) {
                dados.put(chave, (String) valor);
            }
        }
        return dados;
    }
}
