package com.sylato.bugtube;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.YouTubeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the YouTube stand-in once, points the app at it, and empties the database and the
 * sign-in before each test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class Base {

    private static YouTubeServer youTube;

    @Before
    public void prepararStandIns() throws Exception {
        synchronized (Base.class) {
            if (youTube == null) {
                youTube = YouTubeServer.start(new File("stubs"), 0);
            }
        }
        comConexao();
        FirebaseDatabase.getInstance().getReference().removeValue();
        Field usuario = FirebaseAuth.class.getDeclaredField("usuario");
        usuario.setAccessible(true);
        usuario.set(FirebaseAuth.getInstance(), null);
        idle();
    }

    /** Points the app at the YouTube stand-in. */
    public static void comConexao() {
        System.setProperty("bugtube.youtube.root", youTube.url());
    }

    /** Points the app at a loopback port where nothing listens. */
    public static void semConexao() {
        System.setProperty("bugtube.youtube.root", "http://127.0.0.1:9/");
    }

    /** Runs the main looper, with short real pauses for background work, until the condition holds. */
    public static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position, after a layout tall enough to hold every row. */
    public static View item(RecyclerView lista, int posicao) {
        idle();
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 50000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** The value at this path of the database stand-in. */
    public static Object ler(String caminho) {
        final Object[] valor = new Object[1];
        FirebaseDatabase.getInstance().getReference(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                valor[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return valor[0];
    }

    public static boolean visivel(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
