/*
 * Stand-in for the app's own deals backend: a small HTTP server on 127.0.0.1 that answers the
 * deals, maintenance and log requests from the data files in stubs/data/deals (or the folder named
 * by the system property "deals.data").
 *
 *   GET /DealsService.svc/GetCategories/?ParentID=<id>   {"Categories":[{VendorID, VendorName, HasSubCategories}, ...]}
 *   GET /DealsService.svc/GetDeals/?CategoryID=<id>      {"Deals":[{ID, ProductName, MarkdownPercent, ImageURL,
 *                                                          ContentURL, Subtitle, Description, FinePrint}, ...]}
 *   GET /images/<file>                                   the PNG files of images/
 *   GET /MaintenanceService.svc/IsInMaintenance/         {"InMaintenance":false|true}
 *   GET /LogService.svc/LogEvent/?Params=<text>          {"Success":true}, the Params value is kept
 *   GET /admin/maintenance?on=true|false                 switches the maintenance state
 *   GET /admin/logs                                      the kept Params values, in order, as a JSON array
 */
package stubs.deals;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DealsServer {

    private static final ObjectMapper mapper = new ObjectMapper();

    private final File dataDir;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> deals;
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean maintenance;
    private HttpServer server;

    private DealsServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        TypeReference<List<Map<String, Object>>> listType = new TypeReference<List<Map<String, Object>>>() { };
        categories = mapper.readValue(new File(dataDir, "categories.json"), listType);
        deals = mapper.readValue(new File(dataDir, "deals.json"), listType);
        Map<?, ?> state = mapper.readValue(new File(dataDir, "maintenance.json"), Map.class);
        maintenance = Boolean.TRUE.equals(state.get("InMaintenance"));
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 picks a free one).
     */
    public static DealsServer start(int port) throws IOException {
        DealsServer deals = new DealsServer(new File(System.getProperty("deals.data", "stubs/data/deals")));
        deals.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        deals.server.createContext("/", deals.new Handler());
        deals.server.start();
        return deals;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    public List<String> receivedLogs() {
        synchronized (logs) {
            return new ArrayList<String>(logs);
        }
    }

    public static void main(String[] args) throws IOException {
        DealsServer deals = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Deals server on http://127.0.0.1:" + deals.port() + "/");
    }

    private List<Map<String, Object>> categoriesOf(long parentId) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> category : categories) {
            if (((Number) category.get("ParentID")).longValue() == parentId) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("VendorID", category.get("VendorID"));
                item.put("VendorName", category.get("VendorName"));
                item.put("HasSubCategories", Boolean.TRUE.equals(category.get("HasSubCategories")));
                result.add(item);
            }
        }
        return result;
    }

    private List<Map<String, Object>> dealsOf(long categoryId, String host) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> deal : deals) {
            if (((Number) deal.get("CategoryID")).longValue() == categoryId) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(deal);
                item.remove("CategoryID");
                item.remove("Image");
                item.put("ImageURL", "http://" + host + "/images/" + deal.get("Image"));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The request's query parameters, decoded (the NormeZo stand-in reads its shortener's too).
     */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.length() > 0) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    private final class Handler implements HttpHandler {

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> params = query(exchange);
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + port();
                }

                if (path.equals("/DealsService.svc/GetCategories/") && params.containsKey("ParentID")) {
                    long parentId = Long.parseLong(params.get("ParentID"));
                    json(exchange, single("Categories", categoriesOf(parentId)));
                } else if (path.equals("/DealsService.svc/GetDeals/") && params.containsKey("CategoryID")) {
                    long categoryId = Long.parseLong(params.get("CategoryID"));
                    json(exchange, single("Deals", dealsOf(categoryId, host)));
                } else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0
                        && new File(dataDir, "images/" + path.substring(8)).isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "images/" + path.substring(8)).toPath()));
                } else if (path.equals("/MaintenanceService.svc/IsInMaintenance/")) {
                    json(exchange, single("InMaintenance", maintenance));
                } else if (path.equals("/LogService.svc/LogEvent/")) {
                    if (params.containsKey("Params")) {
                        logs.add(params.get("Params"));
                    }
                    json(exchange, single("Success", true));
                } else if (path.equals("/admin/maintenance") && params.containsKey("on")) {
                    setMaintenance(Boolean.parseBoolean(params.get("on")));
                    json(exchange, single("InMaintenance", maintenance));
                } else if (path.equals("/admin/logs")) {
                    json(exchange, receivedLogs());
                } else {
                    send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
                }
            } catch (NumberFormatException exception) {
                send(exchange, 400, "text/plain", ("Bad number: " + exception.getMessage()).getBytes("UTF-8"));
            } finally {
                exchange.close();
            }
        }

        private void json(HttpExchange exchange, Object body) throws IOException {
            send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
        }

        private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
