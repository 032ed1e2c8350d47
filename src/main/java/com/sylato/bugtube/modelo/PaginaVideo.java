package com.sylato.bugtube.modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of videos, of the channel or of the playlist idPlayLiit, with the tokens of the pages
 * around it and the total that the API reports.
 */
public class PaginaVideo {

    private List<Video> videos = new ArrayList<>();
    private long numeroVideos;
    private String nextPageToken;
    private String prevPageToken;
    private String idPlayLiit;

    public PaginaVideo() {
    }

    public PaginaVideo(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public long getNumeroVideos() {
        return numeroVideos;
    }

    public void setNumeroVideos(long numeroVideos) {
        this.numeroVideos = numeroVideos;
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

    public String getIdPlayLiit() {
        return idPlayLiit;
    }

    public void setIdPlayLiit(String idPlayLiit) {
        this.idPlayLiit = idPlayLiit;
    }
}
