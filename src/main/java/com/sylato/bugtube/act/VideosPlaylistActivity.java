/*
 * Shows the videos of one playlist, whose id and name come from the launching Intent, in a
 * vertical RecyclerView and loads them one page at a time. LoadVideos fetches a page through
 * YTlist off the main thread and hands it to carregarRecycler, which either installs a fresh
 * adapter (first load) or splices the new page into the shared pgVideoVP list (load more). When
 * more pages remain, the list ends with an extra row whose click starts the next reload.
 * qtdVideosListadosVP carries the list size from that click to the reload. A failed load shows a
 * retry panel that runs the first load again.
 */
package com.sylato.bugtube.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.PaginaVideo;
import com.sylato.bugtube.modelo.Video;
import com.sylato.bugtube.recycler.AdapterVideo;
import com.sylato.bugtube.util.YTlist;

import java.io.IOException;
import java.util.ArrayList;

public class VideosPlaylistActivity extends AppCompatActivity {

    String id_playList;
    String nome_playList;
    LinearLayout ll_progressoP;
    LinearLayout ll_sem_net;
    public AdapterVideo adapterVideoP;
    /**
     * Holds every video shown so far plus the paging tokens; the adapter is given this same list,
     * so edits to it must be followed by notify calls.
     */
    private PaginaVideo pgVideoVP;
    private RecyclerView recyclerViewP;
    /**
     * List size, including the trailing load-more row, at the moment that row was clicked; the
     * reload uses it to find and remove that row.
     */
    private int qtdVideosListadosVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_playlist);

        Intent it = getIntent();
        id_playList = it.getStringExtra("id_playList");
        nome_playList = it.getStringExtra("nome_playList");

        // This page carries only the playlist id so that the first LoadVideos call fetches page
        // one.
        pgVideoVP = new PaginaVideo();
        pgVideoVP.setIdPlayLiit(id_playList);

        startInterface();
    }

    public void startInterface() {
        recyclerViewP = findViewById(R.id.recycler);
        ll_progressoP = findViewById(R.id.ll_progresso);
        ArrayList<Video> lvideos = new ArrayList<>();

        // Starts with an empty adapter so the list is attached before any data arrives;
        // carregarRecycler replaces it after the first load.
        adapterVideoP = new AdapterVideo(lvideos, this);

        recyclerViewP.setAdapter(adapterVideoP);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewP.setLayoutManager(layoutManager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(nome_playList);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // First load, with emReload left false, so the result replaces pgVideoVP outright.
        new LoadVideos().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void carregarRecycler(final boolean isReload) {

        // Appends a Video(true) entry only when fewer videos are held than the playlist total and
        // a next-page token exists; the load-more listener below treats the last entry as this
        // row.
        if (pgVideoVP.getVideos().size() < pgVideoVP.getNumeroVideos() && pgVideoVP.getNextPageToken() != null) {
            pgVideoVP.getVideos().add(new Video(true));
        }

        // On reload the new page has already been appended after the old load-more row. Example:
        // 10 videos plus the row give 11 and qtd 11; 10 more give 21, a new row gives 22; removing
        // index 10 leaves 21, so 11 items are reported inserted from index 10.
        if (isReload) {
            pgVideoVP.getVideos().remove(qtdVideosListadosVP - 1);
            adapterVideoP.setItems(pgVideoVP.getVideos());
            adapterVideoP.notifyItemRemoved(qtdVideosListadosVP - 1);
            adapterVideoP.notifyItemRangeInserted(qtdVideosListadosVP - 1, pgVideoVP.getVideos().size() - (qtdVideosListadosVP - 1));
            ll_progressoP.setVisibility(View.GONE);
        } else {
            // On a first load pgVideoVP was replaced by the fetched page, so a new adapter is
            // built over its list.
            adapterVideoP = new AdapterVideo(pgVideoVP.getVideos(), this);
            recyclerViewP.setAdapter(adapterVideoP);
            ll_progressoP.setVisibility(View.GONE);
        }

        //Interação com itens da lista
        adapterVideoP.setIOnItemClickListener(new AdapterVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                // Reads the item by position from pgVideoVP rather than using the passed obj.
                Video video = pgVideoVP.getVideos().get(pos);
                videoDescri(video);
            }
        });

        //Interação com o botão carregar mas videos
        adapterVideoP.setROnItemClickListener(new AdapterVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int position) {
                // Switches the last row from its footer look to a progress look while the next
                // page loads.
                pgVideoVP.getVideos().get(pgVideoVP.getVideos().size() - 1).setRodape(false);
                pgVideoVP.getVideos().get(pgVideoVP.getVideos().size() - 1).setProgresso(true);
                adapterVideoP.notifyItemChanged(pgVideoVP.getVideos().size() - 1);

                qtdVideosListadosVP = pgVideoVP.getVideos().size();

                // A new task is needed for each load, since an AsyncTask runs only once.
                LoadVideos loadVideos = new LoadVideos();
                loadVideos.setEmReload(true);
                loadVideos.execute();
            }
        });
    }

    /**
     * Only reachable from the retry text, which is wired after ll_sem_net has been looked up in
     * the failure branch.
     */
    public void tentarNovamente() {
        ll_sem_net.setVisibility(View.GONE);
        ll_progressoP.setVisibility(View.VISIBLE);
        new LoadVideos().execute();
    }

    private void videoDescri(Video video) {
        Intent it = new Intent(this, DescriVideoActivity.class);
        it.putExtra("id_video", video.getId());
        startActivity(it);
    }

    /**
     * Each instance performs one load; setEmReload must be called before execute, because
     * doInBackground reads the flag.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideos extends AsyncTask<Void, Void, PaginaVideo> {

        boolean emReload = false;

        public boolean getEmReload() {
            return emReload;
        }

        public void setEmReload(boolean emReload) {
            this.emReload = emReload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_progressoP.setVisibility(View.VISIBLE);
        }

        @Override
        protected PaginaVideo doInBackground(Void... voids) {
            try {
                if (emReload) {
                    // Builds a separate page holding only the playlist id and next token, so the
                    // result contains just the new videos to merge in onPostExecute.
                    PaginaVideo pvid = new PaginaVideo();
                    pvid.setIdPlayLiit(pgVideoVP.getIdPlayLiit());
                    pvid.setNextPageToken(pgVideoVP.getNextPageToken());
                    return YTlist.listaVideos(pvid, emReload);
                } else {
                    return YTlist.listaVideos(pgVideoVP, emReload);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned when the request throws IOException.
            return null;
        }

        @Override
        protected void onPostExecute(PaginaVideo videos) {

            super.onPostExecute(videos);

            try {
                // A null result from doInBackground makes this call throw, which lands in the
                // catch below and shows the retry panel.
                if (videos.getVideos() != null) {

                    if (emReload) {
                        // Merges the new videos into the shared list and moves the tokens forward,
                        // so the next load-more call asks for the following page.
                        pgVideoVP.getVideos().addAll(videos.getVideos());
                        pgVideoVP.setNextPageToken(videos.getNextPageToken());
                        pgVideoVP.setPrevPageToken(videos.getPrevPageToken());

                        Log.e("TAG", "ID PLAY de volta " + videos.getIdPlayLiit());
                        Log.e("TAG", "Token de volta " + videos.getNextPageToken());
                    } else {
                        pgVideoVP = videos;
                    }
                    carregarRecycler(emReload);
                }
            } catch (Exception e) {
                ll_progressoP.setVisibility(View.GONE);
                ll_sem_net = findViewById(R.id.ll_sem_net);
                ll_sem_net.setVisibility(View.VISIBLE);
                TextView tt_tentar_novamente = findViewById(R.id.tt_tentar_novamenteVP);
                tt_tentar_novamente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tentarNovamente();
                    }
                });
            }
        }

    }
}
