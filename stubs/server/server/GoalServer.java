/*
 * Stand-in for the servers that this app talks to and that can't be had here: the main server
 * (paths under /Server/), the activity-management server (task/...) and the admin API (api/...).
 * Written for this project from what the app sends and reads; their paths don't collide, so one
 * process on one port answers for all three. Everything is kept in memory.
 *
 * Run alone:
 *   mvn -B -ntp -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.GoalServer
 * (port 8080, or the one that -Dport= gives) and start the app with
 * -Dgoal.server=http://127.0.0.1:8080 to point it here.
 *
 * This file holds the server itself, sessions and accounts; the other files of this folder add
 * the endpoints of each part of the app.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GoalServer {

    /** This app's own account, the one application that it opens sessions with. */
    public static final String APPLICATION_ID = "goal-main-app";
    public static final String APPLICATION_TOKEN = "goal-main-app-token";

    static final long SESSION_LIFETIME = 24 * 60 * 60 * 1000L;

    final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Applications by id: their description (Application/List's form) and their token. */
    final Map<String, JsonObject> applications = new LinkedHashMap<>();
    final Map<String, String> applicationTokens = new HashMap<>();
    /** Users by id, in the form the app reads (User/Details), and their passwords. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The activity reports that users sent, each with its UserId and ApplicationId. */
    final List<JsonObject> reports = new ArrayList<>();
    /** Coin transactions by user id, in the form of User/CoinTransactions. */
    final Map<String, List<JsonObject>> coinTransactions = new HashMap<>();
    /** UI events by user id. */
    final Map<String, List<JsonObject>> uiEvents = new HashMap<>();

    interface Endpoint {
        Object answer(Request request) throws ApiError;
    }

    static class Session {
        final String sessionId = UUID.randomUUID().toString();
        final String applicationId;
        String userId;
        long expires = System.currentTimeMillis() + SESSION_LIFETIME;

        Session(String applicationId, String userId) {
            this.applicationId = applicationId;
            this.userId = userId;
        }
    }

    /** An answer other than 200: its message and reason go back as {"Message", "Reason"}. */
    static class ApiError extends Exception {
        final int status;
        final String reason;

        ApiError(int status, String message, String reason) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query = new HashMap<>();
        final String sessionId;
        final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.computeIfAbsent(URLDecoder.decode(parts[0], "UTF-8"), k -> new ArrayList<>())
                            .add(parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                }
            }
            sessionId = exchange.getRequestHeaders().getFirst("GoalSessionId");
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        JsonObject json() {
            return gson.fromJson(body, JsonObject.class);
        }

        JsonArray jsonArray() {
            return gson.fromJson(body, JsonArray.class);
        }

        /** The valid session that the GoalSessionId header names. */
        Session session() throws ApiError {
            if (sessionId == null || sessionId.isEmpty()) {
                throw new ApiError(401, "Missing session id", "The GoalSessionId header is required");
            }
            Session session = sessions.get(sessionId);
            if (session == null || session.expires < System.currentTimeMillis()) {
                throw new ApiError(401, "Invalid session id", "The session is unknown or has expired");
            }
            return session;
        }

        /** The id of the user logged in on the session. */
        String userId() throws ApiError {
            Session session = session();
            if (session.userId == null) {
                throw new ApiError(401, "No user logged in", "Log in on this session first");
            }
            return session.userId;
        }
    }

    public static void main(String[] args) throws IOException {
        GoalServer server = start(Integer.getInteger("port", 8080));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
    }

    public static GoalServer start(int port) throws IOException {
        return new GoalServer(port);
    }

    private GoalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        addApplication(APPLICATION_ID, APPLICATION_TOKEN, "Tracking", "GOAL",
                "Tracks your daily physical activity", "gr.valvorix.msa.goalmainapp");
        addApplication("step-tracker", "step-tracker-token", "Tracking", "Step Tracker",
                "Counts your steps", "org.example.steptracker");
        new AccountEndpoints(this);
        new ActivityEndpoints(this);
        new GoalEndpoints(this);
        new TaskEndpoints(this);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that the app's "goal.server" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Ends every open session, as the server does when they time out. */
    public void expireSessions() {
        for (Session session : sessions.values()) {
            session.expires = 0;
        }
    }

    void on(String method, String path, Endpoint endpoint) {
        endpoints.put(method + " " + path, endpoint);
    }

    void addApplication(String id, String token, String type, String name, String description,
                        String androidPackageName) {
        JsonObject application = new JsonObject();
        application.addProperty("ApplicationId", id);
        application.addProperty("Type", type);
        application.addProperty("Name", name);
        application.addProperty("Description", description);
        application.addProperty("AndroidPackageName", androidPackageName);
        application.addProperty("GooglePlayUrl", "https://play.google.com/store/apps/details?id=" + androidPackageName);
        application.addProperty("GooglePlayImageUrl", "");
        application.add("ManagingUsers", new JsonArray());
        applications.put(id, application);
        applicationTokens.put(id, token);
    }

    void checkApplication(JsonObject request) throws ApiError {
        String id = string(request, "ApplicationId");
        if (id == null || !applicationTokens.containsKey(id)
                || !applicationTokens.get(id).equals(string(request, "ApplicationToken"))) {
            throw new ApiError(401, "Invalid authentication information", "Unknown application or token");
        }
    }

    /**
     * Moves coins to the user's balance (or from it, when the amount is negative) and records the
     * transaction in the user's list.
     */
    void addCoins(String userId, String otherPartyId, double amount, Date date, String reason) {
        JsonObject user = users.get(userId);
        user.addProperty("Coins", number(user, "Coins") + amount);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("OtherPartyId", otherPartyId);
        transaction.addProperty("Amount", amount);
        transaction.addProperty("DateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date));
        transaction.addProperty("Reason", reason);
        coinTransactions.computeIfAbsent(userId, k -> new ArrayList<>()).add(transaction);
    }

    static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static double number(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
    }

    /** Reads the dates that the app sends: with or without an offset, or as epoch milliseconds. */
    static Date date(String text) throws ApiError {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            ParsePosition position = new ParsePosition(0);
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new ApiError(400, "Invalid date", "Can't read the date " + text);
    }

    /** The form in which this server writes dates: local time with its offset. */
    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(request.method + " " + request.path);
            if (endpoint == null) {
                endpoint = prefixEndpoint(request.method, request.path);
            }
            if (endpoint == null) {
                throw new ApiError(404, "Not found", request.method + " " + request.path);
            }
            synchronized (this) {
                answer = endpoint.answer(request);
            }
        } catch (ApiError error) {
            status = error.status;
            JsonObject body = new JsonObject();
            body.addProperty("Message", error.getMessage());
            body.addProperty("Reason", error.reason);
            answer = body;
        } catch (RuntimeException error) {
            status = 400;
            JsonObject body = new JsonObject();
            body.addProperty("Message", "Invalid request");
            body.addProperty("Reason", String.valueOf(error));
            answer = body;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Endpoints registered with a path that ends in "/" answer for every path below it. */
    private Endpoint prefixEndpoint(String method, String path) {
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("/") && (method + " " + path).startsWith(key)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
