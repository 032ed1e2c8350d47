package com.sylato.bugtube.modelo;

/**
 * Profile saved at usarios/&lt;uid&gt;. The database stores it by its getters, under the keys
 * "nome", "foto_p" and "email" that the post lists read back.
 */
public class Usuario {

    private String nome;
    private String foto_p;
    private String email;

    public Usuario(String nome, String foto, String email) {
        this.nome = nome;
        this.foto_p = foto;
        this.email = email;
    }

    public String getNome() {
        return nome;
    }

    public String getFoto_p() {
        return foto_p;
    }

    public String getEmail() {
        return email;
    }
}
