/*
 * Reads the channel's content from the YouTube Data API v3. listaVideos and listaPlayLists each
 * fetch one page of up to ten entries and copy the page tokens and total into a fresh page object.
 * listaVideos then makes a second request, through videos, for the details of that page's video
 * ids. Every request builds a new client through youTube, whose root URL comes from a system
 * property read at that moment.
 */
package com.sylato.bugtube.util;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.VideoListResponse;
import com.sylato.bugtube.modelo.PaginaPlayList;
import com.sylato.bugtube.modelo.PaginaVideo;
import com.sylato.bugtube.modelo.PlayList;
import com.sylato.bugtube.modelo.Video;

import org.joda.time.Period;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the channel's videos and playlists page by page through the YouTube Data API v3.
 */
public class YTlist {

    public static final String ID_CANAL = "UCbugtubeCanalOficial0001";
    public static final String CHAVE_API = "CHAVE_DA_API_DO_YOUTUBE";
    private static final long MAX_RESULTADOS = 10L;

    /**
     * The client for the API root that the setting "bugtube.youtube.root" names, Google's by
     * default.
     */
    static YouTube youTube() {
        // Built fresh on each call, so a change to bugtube.youtube.root takes effect on the next
        // request; Base switches it between a reachable and an unreachable root this way.
        return new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(System.getProperty("bugtube.youtube.root", YouTube.DEFAULT_ROOT_URL))
                .setApplicationName("bugtube")
                .build();
    }

    /**
     * The first page when emReload is false, else the page after pagina's next token: of the
     * playlist that pagina names, or of the channel's uploads.
     */
    public static PaginaVideo listaVideos(PaginaVideo pagina, boolean emReload) throws IOException {
        // Without a playlist id, the channel's uploads playlist is used; its id is the channel id
        // with the first two characters replaced by UU.
        String idPlayList = pagina.getIdPlayLiit() != null ? pagina.getIdPlayLiit() : "UU" + ID_CANAL.substring(2);
        YouTube.PlaylistItems.List lista = youTube().playlistItems().list(Collections.singletonList("contentDetails"))
                .setPlaylistId(idPlayList).setMaxResults(MAX_RESULTADOS).setKey(CHAVE_API);
        // Only a reload sends the stored next-page token; otherwise the request starts from the
        // first page.
        if (emReload) {
            lista.setPageToken(pagina.getNextPageToken());
        }
        PlaylistItemListResponse resposta = lista.execute();

        PaginaVideo nova = new PaginaVideo();
        // Copied so that the next reload from this page object stays on the same playlist.
        nova.setIdPlayLiit(pagina.getIdPlayLiit());
        nova.setNextPageToken(resposta.getNextPageToken());
        nova.setPrevPageToken(resposta.getPrevPageToken());
        // The total the API reports for the whole list, not the size of this page.
        nova.setNumeroVideos(resposta.getPageInfo().getTotalResults());

        List<String> ids = new ArrayList<>();
        for (PlaylistItem item : resposta.getItems()) {
            ids.add(item.getContentDetails().getVideoId());
        }
        // An empty page skips the details request and leaves the video list empty.
        if (!ids.isEmpty()) {
            nova.getVideos().addAll(videos(ids));
        }
        return nova;
    }

    public static PaginaPlayList listaPlayLists(PaginaPlayList pagina, boolean emReload) throws IOException {
        YouTube.Playlists.List lista = youTube().playlists().list(Arrays.asList("snippet", "contentDetails"))
                .setChannelId(ID_CANAL).setMaxResults(MAX_RESULTADOS).setKey(CHAVE_API);
        if (emReload) {
            lista.setPageToken(pagina.getNextPageToken());
        }
        PlaylistListResponse resposta = lista.execute();

        PaginaPlayList nova = new PaginaPlayList();
        nova.setNextPageToken(resposta.getNextPageToken());
        nova.setPrevPageToken(resposta.getPrevPageToken());
        nova.setNumeroPlays(resposta.getPageInfo().getTotalResults());
        for (Playlist item : resposta.getItems()) {
            PlayList playList = new PlayList();
            playList.setId(item.getId());
            playList.setNome(item.getSnippet().getTitle());
            playList.setThumbnail(item.getSnippet().getThumbnails().getHigh());
            // A missing item count leaves numeroVideos null, as PlayList's getter documents.
            if (item.getContentDetails() != null && item.getContentDetails().getItemCount() != null) {
                playList.setNumeroVideos(String.valueOf(item.getContentDetails().getItemCount()));
            }
            nova.getPlayLists().add(playList);
        }
        return nova;
    }

    /**
     * The videos of these ids with their views, duration, publish date and status, in the API's
     * order.
     */
    static List<Video> videos(List<String> ids) throws IOException {
        VideoListResponse resposta = youTube().videos().list(Arrays.asList("snippet", "statistics", "contentDetails", "status"))
                .setId(ids).setKey(CHAVE_API).execute();
        List<Video> videos = new ArrayList<>();
        // The result follows the response's items, so an id that the API returns no item for adds
        // no Video.
        for (com.google.api.services.youtube.model.Video item : resposta.getItems()) {
            Video video = new Video();
            video.setId(item.getId());
            video.setTitulo(item.getSnippet().getTitle());
            video.setDescricao(item.getSnippet().getDescription());
            video.setData(item.getSnippet().getPublishedAt());
            video.setThumbnail(item.getSnippet().getThumbnails().getHigh());
            video.setQtdVisu(String.valueOf(item.getStatistics().getViewCount()));
            video.setDuracao(duracao(item.getContentDetails().getDuration()));
            // DescriVideoActivity treats a null status as a failed lookup.
            video.setStatus(item.getStatus().getPrivacyStatus());
            videos.add(video);
        }
        return videos;
    }

    /**
     * An ISO 8601 duration as a clock: "PT1H2M5S" reads "1:02:05", "PT4M13S" reads "4:13".
     */
    static String duracao(String iso) {
        // normalizedStandard folds overflowing fields upward, e.g. PT75M becomes one hour and
        // fifteen minutes.
        Period p = Period.parse(iso).normalizedStandard();
        // Everything above minutes is folded into total minutes: for PT1H2M5S that is 0 + 60 + 2 =
        // 62.
        int minutos = p.getDays() * 1440 + p.getHours() * 60 + p.getMinutes();
        // An hour or more gives hours:minutes:seconds, e.g. 62 minutes and 5 seconds reads
        // 1:02:05.
        if (minutos >= 60) {
            return String.format("%d:%02d:%02d", minutos / 60, minutos % 60, p.getSeconds());
        }
        // Under an hour the minutes are not padded: PT59S gives 0 minutes and reads 0:59.
        return String.format("%d:%02d", minutos, p.getSeconds());
    }
}
