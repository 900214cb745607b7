/*
 * Stand-in for the NormeZo configuration/report server: a small HTTPS server on 127.0.0.1 that
 * answers the SDK's configuration request from stubs/data/normezo/conf.json (or the folder named
 * by the system property "normezo.data") and keeps the reports it receives. Its certificate is
 * server.p12 in that folder (CN and SAN 127.0.0.1, localhost; password "changeit"); clients trust
 * it through stubs/data/normezo-trust.p12.
 *
 *   POST /api/conf     {"apiKey", "authKey", "userId", "token", "locale", "package"}
 *                      -> {"token": <the user's token>, "A": page configs, "B": screen-shown rules,
 *                          "C": contact config, "rules": event rules} of the app with these keys,
 *                         401 for unknown keys
 *   POST /api/report   a JSON object, kept as received -> {"received": <reports kept so far>}
 *   GET /admin/reports the kept reports, in order, as a JSON array
 *
 * It also stands in for the two URL shorteners that share texts ask (the setting
 * "normezo.shortener" points the SDK here). Each long URL gets a short link of the server's own,
 * the same one for a repeat:
 *   GET /v3/shorten?longUrl=...          -> {"status_code": 200, "data": {"url": <short link>}};
 *                                           without longUrl {"status_code": 500, "status_txt", "data": null}
 *   POST /urlshortener/v1/url {"longUrl"} -> {"id": <short link>}; without longUrl 400
 */
package stubs.normezo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.deals.DealsServer;

public final class NormeZoServer {

    private static final ObjectMapper mapper = new ObjectMapper();
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final File dataDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> shortLinks = new LinkedHashMap<String, String>();
    private HttpsServer server;

    private NormeZoServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 picks a free one).
     */
    public static NormeZoServer start(int port) throws Exception {
        NormeZoServer normezo = new NormeZoServer(new File(System.getProperty("normezo.data", "stubs/data/normezo")));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(normezo.dataDir, "server.p12"));
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        normezo.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        normezo.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        normezo.server.createContext("/", normezo.new Handler());
        normezo.server.start();
        return normezo;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies of the reports received so far, in order.
     */
    public List<String> receivedReports() {
        synchronized (reports) {
            return new ArrayList<String>(reports);
        }
    }

    /**
     * The long URLs shortened so far, in order, each with its short link.
     */
    public Map<String, String> shortLinks() {
        synchronized (shortLinks) {
            return new LinkedHashMap<String, String>(shortLinks);
        }
    }

    private String shorten(String longUrl) {
        synchronized (shortLinks) {
            String link = shortLinks.get(longUrl);
            if (link == null) {
                link = "https://127.0.0.1:" + port() + "/s/" + Integer.toString(shortLinks.size() + 1, 36);
                shortLinks.put(longUrl, link);
            }
            return link;
        }
    }

    /**
     * The configuration of the app the request's keys name, or null for unknown keys. The data
     * file is read on every request.
     */
    private ObjectNode configuration(JsonNode request) throws IOException {
        JsonNode conf = mapper.readTree(new File(dataDir, "conf.json"));
        for (JsonNode app : conf.path("apps")) {
            if (app.path("apiKey").asText().equals(request.path("apiKey").asText())
                    && app.path("authKey").asText().equals(request.path("authKey").asText())) {
                ObjectNode response = mapper.createObjectNode();
                response.put("token", userToken(request.path("userId").asText()));
                response.set("A", app.path("pages"));
                response.set("B", app.path("screens"));
                response.set("C", app.path("contact"));
                response.set("rules", app.path("rules"));
                return response;
            }
        }
        return null;
    }

    /**
     * Each user id keeps one token, never 0.
     */
    private static long userToken(String userId) {
        return (userId.hashCode() & 0x7fffffffL) + 1L;
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                if (path.equals("/api/conf") && method.equals("POST")) {
                    JsonNode request = readJson(exchange);
                    ObjectNode response = request == null ? null : configuration(request);
                    if (response == null) {
                        send(exchange, request == null ? 400 : 401, "{\"error\":\"unknown app keys\"}");
                    } else {
                        send(exchange, 200, mapper.writeValueAsString(response));
                    }
                } else if (path.equals("/api/report") && method.equals("POST")) {
                    String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                    if (!isJsonObject(body)) {
                        send(exchange, 400, "{\"error\":\"not a JSON object\"}");
                    } else {
                        reports.add(body);
                        send(exchange, 200, "{\"received\":" + reports.size() + "}");
                    }
                } else if (path.equals("/v3/shorten") && method.equals("GET")) {
                    // the outcome is in status_code; the HTTP status is 200 either way
                    String longUrl = DealsServer.query(exchange).get("longUrl");
                    ObjectNode response = mapper.createObjectNode();
                    if (longUrl == null || longUrl.isEmpty()) {
                        response.put("status_code", 500).put("status_txt", "MISSING_ARG_LONGURL").putNull("data");
                    } else {
                        // Bitly's success answer also holds status_txt "OK" and, in data,
                        // long_url, hash, global_hash and new_hash; here data has the url alone,
                        // and no login or access token is asked for.
                        response.put("status_code", 200).putObject("data").put("url", shorten(longUrl));
                    }
                    send(exchange, 200, mapper.writeValueAsString(response));
                } else if (path.equals("/urlshortener/v1/url") && method.equals("POST")) {
                    JsonNode request = readJson(exchange);
                    String longUrl = request == null ? null : request.path("longUrl").textValue();
                    if (longUrl == null || longUrl.isEmpty()) {
                        // Google's URL Shortener error also lists the failing field in an errors
                        // array; this body has code and message only.
                        send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Required\"}}");
                    } else {
                        // Google's answer holds kind and longUrl beside id; here id is the only
                        // field.
                        send(exchange, 200, mapper.writeValueAsString(mapper.createObjectNode().put("id", shorten(longUrl))));
                    }
                } else if (path.equals("/admin/reports") && method.equals("GET")) {
                    ArrayNode array = mapper.createArrayNode();
                    for (String report : receivedReports()) {
                        array.add(mapper.readTree(report));
                    }
                    send(exchange, 200, mapper.writeValueAsString(array));
                } else {
                    send(exchange, 404, "{\"error\":\"not found\"}");
                }
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":" + mapper.writeValueAsString(String.valueOf(e)) + "}");
            } finally {
                exchange.close();
            }
        }
    }

    private static JsonNode readJson(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        return isJsonObject(body) ? mapper.readTree(body) : null;
    }

    private static boolean isJsonObject(String body) {
        try {
            return mapper.readTree(body).isObject();
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Runs until the process is stopped. Optional argument: the port (default 18443).
     */
    public static void main(String[] args) throws Exception {
        NormeZoServer normezo = start(args.length > 0 ? Integer.parseInt(args[0]) : 18443);
        System.out.println("NormeZo stand-in on https://127.0.0.1:" + normezo.port());
    }
}
