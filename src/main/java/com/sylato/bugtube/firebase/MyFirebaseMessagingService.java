/*
 * Receives Firebase Cloud Messaging data messages and routes them by payload. A message with a
 * "conteudo" value is shown at once through Notificador. Any other message is passed as video,
 * title and subtitle to a FirebaseJobDispatcher job run by MyJobService. Each new registration
 * token is stored under "tokens" in the Firebase Realtime Database.
 */
package com.sylato.bugtube.firebase;

import android.os.Bundle;
import android.util.Log;

import com.sylato.bugtube.util.Notificador;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the presence of "conteudo" decides the branch; the other keys are read as they are
        // and may be null.
        if (remoteMessage.getData().get("conteudo") != null) {
            new Notificador(getApplicationContext()).notConteudo(remoteMessage.getData().get("titulo"), remoteMessage.getData().get("subtitulo"), remoteMessage.getData().get("conteudo"));
        } else {
            Log.e("tt", remoteMessage.getData().get("video"));
            jobLoadVideo(remoteMessage.getData().get("video"), remoteMessage.getData().get("titulo"), remoteMessage.getData().get("subtitulo"));
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Token recém gerado: " + token);
        // The token itself is the child key and "t" is a fixed placeholder value, so the same
        // token registered twice overwrites one entry.
        FirebaseDatabase.getInstance().getReference().child("tokens").child(token).setValue("t");
    }

    private void jobLoadVideo(String video, String titulo, String subtitulo) {

        // These keys must match the ones MyJobService reads from the job extras.
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("url_video", video);
        myExtrasBundle.putString("titulo", titulo);
        myExtrasBundle.putString("subtitulo", subtitulo);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        // The tag names the video, so a newer video's job is not dropped while another is pending;
        // with replaceCurrent false, a pending job for the same video is not replaced.
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag(video)
                .setReplaceCurrent(false)
                .setExtras(myExtrasBundle)
                .build();

        dispatcher.schedule(myJob);
    }
}
