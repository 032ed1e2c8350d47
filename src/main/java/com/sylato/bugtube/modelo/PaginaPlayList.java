package com.sylato.bugtube.modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the channel's playlists, with the tokens of the pages around it and the total that
 * the API reports.
 */
public class PaginaPlayList {

    private List<PlayList> playLists = new ArrayList<>();
    private long numeroPlays;
    private String nextPageToken;
    private String prevPageToken;

    public PaginaPlayList() {
    }

    public PaginaPlayList(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public List<PlayList> getPlayLists() {
        return playLists;
    }

    public long getNumeroPlays() {
        return numeroPlays;
    }

    public void setNumeroPlays(long numeroPlays) {
        this.numeroPlays = numeroPlays;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public void setPrevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }
}
