/*
 * Shows the details of one video. onCreate reads the video id from the intent and starts
 * LoadVideo, which fetches the video through YTinfo off the main thread. Back on the main thread,
 * LoadVideo either fills the title, views, date, description and thumbnail and reveals the main
 * panel, or shows a retry panel when the video's status is null. The retry button calls
 * tentarNovamente, which starts a fresh LoadVideo with the same id.
 */
package com.sylato.bugtube.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.Video;
import com.sylato.bugtube.util.Cronos;
import com.sylato.bugtube.util.YTinfo;

/**
 * Shows one video, whose id arrives as the "id_video" extra, with a button that opens it.
 */
public class DescriVideoActivity extends AppCompatActivity {

    String id_video;
    LinearLayout ll_progresso;
    /**
     * Stays null until a load with a null status looks it up; tentarNovamente is reachable only
     * from the button wired in that same branch, so it is set by the time it runs.
     */
    LinearLayout ll_sem_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descri_video);
        id_video = getIntent().getStringExtra("id_video");
        ll_progresso = findViewById(R.id.ll_progresso);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Started last, after ll_progresso is bound, because onPostExecute reads it.
        new LoadVideo().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void tentarNovamente() {
        ll_sem_net.setVisibility(View.GONE);
        ll_progresso.setVisibility(View.VISIBLE);
        // A new task each time, since an AsyncTask instance can be executed only once.
        new LoadVideo().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideo extends AsyncTask<Void, Void, Video> {

        @Override
        protected Video doInBackground(Void... voids) {
            // Runs off the main thread; infoVideo returns an empty Video rather than null when the
            // call fails, which is what the null-status check relies on.
            return new YTinfo().infoVideo(id_video);
        }

        @Override
        protected void onPostExecute(final Video video) {
            ll_progresso.setVisibility(View.GONE);
            // A null status means the lookup failed or found nothing: the retry panel is shown.
            if (video.getStatus() == null) {
                ll_sem_net = findViewById(R.id.ll_sem_net);
                ll_sem_net.setVisibility(View.VISIBLE);
                findViewById(R.id.tt_tentar_novamente).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tentarNovamente();
                    }
                });
                return;
            }
            ((TextView) findViewById(R.id.titulo_video)).setText(video.getTitulo());
            ((TextView) findViewById(R.id.numero_visu)).setText(video.getQtdVisu() + " " + getString(R.string.views));
            ((TextView) findViewById(R.id.txt_data)).setText(new Cronos().converterTimeStamp(String.valueOf(video.getData().getValue())));
            ((TextView) findViewById(R.id.txt_descricao)).setText(video.getDescricao());
            Picasso.with(DescriVideoActivity.this).load(video.getThumbnail().getUrl()).into((ImageView) findViewById(R.id.img_thumb_video));
            findViewById(R.id.btn_assistir).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured video's id builds a youtu.be short link, and ACTION_VIEW lets
                    // the system pick an app to open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + video.getId())));
                }
            });
            findViewById(R.id.ll_primario).setVisibility(View.VISIBLE);
        }
    }
}
