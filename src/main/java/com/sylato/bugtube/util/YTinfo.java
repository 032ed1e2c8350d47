package com.sylato.bugtube.util;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.sylato.bugtube.modelo.Canal;
import com.sylato.bugtube.modelo.Video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Looks up one video or one channel through the YouTube Data API v3.
 */
public class YTinfo {

    /**
     * The video of this id, or a Video whose status is null when the API doesn't know it or the
     * call fails.
     */
    public Video infoVideo(String id) {
        try {
            List<Video> videos = YTlist.videos(Collections.singletonList(id));
            if (!videos.isEmpty()) {
                return videos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Video();
    }

    /**
     * The channel of this id, the app's own when id is null; null when the lookup fails.
     */
    public Canal infoCanal(String id) {
        try {
            ChannelListResponse resposta = YTlist.youTube().channels()
                    .list(Arrays.asList("snippet", "statistics", "brandingSettings"))
                    .setId(Collections.singletonList(id != null ? id : YTlist.ID_CANAL))
                    .setKey(YTlist.CHAVE_API).execute();
            Channel item = resposta.getItems().get(0);
            Canal canal = new Canal();
            canal.setAvatar(item.getSnippet().getThumbnails().getHigh());
            canal.setBanner(item.getBrandingSettings().getImage().getBannerExternalUrl());
            canal.setNome(item.getSnippet().getTitle());
            canal.setQtdInscrito(String.valueOf(item.getStatistics().getSubscriberCount()));
            canal.setQtdView(String.valueOf(item.getStatistics().getViewCount()));
            canal.setDescricacao(item.getSnippet().getDescription());
            return canal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
