/*
 * Binds a list of Post objects used as comments to RecyclerView rows showing date, author, text,
 * like and dislike counts, a profile photo and a pinned marker. getItemViewType returns the item
 * code for every position, so each row comes from item_chat_coment, and only ViewHolder rows are
 * ever filled. Header and progress holders are declared but never produced by this flow. Row body,
 * like icon and dislike icon each report taps to their own listener with the tapped view, the Post
 * and its position. Liked and disliked state is shown only through icon tint.
 */
package com.sylato.bugtube.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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

public class AdapterPostComents extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor; edits made by the caller appear only after the
     * RecyclerView is notified of them.
     */
    private List<Post> items;
    private Context context;
    /**
     * Codes matched in onCreateViewHolder; getItemViewType never returns anything but VIEW_ITEM.
     */
    private final int VIEW_CABECALHO    = 0;
    private final int VIEW_PROGRESSO    = 2;
    private final int VIEW_ITEM         = 1;

    public AdapterPostComents(Context context, List<Post> coments){
        this.items   = coments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each case builds and returns its holder directly; an unknown code yields null.
        switch (viewType) {
            case VIEW_CABECALHO: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cabecalho, parent, false);
                vh = new CabecalhoViewHolder(v);
                return vh;
            }
            case VIEW_ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_coment, parent, false);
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Post item = items.get(position);

        // Header and progress holders skip this block and keep their inflated content.
        if (holder instanceof AdapterPostComents.ViewHolder){
            final AdapterPostComents.ViewHolder view = (AdapterPostComents.ViewHolder) holder;

            // Unlike the post adapter there is no comment count; these five texts are rewritten on
            // each bind so recycled rows show only the current comment.
            view.data.setText(item.getData());
            view.txt_nome_uso.setText(item.getAutor());
            view.conteudo.setText(item.getConteudo());
            view.qtdLike.setText(item.getQtdLike());
            view.qtdDeslike.setText(item.getQtdDeslike());

            try{
                Picasso.with(context).load(item.getFotoPerfil()).into(view.img_perfilC);
            }catch (Exception e){
                // The recycled row must not keep the previous author's photo.
                Picasso.with(context).cancelRequest(view.img_perfilC);
                view.img_perfilC.setImageDrawable(null);
            }

            // The three handlers share one pattern: read items at tap time using the position
            // bound into this row, and call the listener only if it is set.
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

            // The pinned marker is shown or hidden on every bind, since a recycled row keeps
            // whatever visibility it last had.
            if(item.getFixado()){
                view.fixado.setVisibility(View.VISIBLE);
            }else{
                view.fixado.setVisibility(View.GONE);
            }

            // Like tint is color_link when liked and cinza_claro_4 otherwise; dislike tint is
            // grey_90 when disliked. Setting both states each time clears tint left by a previous
            // comment.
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
        // Every position maps to the comment row, so list elements carry no footer or progress
        // meaning here.
        return this.VIEW_ITEM;
    }

    /**
     * Inner holder read field by field from onBindViewHolder; img_perfilC is looked up by the
     * img_perfil id of the comment layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView data;
        private TextView txt_nome_uso;
        private TextView conteudo;
        private TextView qtdLike;
        private TextView qtdDeslike;
        private ImageView img_like;
        private ImageView img_desLike;
        private View caixa_conteudo;
        private ImageButton more;
        private TextView fixado;
        CircularImageView img_perfilC;

        ViewHolder(View v){
            super(v);
            this.data = v.findViewById(R.id.txt_data);
            this.txt_nome_uso = v.findViewById(R.id.txt_nome_uso);
            this.conteudo = v.findViewById(R.id.txt_conteudo);
            this.qtdLike = v.findViewById(R.id.txt_qtdLike);
            this.qtdDeslike = v.findViewById(R.id.txt_qtdDesLike);
            this.caixa_conteudo = v.findViewById(R.id.caixa_conteudo);
            this.fixado = v.findViewById(R.id.txt_fixado);
            this.img_like = v.findViewById(R.id.img_like);
            this.img_desLike = v.findViewById(R.id.img_desLike);
            this.img_perfilC = v.findViewById(R.id.img_perfil);
        }
    }

    /**
     * Holds the header text; this adapter never binds it.
     */
    public static class CabecalhoViewHolder extends RecyclerView.ViewHolder{
        TextView tt_cabecalho;

        CabecalhoViewHolder(View v){
            super(v);
           this.tt_cabecalho = v.findViewById(R.id.item_cabecalho);
        }
    }

    /**
     * Progress row holder; it only hands the view to the superclass.
     */
    public static class ProgessoViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progress_bar;
        ProgessoViewHolder(View v){
            super(v);

        }
    }

    //Click listener
    public void setIOnItemClickListener(OnItemClickListener iOnItemClickListener) {
        // Listener fields are read when a tap happens, so setting one after binding still routes
        // later taps to it.
        this.iOnItemClickListener = iOnItemClickListener;
    }
    public void setLikeOnItemClickListener(OnItemClickListener likeOnItemClickListener) {
        this.likeOnItemClickListener = likeOnItemClickListener;
    }
    public void setDeslikeOnItemClickListener(OnItemClickListener deslikeOnItemClickListener) {
        this.deslikeOnItemClickListener = deslikeOnItemClickListener;
    }

    /**
     * Callback shape shared by body, like and dislike taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Post obj, int posicao);
    }
    private OnItemClickListener iOnItemClickListener;
    private OnItemClickListener likeOnItemClickListener;
    private OnItemClickListener deslikeOnItemClickListener;

}
