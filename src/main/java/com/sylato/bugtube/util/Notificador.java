/*
 * Builds and posts four styles of Android notification from a Context given once at construction:
 * a plain one that opens a link, one with a large picture and a play action, one whose expanded
 * text differs from its summary and opens MainActivity, and one whose full text appears only when
 * expanded. Each kind uses its own channel id and notification id, "1"/1 through "4"/4, so a new
 * notification of one kind replaces the previous one of that kind while different kinds can show
 * side by side. Every method builds the notification, registers its channel on Android 8.0 and
 * later or sets sound, vibration and light defaults below that, attaches the tap intent and then
 * posts.
 */
package com.sylato.bugtube.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.sylato.bugtube.R;
import com.sylato.bugtube.act.MainActivity;

public class Notificador {

    private Context context;

    public Notificador(Context context) {
        this.context = context;
    }

    public void notSimples(String titulo, String conteudo, String chaveYT) {

        // If the service lookup returns null, channel creation and posting are both skipped, so
        // the method returns without showing anything.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id given here must match the NotificationChannel registered below, since on
        // Android 8.0 and later a notification is shown on the channel with that id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.drawable.ic_not)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(titulo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(conteudo);

        // Channels exist only from API 26; the channel is built with default importance and raised
        // to high before it is registered, because the registered importance is what governs how
        // intrusive the notification is. Below API 26 the builder's priority and defaults play
        // that role instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("1", "canal1", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("1");

            if (nm != null)
                nm.createNotificationChannel(notificationChannel);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }

        // chaveYT is handed to ACTION_VIEW as is, so tapping opens whichever app handles that URI;
        // Uri.parse does no validation.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(chaveYT));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(it);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a later call reuse this pending intent and
        // swap in the new link.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Notification id 1 means each call replaces the previous plain notification.
        if (nm != null)
            nm.notify(1, builder.build());

    }

    public void notImagem(String titulo, String conteudo, String chaveYT, Bitmap bitmap) {

        NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
        bs.bigPicture(bitmap).build();

        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(chaveYT));
        // The same pending intent, request code 2, serves both the play action button and the tap
        // on the body, so both open the given link.
        PendingIntent pi = PendingIntent.getActivity(context, 2, it, 0);

        // setColor is called twice; the later Color.RED overrides the accent colour, and
        // setColorized uses it to tint the notification where the system supports that.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2")
                .setSmallIcon(R.drawable.ic_not)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(titulo)
                .setContentText(conteudo)
                .setColorized(true)
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(android.R.drawable.ic_media_play, context.getText(R.string.assistir), pi)
                .setStyle(bs);

        builder.setContentIntent(pi);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Same channel setup as notSimples, here for channel "2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("2", "canal2", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("2");

            if (nm != null)
                nm.createNotificationChannel(notificationChannel);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }

        if (nm != null)
            nm.notify(2, builder.build());

    }

    /**
     * The collapsed view shows conteudo, while the expanded BigTextStyle shows titulo again above
     * the longer descricao.
     */
    public void notConteudo(String titulo, String conteudo, String descricao) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "3")
                .setSmallIcon(R.drawable.ic_not)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(titulo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(conteudo);

        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.setBigContentTitle(titulo);
        bts.bigText(descricao);
        builder.setStyle(bts);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("3", "canal3", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("3");

            if (nm != null)
                nm.createNotificationChannel(notificationChannel);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }

        // Unlike the other kinds, a tap opens MainActivity rather than a link; the task stack
        // builder and request code 3 follow the same pattern as notSimples.
        Intent it = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(it);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(3, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        if (nm != null)
            nm.notify(3, builder.build());

    }

    /**
     * No content text is set, so the collapsed notification shows only the title and conteudo
     * appears only in the expanded BigTextStyle view.
     */
    public void notConteudoLink(String titulo, String conteudo, String chaveYT) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4")
                .setSmallIcon(R.drawable.ic_not)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(titulo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.setBigContentTitle(titulo);
        bts.bigText(conteudo);
        builder.setStyle(bts);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("4", "canal4", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("4");

            if (nm != null)
                nm.createNotificationChannel(notificationChannel);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }

        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(chaveYT));
        // Request code 4 keeps this pending intent distinct from the one in notImagem, which is
        // built the same way with code 2.
        PendingIntent pi = PendingIntent.getActivity(context, 4, it, 0);
        builder.setContentIntent(pi);

        if (nm != null)
            nm.notify(4, builder.build());

    }

}
