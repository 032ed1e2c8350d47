/*
 * Feeds a RecyclerView from a list of PlayList objects, where each element's own flags pick its
 * row kind: a playlist card, a "see more" footer or a progress row. getItemViewType reads the
 * flags, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills cards or
 * wires the footer text. Two listeners held by the adapter receive taps, one for cards and one for
 * the footer. Each listener gets the tapped view, the list element and its position.
 */
package com.sylato.bugtube.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.PlayList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterPlayList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footers and progress rows are elements of this same list, so positions count them alongside
     * real playlists.
     */
    private List<PlayList> items;

    /**
     * Listener for taps on a playlist card; while it is null those taps do nothing.
     */
    public void setIOnItemClickListener(OnItemClickListener iOnItemClickListener) {
        this.iOnItemClickListener = iOnItemClickListener;
    }

    private OnItemClickListener iOnItemClickListener;
    private Context                 context;
    /**
     * View-type codes produced by getItemViewType and consumed by onCreateViewHolder; the two
     * methods must agree on these values.
     */
    private final int               VIEW_PROGRESSO  = 2;
    private final int               VIEW_RODAPE     = 0;
    private final int               VIEW_ITEM       = 1;

    public AdapterPlayList(List<PlayList> c, Context context){
        this.items   = c;
        this.context = context;
    }

    /**
     * Listener for taps on the footer's "see more" text, null-checked the same way as the card
     * listener.
     */
    public void setROnItemClickListener(OnItemClickListener rOnItemClickListener) {
        this.rOnItemClickListener = rOnItemClickListener;
    }

    private OnItemClickListener rOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, PlayList obj, int posicao);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 gets the card layout, 0 the footer layout and any other value the progress
        // layout; the last two both become RodapeViewHolder, so binding treats them alike.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            vh = new ViewHolder(v);
        }else if(viewType == VIEW_RODAPE){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ver_mais, parent, false);
            vh = new RodapeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progresso, parent, false);
            vh = new RodapeViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final PlayList item = items.get(position);
        if (holder instanceof AdapterPlayList.ViewHolder) {
            final AdapterPlayList.ViewHolder view = (AdapterPlayList.ViewHolder) holder;

            view.nome.setText(item.getNome());
            // Both branches set visibility explicitly, because a recycled card would otherwise
            // keep the previous playlist's state.
            if(item.getNumeroVideos() == null){
                view.qtdPlays.setVisibility(View.GONE);
            }else{
                view.qtdPlays.setText(item.getNumeroVideos());
                view.qtdPlays.setVisibility(View.VISIBLE);
            }

            String foto_thumb = item.getThumbnail().getUrl();
            Picasso.with(context).load(foto_thumb).into(view.thumb);
            // The handler re-reads items when tapped, using the position captured when this row
            // was bound.
            view.caixa_conteudo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnItemClickListener != null) {
                        iOnItemClickListener.onItemClick(view, items.get(position), position);
                    }
                }
            });
        } else {
            // Footer and progress rows both land here as RodapeViewHolder; an exception while
            // wiring the click is swallowed, leaving that row without a handler.
            try {
                AdapterPlayList.RodapeViewHolder view = (AdapterPlayList.RodapeViewHolder) holder;
                view.tt_ver_mais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rOnItemClickListener != null) {
                            rOnItemClickListener.onItemClick(view, items.get(position), position);
                        }
                    }
                });

            } catch (Exception e) {

            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer flag is tested first, so flags (footer, progress) of (true, true) give 0,
        // (false, true) give 2 and (false, false) give 1.
        return this.items.get(position).getRodape() ? VIEW_RODAPE : this.items.get(position).getProgresso() ? VIEW_PROGRESSO : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView nome;
        public TextView qtdPlays;
        public View caixa_conteudo;

        ViewHolder(View v) {
            super(v);
            this.thumb   = v.findViewById(R.id.img_thumb);
            this.nome    = v.findViewById(R.id.nome);
            this.qtdPlays = v.findViewById(R.id.qtd_plays);
            this.caixa_conteudo = v.findViewById(R.id.caixa_playlist);
        }
    }

    public static class RodapeViewHolder extends RecyclerView.ViewHolder {
        public TextView tt_ver_mais;
        RodapeViewHolder(View v) {
            super(v);
            tt_ver_mais = v.findViewById(R.id.tt_ver_mais);
        }
    }

}
