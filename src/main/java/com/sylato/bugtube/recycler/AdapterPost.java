/*
 * Binds a list of Post objects to RecyclerView rows showing date, author, text, like, dislike and
 * comment counts, a profile photo and a pinned marker. Three view-type codes and holder classes
 * exist, but getItemViewType always returns the item code. Every row is therefore inflated from
 * item_chat_post, and only the ViewHolder branch of binding runs. Three separately set listeners
 * receive taps on the row body, the like icon and the dislike icon, each getting the tapped view,
 * the Post at that position and the position. Like and dislike state is shown by tinting the
 * icons.
 */
package com.sylato.bugtube.recycler;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.Post;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; after the caller changes this list the RecyclerView
     * must still be notified before rows update.
     */
    private List<Post> items;
    private Context context;
    /**
     * Type codes matched by onCreateViewHolder; getItemViewType only ever produces VIEW_ITEM.
     */
    private final int VIEW_CABECALHO    = 0;
    private final int VIEW_PROGRESSO    = 2;
    private final int VIEW_ITEM         = 1;

    public AdapterPost(Context context, List<Post> posts){
        this.items   = posts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each case returns its own holder type; a code outside 0 to 2 returns null.
        switch (viewType) {
            case VIEW_CABECALHO: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cabecalho, parent, false);
                vh = new CabecalhoViewHolder(v);
                return vh;
            }
            case VIEW_ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_post, parent, false);
                vh = new ViewHolder(v);
                return vh;
            }
            case VIEW_PROGRESSO: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progresso, parent, false);
                vh = new ProgessoViewHolder(v);
                return vh;
            }
            default:
                return null;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Post item = items.get(position);

        // Only post rows are filled; header and progress holders would keep their layout as
        // inflated.
        if (holder instanceof AdapterPost.ViewHolder){
            final AdapterPost.ViewHolder view = (AdapterPost.ViewHolder) holder;

            // Every text field is rewritten on each bind, so a recycled row shows nothing of the
            // post it held before.
            view.data.setText(item.getData());
            view.txt_nome_uso.setText(item.getAutor());
            view.conteudo.setText(item.getConteudo());
            view.qtdLike.setText(item.getQtdLike());
            view.qtdDeslike.setText(item.getQtdDeslike());
            view.qtdComent.setText(item.getQtdComent());

            try{
                Picasso.with(context).load(item.getFotoPerfil()).into(view.img_perfil);
            }catch (Exception e){
                // The recycled row must not keep the previous author's photo.
                Picasso.with(context).cancelRequest(view.img_perfil);
                view.img_perfil.setImageDrawable(null);
            }

            // Each of the three handlers reads items when tapped, using the position fixed when
            // this row was bound, and does nothing while its listener is null.
            view.caixa_conteudo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnItemClickListener != null) {
                        iOnItemClickListener.onItemClick(view, items.get(position), position);
                    }
                }
            });

            view.img_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (likeOnItemClickListener != null) {
                        likeOnItemClickListener.onItemClick(view, items.get(position), position);
                    }
                }
            });

            view.img_desLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deslikeOnItemClickListener != null) {
                        deslikeOnItemClickListener.onItemClick(view, items.get(position), position);
                    }
                }
            });

            // Visibility is set in both branches because a recycled row would otherwise keep the
            // pinned marker of an earlier post.
            if(item.getFixado()){
                view.fixado.setVisibility(View.VISIBLE);
            }else{
                view.fixado.setVisibility(View.GONE);
            }

            // A liked post tints the like icon with color_link, otherwise cinza_claro_4. The
            // dislike icon uses grey_90 when active. Both icons are re-tinted on each bind because
            // a tint survives recycling.
            if(item.getLike()){
                view.img_like.setColorFilter(ContextCompat.getColor(context, R.color.color_link));
            } else{
                view.img_like.setColorFilter(ContextCompat.getColor(context, R.color.cinza_claro_4));
            }

            if(item.getDeslike()){
                view.img_desLike.setColorFilter(ContextCompat.getColor(context, R.color.grey_90));
            } else{
                view.img_desLike.setColorFilter(ContextCompat.getColor(context, R.color.cinza_claro_4));
            }

        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One row kind for every position, so Post elements need no footer or progress flags here.
        return this.VIEW_ITEM;
    }

    /**
     * Non-static inner holder whose fields onBindViewHolder reads directly; the id lookups run
     * once per inflated row, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView data;
        private TextView txt_nome_uso;
        private TextView conteudo;
        private TextView qtdLike;
        private TextView qtdDeslike;
        private TextView qtdComent;
        private ImageView img_like;
        private ImageView img_desLike;
        private View caixa_conteudo;
        private ImageButton more;
        private TextView fixado;
        CircularImageView img_perfil;

        ViewHolder(View v){
            super(v);
            this.data = v.findViewById(R.id.txt_data);
            this.txt_nome_uso = v.findViewById(R.id.txt_nome_uso);
            this.conteudo = v.findViewById(R.id.txt_conteudo);
            this.qtdLike = v.findViewById(R.id.txt_qtdLike);
            this.qtdDeslike = v.findViewById(R.id.txt_qtdDesLike);
            this.qtdComent = v.findViewById(R.id.txt_qtdComent);
            this.caixa_conteudo = v.findViewById(R.id.caixa_conteudo);
            this.fixado = v.findViewById(R.id.txt_fixado);
            this.img_like = v.findViewById(R.id.img_like);
            this.img_desLike = v.findViewById(R.id.img_desLike);
            this.img_perfil = v.findViewById(R.id.img_perfil);
        }
    }

    /**
     * Holds the header text view; nothing in this adapter sets its text.
     */
    public static class CabecalhoViewHolder extends RecyclerView.ViewHolder{
        TextView tt_cabecalho;

        CabecalhoViewHolder(View v){
            super(v);
           this.tt_cabecalho = v.findViewById(R.id.item_cabecalho);
        }
    }

    /**
     * Holder for the progress row; its constructor only passes the view up.
     */
    public static class ProgessoViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progress_bar;
        ProgessoViewHolder(View v){
            super(v);

        }
    }

    //Click listener
    public void setIOnItemClickListener(OnItemClickListener iOnItemClickListener) {
        // Handlers read these fields when tapped, not when bound, so a listener set after rows are
        // bound still receives their taps.
        this.iOnItemClickListener = iOnItemClickListener;
    }
    public void setLikeOnItemClickListener(OnItemClickListener likeOnItemClickListener) {
        this.likeOnItemClickListener = likeOnItemClickListener;
    }
    public void setDeslikeOnItemClickListener(OnItemClickListener deslikeOnItemClickListener) {
        this.deslikeOnItemClickListener = deslikeOnItemClickListener;
    }

    /**
     * Shared callback shape for body, like and dislike taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Post obj, int posicao);
    }
    private OnItemClickListener iOnItemClickListener;
    private OnItemClickListener likeOnItemClickListener;
    private OnItemClickListener deslikeOnItemClickListener;
}
