/*
 * Shows a paged list of playlists and opens a playlist's videos on tap. LoadPlayLists fetches a
 * page through YTlist off the main thread; its result either replaces pqPlayList or is appended to
 * it, and loadRecycler then rebuilds the adapter or announces the new rows. A footer item is added
 * while more playlists remain, and tapping it requests the next page. A failed load shows a retry
 * view that reloads the first page.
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
import com.sylato.bugtube.act.VideosPlaylistActivity;
import com.sylato.bugtube.modelo.PaginaPlayList;
import com.sylato.bugtube.modelo.PlayList;
import com.sylato.bugtube.recycler.AdapterPlayList;
import com.sylato.bugtube.util.YTlist;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentPlayList extends Fragment {

    private View view;
    /**
     * Current playlists with the next-page token; null until the first load succeeds.
     */
    private PaginaPlayList pqPlayList;

    private RecyclerView recyclerView;
    public AdapterPlayList adapterPlayList;

    /**
     * List size, footer included, when the footer was tapped; minus one, it indexes the old
     * footer.
     */
    private int qtdVideosListados;
    /**
     * Assigned only in LoadPlayLists' failure path; tentarNovamente needs it set.
     */
    LinearLayout ll_sem_net;
    LinearLayout ll_progresso;

    public static FragmentPlayList newInstance() {
        FragmentPlayList fragment = new FragmentPlayList();
        return fragment;
    }

    public FragmentPlayList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_playlist, container, false);
        startInterface();
        return view;
    }

    private void startInterface() {
        ll_progresso = view.findViewById(R.id.ll_progresso);

        recyclerView = view.findViewById(R.id.recycler);

        ArrayList<PlayList> playListArrayList = new ArrayList<>();
        adapterPlayList = new AdapterPlayList(playListArrayList,view.getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterPlayList);
        LoadPlayLists loadPlayLists = new LoadPlayLists();
        loadPlayLists.execute();
    }

    public void tentarNovamente(){
        ll_sem_net.setVisibility(View.GONE);
        ll_progresso.setVisibility(View.VISIBLE);

        LoadPlayLists loadPlayLists = new LoadPlayLists();
        loadPlayLists.execute();
    }

    public void loadRecycler(boolean emReload){
        // Footer item that lets the user load the next page
        if(pqPlayList.getPlayLists().size() < pqPlayList.getNumeroPlays() && pqPlayList.getNextPageToken() != null){
            pqPlayList.getPlayLists().add(new PlayList(true));
        }
        // A follow-up page removes the old footer and announces the rest as new. Example: 10
        // playlists plus footer gives qtdVideosListados 11; 10 arrive with no next-page token, so
        // no footer is added and size is 21; removing index 10 leaves 20, and the insert starts at
        // 10 covering 20 - 10 = 10 items.
        if(emReload){
            pqPlayList.getPlayLists().remove(qtdVideosListados-1);
            adapterPlayList.notifyItemRemoved(qtdVideosListados-1);
            adapterPlayList.notifyItemRangeInserted(qtdVideosListados-1,pqPlayList.getPlayLists().size() -(qtdVideosListados-1));
        }else{
            // First page: a new adapter built from the fetched list replaces the empty
            // placeholder.
            adapterPlayList = new AdapterPlayList(pqPlayList.getPlayLists(),view.getContext());
            recyclerView.setAdapter(adapterPlayList);
            ll_progresso.setVisibility(View.GONE);
        }
        // Listeners are set again on each call since adapterPlayList may be new; a tap passes the
        // playlist's id and name to VideosPlaylistActivity.
        adapterPlayList.setIOnItemClickListener(new AdapterPlayList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PlayList playList, int position) {
                Intent intent = new Intent(getContext(), VideosPlaylistActivity.class);
                intent.putExtra("id_playList",playList.getId());
                intent.putExtra("nome_playList",playList.getNome());
                startActivity(intent);
            }
        });

        adapterPlayList.setROnItemClickListener(new AdapterPlayList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PlayList playList, int position) {
                // The last item is the footer; switching it to progress and refreshing that row
                // shows loading while the next page is fetched.
                pqPlayList.getPlayLists().get(pqPlayList.getPlayLists().size()-1).setRodape(false);
                pqPlayList.getPlayLists().get(pqPlayList.getPlayLists().size()-1).setProgresso(true);
                adapterPlayList.notifyItemChanged(pqPlayList.getPlayLists().size()-1);

                qtdVideosListados = pqPlayList.getPlayLists().size();
                LoadPlayLists loadPlayLists = new LoadPlayLists();
                loadPlayLists.setEmReload(true);
                loadPlayLists.execute();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadPlayLists extends AsyncTask<Void, Void, PaginaPlayList> {
        /**
         * True only when set by the footer click: the request then continues from pqPlayList's
         * next-page token and the result is appended.
         */
        boolean emReload =false;

        private void setEmReload(boolean emReload){
            this.emReload = emReload;
        }

        /**
         * Shows no progress view; tentarNovamente makes it visible itself before retrying.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PaginaPlayList doInBackground(Void... voids) {
            try {
                if(emReload){
                    return YTlist.listaPlayLists(new PaginaPlayList(pqPlayList.getNextPageToken()),emReload);
                }else {
                    return YTlist.listaPlayLists(new PaginaPlayList(),emReload);
                }
            } catch (IOException e) {
                // A failed request gives null, which onPostExecute dereferences and so reaches its
                // retry branch.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(PaginaPlayList paginaPlayList) {
            super.onPostExecute(paginaPlayList);
            try {
                if (paginaPlayList.getPlayLists() != null) {
                    if(emReload){
                        // Appending and taking the new tokens lets the next footer tap continue
                        // after this page.
                        pqPlayList.getPlayLists().addAll(paginaPlayList.getPlayLists());
                        pqPlayList.setNextPageToken(paginaPlayList.getNextPageToken());
                        pqPlayList.setPrevPageToken(paginaPlayList.getPrevPageToken());
                    }else {
                        // First page or retry: the fetched page, including its total count,
                        // replaces pqPlayList.
                        pqPlayList = paginaPlayList;
                    }
                    loadRecycler(emReload);
                }

            }catch (Exception e){
                // Any exception here, a null page included, hides progress and shows the retry
                // view, whose text reloads the first page.
                ll_progresso.setVisibility(View.GONE);
                ll_sem_net = view.findViewById(R.id.ll_sem_net);
                ll_sem_net.setVisibility(View.VISIBLE);
                TextView tt_tentarNovamente = view.findViewById(R.id.tt_tentar_novamentePlay);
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
