/*
 * Lists Video objects in a RecyclerView as video cards, a "see more" footer or a progress row, the
 * kind chosen per element by its footer and progress flags. Cards show title, view count,
 * thumbnail, an elapsed-time label from Cronos and the duration. Taps on a card go to one listener
 * and taps on the footer text to another. setItems can swap the backing list, after which the
 * RecyclerView must be notified so counts and rows are re-read.
 */
package com.sylato.bugtube.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.Video;
import com.sylato.bugtube.util.Cronos;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Classe para listagem de vídeos dentro do recyclerview
 */
public class AdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer and progress entries live in this list too, so positions and getItemCount include
     * them.
     */
    private List<Video> items;
    private  Context context;
    /**
     * Codes shared by getItemViewType and onCreateViewHolder; both must use the same values.
     */
    private final int VIEW_PROGRESSO  = 2;
    private final int VIEW_RODAPE     = 0;
    private final int VIEW_ITEM       = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, Video obj, int posicao);
    }

    //guarda os valores retornados
   public AdapterVideo(List<Video> c, Context context){
        this.items = c;
        this.context = context;
    }

    /**
     * Swaps only the reference; getItemCount and later binds use the new list, but nothing here
     * notifies the RecyclerView.
     */
    public void setItems(List<Video> items){
        this.items = items;
    }

    /**
     * The card handler calls this listener with no null check, so it must be set before any card
     * can be tapped.
     */
    public void setIOnItemClickListener(OnItemClickListener iOnItemClickListener) {
        this.iOnItemClickListener = iOnItemClickListener;
    }
    private OnItemClickListener iOnItemClickListener;

    /**
     * Footer taps go here and are ignored while this is null.
     */
    public void setROnItemClickListener(OnItemClickListener rOnItemClickListener) {
        this.rOnItemClickListener = rOnItemClickListener;
    }
    private OnItemClickListener rOnItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView         titulo;
        TextView         visu;
        public TextView  tempo_atras;
        public TextView  duracao;
        public ImageView thumb;
        MaterialRippleLayout caixa_conteudo;

        ViewHolder(View v) {
            super(v);
            this.titulo       = v.findViewById(R.id.titulo_video);
            this.visu         = v.findViewById(R.id.numero_visu);
            this.tempo_atras  = v.findViewById(R.id.tempo_atras);
            this.duracao      = v.findViewById(R.id.duracao);
            this.thumb        = v.findViewById(R.id.img_thumb_video);
            this.caixa_conteudo= v.findViewById(R.id.caixa_video);
        }
    }

    public static class RodapeViewHolder extends RecyclerView.ViewHolder {
        public TextView tt_ver_mais;
        RodapeViewHolder(View v) {
            super(v);
            tt_ver_mais = v.findViewById(R.id.tt_ver_mais);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Codes other than 1 and 0 get the progress layout, which is also wrapped in
        // RodapeViewHolder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            vh = new AdapterVideo.ViewHolder(v);
        }else if(viewType == VIEW_RODAPE){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ver_mais, parent, false);
            vh = new AdapterVideo.RodapeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progresso, parent, false);
            vh = new AdapterVideo.RodapeViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Video item = items.get(position);
        if (holder instanceof AdapterVideo.ViewHolder) {
            final AdapterVideo.ViewHolder view = (AdapterVideo.ViewHolder) holder;

            view.titulo.setText(item.getTitulo());
            // The label is the view count, a space, then the localized views string.
            view.visu.setText(item.getQtdVisu()+ " " +context.getString(R.string.views));

            String foto_thumb = item.getThumbnail().getUrl();
            Picasso.with(context).load(foto_thumb).into(view.thumb);


            // The item's date value plus its time-zone shift forms the Joda DateTime that
            // Cronos.tempo_depois turns into the elapsed-time text.
            DateTime date = new DateTime(item.getData().getValue() + item.getData().getTimeZoneShift());
            Cronos c = new Cronos();

            view.tempo_atras.setText(c.tempo_depois(date));
            // The duration is appended straight after the localized prefix; no separator is added
            // here.
            view.duracao.setText(context.getString(R.string.duracao) + item.getDuracao());

            view.caixa_conteudo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The element is re-read from items when tapped, at the position captured when
                    // this row was bound.
                    iOnItemClickListener.onItemClick(view, items.get(position), position);
                }
            });
        } else {
            // Footer and progress rows both reach here as RodapeViewHolder; an exception while
            // wiring is caught and ignored, leaving that row without a handler.
            try {
                AdapterVideo.RodapeViewHolder view = (AdapterVideo.RodapeViewHolder) holder;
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
        // The footer flag wins: an element with both flags set gets 0 and the footer layout; with
        // neither set it gets 1.
        return this.items.get(position).getRodape() ? VIEW_RODAPE : this.items.get(position).getProgresso() ? VIEW_PROGRESSO : VIEW_ITEM;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
