package com.sylato.bugtube.modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the posts (or comments) that the signed-in user liked and disliked. Both lists are empty
 * until LoadStatiticas fills them, and stay empty while nobody is signed in.
 */
public class StatisticaPost {

    private List<String> likes = new ArrayList<>();
    private List<String> desLikes = new ArrayList<>();

    public List<String> getLikes() {
        return likes;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    public List<String> getDesLikes() {
        return desLikes;
    }

    public void setDesLikes(List<String> desLikes) {
        this.desLikes = desLikes;
    }
}
