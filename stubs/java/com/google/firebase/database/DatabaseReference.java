/*
 * Stand-in for the Firebase Realtime Database client (not the real library): a writable path of
 * the in-process tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> caminho) {
        super(database, caminho, null);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> filho = new ArrayList<>(caminho);
        for (String chave : path.split("/")) {
            if (!chave.isEmpty()) {
                filho.add(chave);
            }
        }
        return new DatabaseReference(database, filho);
    }

    /** A child under a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        return child(database.novaChave());
    }

    public void setValue(Object value) {
        database.gravar(caminho, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.gravar(caminho, value);
        database.postar(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public void removeValue() {
        database.gravar(caminho, null);
    }

    /** Runs the handler on the current value, writes what it commits, then calls onComplete. */
    public void runTransaction(final Transaction.Handler handler) {
        final boolean gravado;
        synchronized (database) {
            MutableData dados = new MutableData(database.ler(caminho));
            gravado = handler.doTransaction(dados).sucesso;
            if (gravado) {
                database.gravar(caminho, dados.getValue());
            }
        }
        final DataSnapshot snapshot = new DataSnapshot(chave(), database.ler(caminho), null);
        database.postar(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, gravado, snapshot);
            }
        });
    }
}
