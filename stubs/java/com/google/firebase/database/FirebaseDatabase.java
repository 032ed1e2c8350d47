/*
 * Stand-in for the Firebase Realtime Database client (not the real library): one tree kept in this
 * process, with listeners called on the main thread. Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The root node: nested maps of Strings, Longs, Doubles and Booleans. */
    private Object raiz;
    private final List<Query.Registro> registros = new ArrayList<>();
    private final Handler principal = new Handler(Looper.getMainLooper());
    private long ultimaChave;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Keys here are a dash and twelve hex digits of a millisecond count, bumped past the last key
     * when the clock has not moved, unlike the real client's 20-character push IDs.
     */
    synchronized String novaChave() {
        ultimaChave = Math.max(System.currentTimeMillis(), ultimaChave + 1);
        return String.format("-%012x", ultimaChave);
    }

    synchronized Object ler(List<String> caminho) {
        Object no = raiz;
        for (String chave : caminho) {
            if (!(no instanceof Map)) {
                return null;
            }
            no = ((Map<?, ?>) no).get(chave);
        }
        return copiar(no);
    }

    /**
     * Writes value at caminho (null removes it, with every parent left empty) and tells the
     * listeners above and below that path.
     */
    @SuppressWarnings("unchecked")
    void gravar(List<String> caminho, Object valor) {
        Object convertido = converter(valor);
        synchronized (this) {
            if (caminho.isEmpty()) {
                raiz = convertido;
            } else {
                if (!(raiz instanceof Map)) {
                    raiz = new TreeMap<String, Object>();
                }
                List<Map<String, Object>> pais = new ArrayList<>();
                Map<String, Object> no = (Map<String, Object>) raiz;
                for (String chave : caminho.subList(0, caminho.size() - 1)) {
                    pais.add(no);
                    Object filho = no.get(chave);
                    if (!(filho instanceof Map)) {
                        filho = new TreeMap<String, Object>();
                        no.put(chave, filho);
                    }
                    no = (Map<String, Object>) filho;
                }
                String ultima = caminho.get(caminho.size() - 1);
                if (convertido == null) {
                    no.remove(ultima);
                } else {
                    no.put(ultima, convertido);
                }
                for (int i = pais.size() - 1; i >= 0 && no.isEmpty(); i--) {
                    pais.get(i).remove(caminho.get(i));
                    no = pais.get(i);
                }
            }
            for (Query.Registro registro : new ArrayList<>(registros)) {
                if (prefixo(registro.query.caminho, caminho) || prefixo(caminho, registro.query.caminho)) {
                    entregar(registro.query, registro.listener, registro);
                }
            }
        }
    }

    synchronized void registrar(Query.Registro registro) {
        registros.add(registro);
        entregar(registro.query, registro.listener, registro);
    }

    synchronized void remover(Query query, ValueEventListener listener) {
        for (Query.Registro registro : new ArrayList<>(registros)) {
            if (registro.listener == listener && registro.query.caminho.equals(query.caminho)) {
                registros.remove(registro);
            }
        }
    }

    /**
     * Posts the data at the query's path to the main thread; a registered listener is skipped if
     * it was removed in the meantime.
     */
    void entregar(final Query query, final ValueEventListener listener, final Query.Registro registro) {
        final DataSnapshot snapshot = new DataSnapshot(query.chave(), ler(query.caminho), query.ordem);
        principal.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (registro != null && !registros.contains(registro)) {
                        return;
                    }
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    void postar(Runnable runnable) {
        principal.post(runnable);
    }

    private static boolean prefixo(List<String> curto, List<String> longo) {
        return curto.size() <= longo.size() && longo.subList(0, curto.size()).equals(curto);
    }

    static Object copiar(Object no) {
        if (no instanceof Map) {
            Map<String, Object> copia = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) no).entrySet()) {
                copia.put((String) e.getKey(), copiar(e.getValue()));
            }
            return copia;
        }
        return no;
    }

    /**
     * Turns a value into what the tree stores: numbers as Long or Double, lists and maps as maps,
     * other objects by their getters, as Firebase stores a POJO. Nulls and empty maps are dropped.
     */
    static Object converter(Object valor) {
        if (valor == null || valor instanceof String || valor instanceof Boolean) {
            return valor;
        }
        if (valor instanceof Double || valor instanceof Float) {
            return ((Number) valor).doubleValue();
        }
        if (valor instanceof Number) {
            return ((Number) valor).longValue();
        }
        Map<String, Object> mapa = new TreeMap<>();
        if (valor instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                mapa.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (valor instanceof List) {
            List<?> lista = (List<?>) valor;
            for (int i = 0; i < lista.size(); i++) {
                mapa.put(String.valueOf(i), lista.get(i));
            }
        } else {
            // Only public getters are read; the real client also maps public fields and honours
            // its annotations such as @Exclude.
            for (Method m : valor.getClass().getMethods()) {
                String nome = m.getName();
                int inicio = nome.startsWith("get") ? 3 : nome.startsWith("is") ? 2 : 0;
                if (inicio == 0 || nome.length() == inicio || m.getParameterTypes().length > 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                try {
                    mapa.put(Character.toLowerCase(nome.charAt(inicio)) + nome.substring(inicio + 1), m.invoke(valor));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        Map<String, Object> convertido = new TreeMap<>();
        for (Map.Entry<String, Object> e : mapa.entrySet()) {
            Object filho = converter(e.getValue());
            if (filho != null) {
                convertido.put(e.getKey(), filho);
            }
        }
        return convertido.isEmpty() ? null : convertido;
    }
}
