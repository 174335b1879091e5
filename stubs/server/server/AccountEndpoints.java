/*
 * Part of the stand-in server (see GoalServer): sessions, accounts, the activity reports that the
 * app uploads and the admin API's UI events.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

class AccountEndpoints {

    private static final String[] EDITABLE = {"Birthday", "Gender", "FirstName", "LastName", "Nickname",
            "PictureUrl", "WeightInGrams", "HeightInCm", "StrideLengthInCm",
            "PreferredPhysicalActivityTrackingApplicationId"};

    private final GoalServer server;

    AccountEndpoints(GoalServer server) {
        this.server = server;
        server.on("POST", "/Server/User/Create", this::createUser);
        server.on("POST", "/Server/Session/Create", request -> {
            JsonObject body = request.json();
            server.checkApplication(body);
            return session(new GoalServer.Session(GoalServer.string(body, "ApplicationId"), null));
        });
        server.on("POST", "/Server/Session/CreateUserLogin", request -> {
            JsonObject body = request.json();
            server.checkApplication(body);
            return session(new GoalServer.Session(GoalServer.string(body, "ApplicationId"), authenticate(body)));
        });
        server.on("GET", "/Server/Session/Details", request -> session(request.session()));
        server.on("GET", "/Server/User/Details", request -> server.users.get(request.userId()));
        server.on("POST", "/Server/User/Login", request -> {
            GoalServer.Session session = request.session();
            session.userId = authenticate(request.json());
            return server.users.get(session.userId);
        });
        server.on("POST", "/Server/User/Logout", request -> {
            request.session().userId = null;
            return success();
        });
        server.on("POST", "/Server/User/Update", request -> {
            JsonObject user = server.users.get(request.userId());
            JsonObject changes = request.json();
            for (String key : EDITABLE) {
                if (changes.has(key)) {
                    user.add(key, changes.get(key));
                }
            }
            user.addProperty("LastDataUpdate", GoalServer.format(new Date()));
            return user;
        });
        server.on("POST", "/Server/User/ChangeLoginCredentials", request -> {
            String userId = request.userId();
            if (!userId.equals(request.param("UserId"))) {
                throw new GoalServer.ApiError(403, "Not allowed", "Only the user may change their own credentials");
            }
            JsonObject credentials = request.json();
            String email = GoalServer.string(credentials, "Email");
            if (email != null && !email.equalsIgnoreCase(GoalServer.string(server.users.get(userId), "Email"))) {
                if (userWithEmail(email) != null) {
                    throw new GoalServer.ApiError(409, "Email already registered", email);
                }
                server.users.get(userId).addProperty("Email", email);
            }
            server.passwords.put(userId, validPassword(GoalServer.string(credentials, "Password")));
            return server.users.get(userId);
        });
        server.on("POST", "/Server/User/ReportActivityMetadata", request -> {
            GoalServer.Session session = request.session();
            String userId = request.userId();
            for (JsonElement element : request.jsonArray()) {
                JsonObject report = element.getAsJsonObject();
                GoalServer.date(GoalServer.string(report, "LocalEndDateTime"));
                report.addProperty("UserId", userId);
                report.addProperty("ApplicationId", session.applicationId);
                report.addProperty("ReportingDateTime", GoalServer.format(new Date()));
                server.reports.add(report);
            }
            return success();
        });
        server.on("POST", "/api/event", request -> {
            String userId = request.param("userId");
            if (!server.users.containsKey(userId)) {
                throw new GoalServer.ApiError(404, "Unknown user", userId);
            }
            for (JsonElement event : request.jsonArray()) {
                server.uiEvents.computeIfAbsent(userId, k -> new ArrayList<>()).add(event.getAsJsonObject());
            }
            return new JsonObject();
        });
    }

    /** User/Create: a new account, logged in on a new session. */
    private Object createUser(GoalServer.Request request) throws GoalServer.ApiError {
        JsonObject body = request.json();
        server.checkApplication(body);
        String email = GoalServer.string(body, "Email");
        if (email == null || !email.contains("@")) {
            throw new GoalServer.ApiError(400, "Invalid email", "An email address is required");
        }
        if (userWithEmail(email) != null) {
            throw new GoalServer.ApiError(409, "Email already registered", email);
        }
        String password = validPassword(GoalServer.string(body, "Password"));
        String userId = "u" + (server.users.size() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("UserId", userId);
        user.addProperty("Email", email);
        user.addProperty("Nickname", email.substring(0, email.indexOf('@')));
        user.addProperty("Birthday", "");
        user.addProperty("Gender", "");
        user.addProperty("PictureUrl", "");
        user.addProperty("Coins", 0);
        user.addProperty("LastDataUpdate", GoalServer.format(new Date()));
        server.users.put(userId, user);
        server.passwords.put(userId, password);
        return session(new GoalServer.Session(GoalServer.string(body, "ApplicationId"), userId));
    }

    /** The id of the user whose email and password the request carries. */
    private String authenticate(JsonObject credentials) throws GoalServer.ApiError {
        String userId = userWithEmail(GoalServer.string(credentials, "Email"));
        if (userId == null || !server.passwords.get(userId).equals(GoalServer.string(credentials, "Password"))) {
            throw new GoalServer.ApiError(401, "Invalid authentication information", "Wrong email or password");
        }
        return userId;
    }

    private String userWithEmail(String email) {
        for (JsonObject user : server.users.values()) {
            if (GoalServer.string(user, "Email").equalsIgnoreCase(email)) {
                return GoalServer.string(user, "UserId");
            }
        }
        return null;
    }

    private static String validPassword(String password) throws GoalServer.ApiError {
        if (password == null || password.length() < 5) {
            throw new GoalServer.ApiError(400, "Invalid password", "A password needs at least 5 characters");
        }
        return password;
    }

    private JsonObject session(GoalServer.Session session) {
        server.sessions.put(session.sessionId, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("SessionId", session.sessionId);
        answer.addProperty("ApplicationId", session.applicationId);
        answer.addProperty("UserId", session.userId);
        return answer;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        return answer;
    }
}
