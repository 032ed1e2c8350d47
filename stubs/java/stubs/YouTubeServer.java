/*
 * Stand-in for the YouTube Data API v3 server (not Google's): a plain HTTP server on a loopback
 * port that answers the endpoints and parts that YTlist and YTinfo call (playlistItems, videos,
 * playlists, channels) from stubs/youtube.json, with paging by pageToken and maxResults, and serves
 * the placeholder thumbnail stubs/thumb.png at /thumb/<id>.png.
 * Run: java stubs.YouTubeServer [port]; the app reaches it through -Dbugtube.youtube.root=<url>.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YouTubeServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, Object> canal;
    private final List<Map<String, Object>> videos;
    private final List<Map<String, Object>> playlists;
    private final byte[] thumb;

    @SuppressWarnings("unchecked")
    private YouTubeServer(File pasta, int porta) throws IOException {
        try (Reader leitor = new InputStreamReader(Files.newInputStream(new File(pasta, "youtube.json").toPath()), StandardCharsets.UTF_8)) {
            Map<String, Object> dados = new Gson().fromJson(leitor, Map.class);
            canal = (Map<String, Object>) dados.get("canal");
            videos = (List<Map<String, Object>>) dados.get("videos");
            playlists = (List<Map<String, Object>>) dados.get("playlists");
        }
        thumb = Files.readAllBytes(new File(pasta, "thumb.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server on the port (0 for any free one), with the data of the folder stubs/. */
    public static YouTubeServer start(File pasta, int porta) throws IOException {
        return new YouTubeServer(pasta, porta);
    }

    /** The API root URL to give the app. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        YouTubeServer servidor = start(new File("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(servidor.url());
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        // The key parameter is never read, whereas the real API refuses a request that carries no
        // API key.
        Map<String, String> q = parametros(troca.getRequestURI().getRawQuery());
        String base = "http://" + troca.getRequestHeaders().getFirst("Host") + "/thumb/";
        Object resposta;
        int status = 200;
        if (caminho.startsWith("/thumb/")) {
            responder(troca, 200, "image/png", thumb);
            return;
        } else if (caminho.equals("/youtube/v3/playlistItems")) {
            List<Map<String, Object>> itens = videosDaPlaylist(q.get("playlistId"));
            if (itens == null) {
                status = 404;
                resposta = erro(404, "playlistNotFound");
            } else {
                List<Object> saida = new ArrayList<>();
                for (Map<String, Object> v : itens) {
                    Map<String, Object> item = item("youtube#playlistItem", q.get("playlistId") + "." + v.get("id"));
                    item.put("snippet", snippet(v, base));
                    item.put("contentDetails", mapa("videoId", v.get("id")));
                    saida.add(partes(item, q));
                }
                resposta = pagina(saida, q, 5);
            }
        } else if (caminho.equals("/youtube/v3/videos")) {
            List<Object> saida = new ArrayList<>();
            for (String id : q.getOrDefault("id", "").split(",")) {
                Map<String, Object> v = buscar(videos, id);
                if (v != null) {
                    Map<String, Object> item = item("youtube#video", id);
                    item.put("snippet", snippet(v, base));
                    item.put("statistics", mapa("viewCount", v.get("views")));
                    item.put("contentDetails", mapa("duration", v.get("duracao")));
                    // Every video is reported public here; the real API gives each video's own
                    // privacy status.
                    item.put("status", mapa("privacyStatus", "public"));
                    saida.add(partes(item, q));
                }
            }
            // Videos asked for by id come all in one page.
            resposta = pagina(saida, q, saida.size());
        } else if (caminho.equals("/youtube/v3/playlists")) {
            List<Object> saida = new ArrayList<>();
            if (canal.get("id").equals(q.get("channelId"))) {
                for (Map<String, Object> p : playlists) {
                    List<?> ids = (List<?>) p.get("videos");
                    Map<String, Object> item = item("youtube#playlist", p.get("id"));
                    item.put("snippet", snippet(mapa("id", p.get("id"), "titulo", p.get("titulo"), "descricao", ""), base));
                    item.put("contentDetails", mapa("itemCount", ids.size()));
                    saida.add(partes(item, q));
                }
            }
            resposta = pagina(saida, q, 5);
        } else if (caminho.equals("/youtube/v3/channels")) {
            List<Object> saida = new ArrayList<>();
            if (canal.get("id").equals(q.get("id"))) {
                Map<String, Object> item = item("youtube#channel", canal.get("id"));
                item.put("snippet", snippet(canal, base));
                item.put("statistics", mapa("subscriberCount", canal.get("inscritos"), "viewCount", canal.get("visualizacoes")));
                // The banner URL is fixed and, being under /thumb/, returns the placeholder image,
                // unlike the real API, which gives the channel's own banner.
                item.put("brandingSettings", mapa("image", mapa("bannerExternalUrl", base + "banner.png")));
                saida.add(partes(item, q));
            }
            resposta = pagina(saida, q, 5);
        } else {
            status = 404;
            resposta = erro(404, "notFound");
        }
        responder(troca, status, "application/json; charset=UTF-8", new Gson().toJson(resposta).getBytes(StandardCharsets.UTF_8));
    }

    /** The playlist's videos; the channel's uploads ("UU" and the channel id's rest) newest first. */
    private List<Map<String, Object>> videosDaPlaylist(String id) {
        String canalId = (String) canal.get("id");
        if (id != null && id.equals("UU" + canalId.substring(2))) {
            List<Map<String, Object>> todos = new ArrayList<>(videos);
            Collections.sort(todos, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return ((String) b.get("publicado")).compareTo((String) a.get("publicado"));
                }
            });
            return todos;
        }
        Map<String, Object> playlist = buscar(playlists, id);
        if (playlist == null) {
            return null;
        }
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Object videoId : (List<?>) playlist.get("videos")) {
            lista.add(buscar(videos, (String) videoId));
        }
        return lista;
    }

    /** A page of the items: maxResults (padrao by default) from the offset that pageToken names. */
    private static Map<String, Object> pagina(List<Object> itens, Map<String, String> q, int padrao) {
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : padrao;
        String token = q.get("pageToken");
        // Page tokens here are "pagina" plus an item offset and maxResults has no upper bound; the
        // real API's tokens are opaque and its maxResults stops at 50.
        int inicio = token == null ? 0 : Integer.parseInt(token.substring("pagina".length()));
        int fim = Math.min(itens.size(), inicio + max);
        Map<String, Object> resposta = mapa("kind", "youtube#listResponse",
                "pageInfo", mapa("totalResults", itens.size(), "resultsPerPage", max),
                "items", itens.subList(Math.min(inicio, fim), fim));
        if (fim < itens.size()) {
            resposta.put("nextPageToken", "pagina" + fim);
        }
        if (inicio > 0) {
            resposta.put("prevPageToken", "pagina" + Math.max(0, inicio - max));
        }
        return resposta;
    }

    private static Map<String, Object> snippet(Map<String, Object> dados, String base) {
        Map<String, Object> thumbnails = new LinkedHashMap<>();
        for (String tamanho : Arrays.asList("default", "medium", "high")) {
            // All three sizes share one URL and carry no width or height, unlike the real
            // thumbnails, which differ by size.
            thumbnails.put(tamanho, mapa("url", base + dados.get("id") + ".png"));
        }
        Map<String, Object> snippet = mapa("title", dados.get("titulo"), "description", dados.get("descricao"), "thumbnails", thumbnails);
        if (dados.containsKey("publicado")) {
            snippet.put("publishedAt", dados.get("publicado"));
        }
        return snippet;
    }

    private static Map<String, Object> item(String kind, Object id) {
        return mapa("kind", kind, "id", id);
    }

    /** Keeps only the parts that the request names. */
    private static Map<String, Object> partes(Map<String, Object> item, Map<String, String> q) {
        // A request without part keeps only kind and id here, while the real API answers it with
        // an error, since part is required there.
        List<String> pedidas = Arrays.asList(q.getOrDefault("part", "").split(","));
        item.keySet().removeIf(chave -> !chave.equals("kind") && !chave.equals("id") && !pedidas.contains(chave));
        return item;
    }

    private static Map<String, Object> buscar(List<Map<String, Object>> lista, String id) {
        for (Map<String, Object> m : lista) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> erro(int codigo, String motivo) {
        return mapa("error", mapa("code", codigo, "message", motivo, "errors", Collections.singletonList(mapa("reason", motivo))));
    }

    private static Map<String, Object> mapa(Object... pares) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) {
            m.put((String) pares[i], pares[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                String[] kv = par.split("=", 2);
                String chave = URLDecoder.decode(kv[0], "UTF-8");
                String valor = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                // A list (part, id) may come as repeated parameters.
                q.put(chave, q.containsKey(chave) ? q.get(chave) + "," + valor : valor);
            }
        }
        return q;
    }

    private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
