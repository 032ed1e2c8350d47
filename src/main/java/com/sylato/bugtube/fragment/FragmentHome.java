/*
 * Shows a paged list of videos and opens a video's details on tap. LoadVideos fetches a page
 * through YTlist off the main thread; the first page replaces pgVideo and later pages are appended
 * to it, and then loadRecycler either builds a new adapter or announces the new rows. A footer
 * item is added while more videos remain, and tapping it loads the next page with emReload set. A
 * failed load shows a retry view that reloads the first page.
 */
package com.sylato.bugtube.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bugtube.R;
import com.sylato.bugtube.act.DescriVideoActivity;
import com.sylato.bugtube.modelo.PaginaVideo;
import com.sylato.bugtube.modelo.Video;
import com.sylato.bugtube.recycler.AdapterVideo;
import com.sylato.bugtube.util.YTlist;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentHome extends Fragment {

    View view;
    /**
     * Null until the first load succeeds; the footer click and every reload read its list and
     * next-page token.
     */
    private PaginaVideo pgVideo;
    private RecyclerView recyclerView;
    public AdapterVideo adapterVideo;

    /**
     * List size when the footer was tapped, footer included, so this value minus one indexes the
     * old footer once the next page arrives.
     */
    private int qtdVideosListados;
    /**
     * Assigned only in LoadVideos' failure path; tentarNovamente needs it set.
     */
    LinearLayout ll_sem_net;
    LinearLayout ll_progresso;

    public static FragmentHome newInstanceFrag() {
        FragmentHome fragmentHome = new FragmentHome();
        return fragmentHome;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        startInterface();
        return view;
    }

    public void startInterface(){
        ll_progresso = view.findViewById(R.id.ll_progresso);

        recyclerView = view.findViewById(R.id.recycler);

        ArrayList<Video> videoArrayList = new ArrayList<>();
        // Empty placeholder so the RecyclerView has an adapter while the first page loads;
        // loadRecycler replaces it.
        adapterVideo = new AdapterVideo(videoArrayList,view.getContext());
        recyclerView.setAdapter(adapterVideo);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        LoadVideos load = new LoadVideos();
        load.execute();
    }

    public void loadRecycler(boolean emReload){
        // Footer item that lets the user load the next page
        if(pgVideo.getVideos().size() < pgVideo.getNumeroVideos() && pgVideo.getNextPageToken() != null){
            pgVideo.getVideos().add(new Video(true));
        }
        // A follow-up page removes the old footer and announces everything after it as inserted.
        // Example: 20 videos plus footer gives qtdVideosListados 21; 20 more arrive and a new
        // footer is appended, size 42; removing index 20 leaves 41, so the insert starts at 20 and
        // covers 41 - 20 = 21 items.
        if(emReload){
            pgVideo.getVideos().remove(qtdVideosListados-1);
            adapterVideo.notifyItemRemoved(qtdVideosListados-1);
            adapterVideo.notifyItemRangeInserted(qtdVideosListados-1,pgVideo.getVideos().size() -(qtdVideosListados-1));
            ll_progresso.setVisibility(View.GONE);
        }else{
            adapterVideo = new AdapterVideo(pgVideo.getVideos(),view.getContext());
            recyclerView.setAdapter(adapterVideo);
            ll_progresso.setVisibility(View.GONE);
        }

        // Listeners are set on every call because adapterVideo may have just been replaced; the
        // tap looks the video up by position in pgVideo instead of using the passed item.
        adapterVideo.setIOnItemClickListener(new AdapterVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video video, int position) {
                videoDescri(pgVideo.getVideos().get(position));
            }
        });

        adapterVideo.setROnItemClickListener(new AdapterVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video video, int position) {
                // The footer is the last item; switching it to progress and refreshing that one
                // row shows loading where the load-more footer was.
                pgVideo.getVideos().get(pgVideo.getVideos().size()-1).setRodape(false);
                pgVideo.getVideos().get(pgVideo.getVideos().size()-1).setProgresso(true);
                adapterVideo.notifyItemChanged(pgVideo.getVideos().size()-1);

                qtdVideosListados = pgVideo.getVideos().size();
                LoadVideos loadVideos = new LoadVideos();
                loadVideos.setEmReload(true);
                loadVideos.execute();
            }
        });
    }

    /**
     * Hides the error view and starts a fresh load with emReload false, so the result replaces
     * pgVideo.
     */
    public void tentarNovamente(){
        ll_sem_net.setVisibility(View.GONE);
        ll_progresso.setVisibility(View.VISIBLE);

        LoadVideos load = new LoadVideos();
        load.execute();
    }

    private void videoDescri(Video video){
        Intent intent = new Intent(getActivity(), DescriVideoActivity.class);
        intent.putExtra("id_video",video.getId());
        startActivity(intent);
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadVideos extends AsyncTask<Void, Void, PaginaVideo> {
        /**
         * False for the first page and retries; set true only by the footer click, which makes the
         * task continue from pgVideo's next-page token and append.
         */
        boolean emReload =false;

        private void setEmReload(boolean emReload){
            this.emReload = emReload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for every load, reloads included; loadRecycler hides it on both of its
            // branches.
            ll_progresso.setVisibility(View.VISIBLE);
        }

        @Override
        protected PaginaVideo doInBackground(Void... voids) {
            try {
                if(emReload){
                    return YTlist.listaVideos(new PaginaVideo(pgVideo.getNextPageToken()),emReload);
                }else {
                    return YTlist.listaVideos(new PaginaVideo(),emReload);
                }
            } catch (IOException e) {
                // A failed request yields null below, and calling getVideos on that null in
                // onPostExecute throws into its retry branch.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(PaginaVideo youtubeResponseList) {
            super.onPostExecute(youtubeResponseList);
            try {
                // A page whose video list is null changes nothing, leaving the progress view
                // shown.
                if (youtubeResponseList.getVideos() != null) {
                    if(emReload){
                        // Appending and taking the new tokens lets the next footer tap continue
                        // after this page.
                        pgVideo.getVideos().addAll(youtubeResponseList.getVideos());
                        pgVideo.setNextPageToken(youtubeResponseList.getNextPageToken());
                        pgVideo.setPrevPageToken(youtubeResponseList.getPrevPageToken());
                    }else {
                        // First page or retry: the whole page, including its total count, becomes
                        // pgVideo.
                        pgVideo = youtubeResponseList;
                    }
                    loadRecycler(emReload);
                }

            }catch (Exception e){
                // Any exception while applying the result, a null page included, lands here:
                // progress is hidden and the retry text restarts from the first page.
                ll_progresso.setVisibility(View.GONE);
                ll_sem_net = view.findViewById(R.id.ll_sem_net);
                ll_sem_net.setVisibility(View.VISIBLE);
                TextView tt_tentarNovamente = view.findViewById(R.id.tt_tentar_novamente);
                tt_tentarNovamente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tentarNovamente();
                    }
                });
            }
        }
    }
}
