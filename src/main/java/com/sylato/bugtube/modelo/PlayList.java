package com.sylato.bugtube.modelo;

import com.google.api.services.youtube.model.Thumbnail;

/**
 * A playlist of the channel, or the footer / progress marker row of the list.
 */
public class PlayList {

    private String id;
    private String nome;
    private String numeroVideos;
    private Thumbnail thumbnail;
    private boolean rodape;
    private boolean progresso;

    public PlayList() {
    }

    public PlayList(boolean rodape) {
        this.rodape = rodape;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * The number of videos as text, or null when the API gives none.
     */
    public String getNumeroVideos() {
        return numeroVideos;
    }

    public void setNumeroVideos(String numeroVideos) {
        this.numeroVideos = numeroVideos;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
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
