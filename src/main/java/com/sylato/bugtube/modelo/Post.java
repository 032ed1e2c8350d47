/*
 * Carries one chat post or comment between the database and the screen. Each field is set one by
 * one through its setter, and the counters stay as the stored text rather than numbers.
 */
package com.sylato.bugtube.modelo;

/**
 * A chat post or a comment, as read from chat/post or chat/posts_coments. The counters are kept as
 * the text shown on screen.
 */
public class Post {

    private String id;
    /**
     * Key of the author's profile under usarios/; ChatTest expects each row's author name to come
     * from that profile, e.g. uid-bia shows Bia.
     */
    private String id_usu;
    private String conteudo;
    private String autor;
    private String fotoPerfil;
    /**
     * ChatTest writes this as a number, but reads a newly sent comment's date back as text that
     * parses to a long.
     */
    private String data;
    /**
     * Kept as stored: ChatTest stores qtdLike "f" and expects the row to show 15, and after a like
     * to store "10" and show 16, so the text is a base-16 count.
     */
    private String qtdLike;
    private String qtdDeslike;
    private String qtdComent;
    /**
     * Pinned flag; ChatTest expects the pinned post in the last row, and only that row shows the
     * pinned label.
     */
    private boolean fixado;
    private boolean editado;
    private boolean like;
    private boolean deslike;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_usu() {
        return id_usu;
    }

    public void setId_usu(String id_usu) {
        this.id_usu = id_usu;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getFotoPerfil() {
        return fotoPerfil;
    }

    public void setFotoPerfil(String fotoPerfil) {
        this.fotoPerfil = fotoPerfil;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getQtdLike() {
        return qtdLike;
    }

    public void setQtdLike(String qtdLike) {
        this.qtdLike = qtdLike;
    }

    public String getQtdDeslike() {
        return qtdDeslike;
    }

    public void setQtdDeslike(String qtdDeslike) {
        this.qtdDeslike = qtdDeslike;
    }

    public String getQtdComent() {
        return qtdComent;
    }

    public void setQtdComent(String qtdComent) {
        this.qtdComent = qtdComent;
    }

    public boolean getFixado() {
        return fixado;
    }

    public void setFixado(boolean fixado) {
        this.fixado = fixado;
    }

    public boolean getEditado() {
        return editado;
    }

    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getDeslike() {
        return deslike;
    }

    public void setDeslike(boolean deslike) {
        this.deslike = deslike;
    }
}
