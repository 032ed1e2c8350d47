/*
 * Stand-in for the Firebase Realtime Database client (not the real library): an immutable copy of
 * a node of the in-process tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String chave;
    private final Object valor;
    private final String ordem;

    DataSnapshot(String chave, Object valor, String ordem) {
        this.chave = chave;
        this.valor = valor;
        this.ordem = ordem;
    }

    public String getKey() {
        return chave;
    }

    /** A String, Long, Double or Boolean, a Map for a node with children, null when absent. */
    public Object getValue() {
        return FirebaseDatabase.copiar(valor);
    }

    public DataSnapshot child(String path) {
        Object no = valor;
        String ultima = chave;
        for (String parte : path.split("/")) {
            ultima = parte;
            no = no instanceof Map ? ((Map<?, ?>) no).get(parte) : null;
        }
        return new DataSnapshot(ultima, no, null);
    }

    /** The children by key, or by the query's child as Firebase orders it. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> filhos = new ArrayList<>();
        if (valor instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                filhos.add(new DataSnapshot((String) e.getKey(), e.getValue(), null));
            }
        }
        if (ordem != null) {
            Collections.sort(filhos, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    int c = comparar(a.child(ordem).valor, b.child(ordem).valor);
                    return c != 0 ? c : a.chave.compareTo(b.chave);
                }
            });
        }
        return filhos;
    }

    /** Missing first, then false, true, numbers, strings and maps. */
    private static int comparar(Object a, Object b) {
        int c = Integer.compare(classe(a), classe(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int classe(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        return v instanceof String ? 3 : 4;
    }
}
