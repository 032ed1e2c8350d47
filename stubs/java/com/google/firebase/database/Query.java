/*
 * Stand-in for the Firebase Realtime Database client (not the real library): a path of the
 * in-process tree, optionally ordered by a child.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> caminho;
    final String ordem;

    Query(FirebaseDatabase database, List<String> caminho, String ordem) {
        this.database = database;
        this.caminho = caminho;
        this.ordem = ordem;
    }

    String chave() {
        return caminho.isEmpty() ? null : caminho.get(caminho.size() - 1);
    }

    public Query orderByChild(String path) {
        return new Query(database, caminho, path);
    }

    /** Called at once with the current data, then after each change at, above or below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.registrar(new Registro(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.entregar(this, listener, null);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remover(this, listener);
    }

    static class Registro {
        final Query query;
        final ValueEventListener listener;

        Registro(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
