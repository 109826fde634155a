/*
 * Stand-in for the game's high-score server, for running and testing the game on this machine.
 * It is not the real server: JDK only, scores kept in memory until it stops.
 *
 *   java stubs/HighScoreServer.java [port]      (default 8080)
 *
 * The game reaches it through Java's proxy settings:
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 *
 * GET /backend/globalhighscore1.asp?game=G&name=&email=   G's scores, highest first,
 *                                                         "name~~score~~name~~score"
 * GET /backend/submitscore.asp?game=&name=&email=&score=  stores one score, answers "OK"
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer {

    // game -> entries {name, score}
    private static final Map<String, List<String[]>> scores = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/globalhighscore1.asp", HighScoreServer::list);
        server.createContext("/backend/submitscore.asp", HighScoreServer::submit);
        server.start();
        System.out.println("high-score stand-in on 127.0.0.1:" + port);
    }

    private static synchronized void list(HttpExchange ex) throws IOException {
        List<String[]> entries = new ArrayList<>(scores.getOrDefault(query(ex).get("game"), new ArrayList<>()));
        entries.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        StringBuilder body = new StringBuilder();
        for (String[] e : entries) {
            if (body.length() > 0) body.append("~~");
            body.append(e[0]).append("~~").append(e[1]);
        }
        answer(ex, 200, body.toString());
    }

    private static synchronized void submit(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String score = q.get("score");
        if (q.get("game") == null || q.get("name") == null || score == null || !score.matches("\\d{1,18}")) {
            answer(ex, 400, "BAD REQUEST");
            return;
        }
        scores.computeIfAbsent(q.get("game"), g -> new ArrayList<>()).add(new String[] { q.get("name"), score });
        answer(ex, 200, "OK");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
