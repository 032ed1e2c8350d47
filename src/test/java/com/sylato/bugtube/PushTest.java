/*
 * Drives the Firebase messaging service and the job it schedules under Robolectric, then inspects
 * the notifications posted through the shadow NotificationManager. Each push is built from string
 * pairs into a Bundle-backed RemoteMessage. A plain content push is expected to post notification
 * 3 right away. A push carrying a video link is expected to start MyJobService; the test runs that
 * service itself, and its notification (2 when the video is known, 1 otherwise) arrives later. The
 * tests also check each notification's channel, the intent its tap opens, and that no further
 * service start is left queued.
 */
package com.sylato.bugtube;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sylato.bugtube.act.MainActivity;
import com.sylato.bugtube.firebase.MyFirebaseMessagingService;
import com.sylato.bugtube.firebase.MyJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends Base {

    /**
     * Shadow of the application's NotificationManager; getNotification(id) reads back what the
     * code under test posted under that id.
     */
    private final ShadowNotificationManager notificacoes = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a push with these data pairs, as the system does. */
    private static MyFirebaseMessagingService push(String... pares) {
        Bundle dados = new Bundle();
        // Reads the arguments as key, value pairs. An odd count would make pares[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pares.length; i += 2) {
            dados.putString(pares[i], pares[i + 1]);
        }
        // setupService takes the service through creation before onMessageReceived is called on it
        // directly.
        MyFirebaseMessagingService servico = Robolectric.setupService(MyFirebaseMessagingService.class);
        servico.onMessageReceived(new RemoteMessage(dados));
        return servico;
    }

    /** The started job's service, held as the system holds a running service. */
    private MyJobService servicoDoJob;

    /** Runs the job that the push scheduled, as the system starts its service. */
    private void executarJob() {
        // getNextStartedService pops the oldest queued start, so this consumes the one the push
        // requested; the later assertNull checks in the video tests rely on it having been taken.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as a first start
        // would.
        servicoDoJob = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
    }

    private static String texto(Notification n, String extra) {
        return String.valueOf(n.extras.getCharSequence(extra));
    }

    @Test
    public void pushComConteudoMostraANotificacaoDeTexto() {
        push("titulo", "Aviso", "subtitulo", "Live hoje", "conteudo", "Às 20h no canal");
        Notification n = notificacoes.getNotification(3);
        assertEquals("Aviso", texto(n, Notification.EXTRA_TITLE));
        assertEquals("Live hoje", texto(n, Notification.EXTRA_TEXT));
        assertEquals("Às 20h no canal", texto(n, Notification.EXTRA_BIG_TEXT));
        assertEquals("3", n.getChannelId());
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
    }

    @Test
    public void pushDeVideoMostraANotificacaoComAMiniatura() {
        push("titulo", "Vídeo novo", "subtitulo", "Picasso e imagens", "video", "https://youtu.be/video10");
        executarJob();
        // Collections meanwhile must not lose the image load.
        esperar(() -> {
            System.gc();
            return notificacoes.getNotification(2) != null;
        });
        Notification n = notificacoes.getNotification(2);
        assertEquals("Vídeo novo", texto(n, Notification.EXTRA_TITLE));
        assertEquals("Picasso e imagens", texto(n, Notification.EXTRA_TEXT));
        assertEquals("2", n.getChannelId());
        // EXTRA_PICTURE is set by the big-picture style, so its presence shows the thumbnail
        // reached the notification.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Assistir", n.actions[0].title.toString());
        assertEquals("https://youtu.be/video10", shadowOf(n.contentIntent).getSavedIntent().getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void pushDeVideoDesconhecidoMostraANotificacaoSimples() {
        push("titulo", "Vídeo novo", "subtitulo", "Em breve", "video", "https://youtu.be/nada");
        executarJob();
        esperar(() -> notificacoes.getNotification(1) != null);
        Notification n = notificacoes.getNotification(1);
        assertEquals("Vídeo novo", texto(n, Notification.EXTRA_TITLE));
        assertEquals("1", n.getChannelId());
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, abre.getAction());
        assertEquals("https://youtu.be/nada", abre.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void novoTokenEGuardadoNoBanco() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-do-aparelho");
        // ler reads a path back from the database; the token is expected stored as a key under
        // tokens with the value "t".
        assertEquals("t", ler("tokens/token-do-aparelho"));
    }
}
