/*
 * Stand-in for the Eventfinda REST API, which this machine cannot reach: a small HTTP server on
 * 127.0.0.1. GET /v2/events.json asks for Basic credentials, then filters its own data file
 * (eventfinda/events.json beside this folder's resources) by the parameters the app sends: rows,
 * offset, id, category, location, free, price_min, price_max, start_date and end_date. Every
 * picture URL of the data points at this server, which answers it with one placeholder image.
 */
package eventfinda.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventfindaServer {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JsonArray events;
    private final byte[] placeholder;
    private final HttpServer server;
    /** The query of each answered (authorised) events request, in order. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public EventfindaServer() throws IOException {
        events = new JsonParser()
                .parse(new InputStreamReader(resource("events.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("events");
        placeholder = readAll(resource("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/events.json", this::answerEvents);
        server.createContext("/images/", exchange -> send(exchange, 200, "image/png", placeholder));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerEvents(HttpExchange exchange) throws IOException {
        // Only the presence of an Authorization header is checked here, so any credentials pass,
        // unlike the live Eventfinda API, which rejects wrong ones.
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Eventfinda API\"");
            send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? "" : query);
        Map<String, String> params = parseQuery(query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement event : events) {
                if (matches(event.getAsJsonObject(), params)) found.add(event.getAsJsonObject());
            }
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int rows = Integer.parseInt(params.getOrDefault("rows", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + rows); i++) {
                page.add(withPictureBase(found.get(i), base));
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("count", found.size());
            JsonObject answer = new JsonObject();
            answer.add("@attributes", attributes);
            answer.add("events", page);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (ParseException | NumberFormatException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean matches(JsonObject event, Map<String, String> params) throws ParseException {
        if (params.containsKey("id") && !params.get("id").equals(event.get("id").getAsString())) return false;
        if (params.containsKey("category") && !isIn(event.getAsJsonObject("category"), params.get("category"))) return false;
        if (params.containsKey("location") && !isIn(event.getAsJsonObject("location"), params.get("location"))) return false;
        if ("1".equals(params.get("free")) && !event.get("is_free").getAsBoolean()) return false;
        if (params.containsKey("price_min") || params.containsKey("price_max")) {
            double min = Double.parseDouble(params.getOrDefault("price_min", "0"));
            double max = params.containsKey("price_max") ? Double.parseDouble(params.get("price_max")) : Double.MAX_VALUE;
            boolean priced = false;
            for (JsonElement ticket : event.getAsJsonObject("ticket_types").getAsJsonArray("ticket_types")) {
                double price = ticket.getAsJsonObject().get("price").getAsDouble();
                priced |= price >= min && price <= max;
            }
            if (!priced) return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        if (params.containsKey("start_date")
                && format.parse(event.get("datetime_end").getAsString()).before(format.parse(params.get("start_date")))) return false;
        return !params.containsKey("end_date")
                || !format.parse(event.get("datetime_start").getAsString()).after(format.parse(params.get("end_date")));
    }

    /** A place (category or location) matches a comma list by its own id or its parent's. */
    private static boolean isIn(JsonObject place, String commaList) {
        List<String> ids = Arrays.asList(commaList.split(","));
        return ids.contains(place.get("id").getAsString())
                || place.has("parent_id") && ids.contains(place.get("parent_id").getAsString());
    }

    private static JsonObject withPictureBase(JsonObject event, String base) {
        JsonObject copy = event.deepCopy();
        if (!copy.has("images")) return copy;
        for (JsonElement image : copy.getAsJsonObject("images").getAsJsonArray("images")) {
            for (JsonElement transform : image.getAsJsonObject().getAsJsonObject("transforms").getAsJsonArray("transforms")) {
                JsonObject t = transform.getAsJsonObject();
                t.addProperty("url", base + t.get("url").getAsString());
            }
        }
        return copy;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static InputStream resource(String name) {
        return EventfindaServer.class.getResourceAsStream("/eventfinda/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
