package com.sylato.bugtube.modelo;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Thumbnail;

/**
 * A video of the channel, or a marker row of the list: the "see more" footer (rodape) or the
 * progress row that replaces it while the next page loads.
 */
public class Video {

    private String id;
    private String titulo;
    private String descricao;
    private String qtdVisu;
    private Thumbnail thumbnail;
    private DateTime data;
    private String duracao;
    private String status;
    private boolean rodape;
    private boolean progresso;

    public Video() {
    }

    public Video(boolean rodape) {
        this.rodape = rodape;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getQtdVisu() {
        return qtdVisu;
    }

    public void setQtdVisu(String qtdVisu) {
        this.qtdVisu = qtdVisu;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public DateTime getData() {
        return data;
    }

    public void setData(DateTime data) {
        this.data = data;
    }

    public String getDuracao() {
        return duracao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    /**
     * The video's privacy status; null when the lookup found no such video.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getRodape() {
        return rodape;
    }

    public void setRodape(boolean rodape) {
        this.rodape = rodape;
    }

    public boolean getProgresso() {
        return progresso;
    }

    public void setProgresso(boolean progresso) {
        this.progresso = progresso;
    }
}
