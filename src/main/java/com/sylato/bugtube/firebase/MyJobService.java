/*
 * Runs the job scheduled for a video push message and turns it into a notification. onStartJob
 * copies the extras into a DescriVideo task, which fetches the video's details through YTinfo off
 * the main thread. When the details have no status, a plain notification is posted. Otherwise the
 * thumbnail is loaded with Picasso and a notification with that image is posted. Every completion
 * path calls jobFinished with the stored parameters, because onStartJob returns true and leaves
 * the job open.
 */
package com.sylato.bugtube.firebase;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.sylato.bugtube.modelo.Video;
import com.sylato.bugtube.util.Notificador;
import com.sylato.bugtube.util.YTinfo;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MyJobService extends JobService {

    /**
     * Kept so the asynchronous callbacks can end this job with jobFinished.
     */
    JobParameters job;
    // Picasso holds its target weakly, so the service keeps it until the thumbnail arrives.
    Target alvo;

    @Override
    public boolean onStartJob(JobParameters job) {
        this.job = job;
        Bundle myExtrasBundle = job.getExtras();
        String video = myExtrasBundle.getString("url_video");
        String titulo = myExtrasBundle.getString("titulo");
        // Defaults to an empty string when the message had no subtitle.
        String subtitulo = myExtrasBundle.getString("subtitulo", "");

        DescriVideo descriVideo = new DescriVideo();
        descriVideo.setIdVideo(video);
        descriVideo.setTexto(titulo);
        descriVideo.setSubTitulo(subtitulo);
        descriVideo.execute();
        // True tells the dispatcher the work continues on another thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {

        // False means a job stopped early is not rescheduled.
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private class DescriVideo extends AsyncTask<Void, Void, Video> {

        String idVideo;
        String titulo = null;
        String subTitulo = null;

        public void setIdVideo(String idVideo) {
            this.idVideo = idVideo;
        }

        public void setTexto(String titulo) {
            this.titulo = titulo;
        }

        public void setSubTitulo(String subTitulo) {
            this.subTitulo = subTitulo;
        }

        @Override
        protected Video doInBackground(Void... voids) {
            return new YTinfo().infoVideo(idVideo.replace("https://youtu.be/", ""));
        }

        @Override
        protected void onPostExecute(final Video video) {

            // The notification gets the untrimmed idVideo value, not the stripped id.
            if (video.getStatus() == null) {
                new Notificador(getApplicationContext()).notSimples(titulo, subTitulo, idVideo);
                jobFinished(job, false);
            } else {
                // Assigning the Target to alvo inside the call keeps it referenced for the length
                // of the load.
                Picasso.with(getApplicationContext()).load(video.getThumbnail().getUrl()).into(alvo = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        new Notificador(getApplicationContext()).notImagem(titulo, subTitulo, idVideo, bitmap);
                        jobFinished(job, false);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Log.e("tag", "Erro ao carregar o vídeo");
                        // On thumbnail failure no notification is posted, but the job is still
                        // finished so it does not stay open.
                        jobFinished(job, false);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        }
    }

}
