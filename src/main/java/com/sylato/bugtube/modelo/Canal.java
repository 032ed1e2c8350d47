/*
 * Holds the channel details that YTinfo.infoCanal fills from one API response, with the counts
 * already turned into text.
 */
package com.sylato.bugtube.modelo;

import com.google.api.services.youtube.model.Thumbnail;

/**
 * The channel shown on the About screen.
 */
public class Canal {

    /**
     * The high-resolution thumbnail that infoCanal picks, kept as the API's Thumbnail object.
     */
    private Thumbnail avatar;
    /**
     * Banner image URL taken from the channel's branding settings.
     */
    private String banner;
    private String nome;
    /**
     * Set with String.valueOf of the API's count, so a count the API leaves out arrives as the
     * text null.
     */
    private String qtdInscrito;
    private String qtdView;
    private String descricacao;

    public Thumbnail getAvatar() {
        return avatar;
    }

    public void setAvatar(Thumbnail avatar) {
        this.avatar = avatar;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getQtdInscrito() {
        return qtdInscrito;
    }

    public void setQtdInscrito(String qtdInscrito) {
        this.qtdInscrito = qtdInscrito;
    }

    public String getQtdView() {
        return qtdView;
    }

    public void setQtdView(String qtdView) {
        this.qtdView = qtdView;
    }

    public String getDescricacao() {
        return descricacao;
    }

    public void setDescricacao(String descricacao) {
        this.descricacao = descricacao;
    }
}
