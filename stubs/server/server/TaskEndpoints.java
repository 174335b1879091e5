/*
 * Part of the stand-in server (see GoalServer): the tasks that users and applications set each
 * other (Tasks/...), the users that tasks name (User/List, User/Profile), the coins of their
 * prizes (User/CreateCoinTransaction), and the activity-management server's task progress
 * (task/...), computed from the activity reports that the users sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class TaskEndpoints {

    private static final String[] PUBLIC_KEYS = {"UserId", "FirstName", "LastName", "Nickname", "Gender",
            "Birthday", "PictureUrl"};

    private final GoalServer server;
    /** Tasks by id, in the form the app reads (TaskResponse); their Status is set as they are read. */
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private int lastTaskNumber;
    private final Timer clock = new Timer(true);

    TaskEndpoints(GoalServer server) {
        this.server = server;
        server.on("POST", "/Server/Tasks/Create", this::create);
        server.on("GET", "/Server/Tasks/ListAvailable", request -> {
            String userId = request.userId();
            JsonArray answer = new JsonArray();
            for (JsonObject task : tasks.values()) {
                if (has(task, "AudienceUsers", userId) && !has(task, "Subscribers", userId) && !ended(task)) {
                    answer.add(task);
                }
            }
            return answer;
        });
        server.on("GET", "/Server/Tasks/ListCreated", request -> list(request, request.userId(), "Creator"));
        server.on("GET", "/Server/Tasks/ListSubscribed", request -> list(request, request.userId(), "Subscribers"));
        server.on("POST", "/Server/Tasks/Subscribe", request -> {
            String userId = request.userId();
            JsonObject task = task(request.param("TaskId"));
            if (!has(task, "AudienceUsers", userId)) {
                throw new GoalServer.ApiError(403, "Not invited", "Only the users that a task invites can join it");
            }
            if (ended(task)) {
                throw new GoalServer.ApiError(409, "Task ended", "The task can no longer be joined");
            }
            if (!has(task, "Subscribers", userId)) {
                task.getAsJsonArray("Subscribers").add(userId);
            }
            return task;
        });
        server.on("POST", "/Server/Tasks/DeclareWinners", request -> {
            JsonObject task = ownTask(request);
            JsonArray winners = request.jsonArray();
            if (!status(task).equals("Completed")) {
                throw new GoalServer.ApiError(409, "Task not completed", "Winners are declared once, after the end");
            }
            if (winners.size() == 0 || winners.size() > task.getAsJsonArray("Prize").size()) {
                throw new GoalServer.ApiError(400, "Invalid winners", "One winner or more, at most one a prize");
            }
            for (JsonElement winner : winners) {
                if (!has(task, "Subscribers", winner.getAsString())) {
                    throw new GoalServer.ApiError(400, "Invalid winners", winner.getAsString() + " did not take part");
                }
            }
            task.add("Winners", winners);
            task.addProperty("Status", "Awarded");
            return task;
        });
        server.on("POST", "/Server/Tasks/Delete", request -> {
            tasks.remove(GoalServer.string(ownTask(request), "TaskId"));
            return "OK";
        });
        server.on("GET", "/Server/User/List", request -> {
            request.userId();
            String term = request.param("SearchTerm").toLowerCase();
            boolean exact = "1".equals(request.param("ExactMatches"));
            JsonArray answer = new JsonArray();
            for (JsonObject user : server.users.values()) {
                for (String key : new String[]{"FirstName", "LastName", "Nickname", "Email"}) {
                    String value = GoalServer.string(user, key);
                    if (value != null && (exact ? value.equalsIgnoreCase(term) : value.toLowerCase().contains(term))) {
                        answer.add(publicUser(user));
                        break;
                    }
                }
            }
            return answer;
        });
        server.on("GET", "/Server/User/Profile", request -> {
            request.userId();
            return publicUser(user(request.param("UserId")));
        });
        server.on("POST", "/Server/User/CreateCoinTransaction", request -> {
            String userId = request.userId();
            JsonObject body = request.json();
            String otherPartyId = GoalServer.string(body, "OtherPartyId");
            double amount = GoalServer.number(body, "Amount");
            Date date = GoalServer.date(GoalServer.string(body, "DateTime"));
            if (!userId.equals(GoalServer.string(body, "UserId"))) {
                throw new GoalServer.ApiError(403, "Not allowed", "Users send only their own coins");
            }
            user(otherPartyId);
            if (amount <= 0 || date == null) {
                throw new GoalServer.ApiError(400, "Invalid transaction", "A positive amount and a date are needed");
            }
            if (GoalServer.number(server.users.get(userId), "Coins") < amount) {
                throw new GoalServer.ApiError(409, "Not enough coins", "The balance is smaller than the amount");
            }
            server.addCoins(otherPartyId, userId, amount, date, GoalServer.string(body, "Reason"));
            server.addCoins(userId, otherPartyId, -amount, date, GoalServer.string(body, "Reason"));
            List<JsonObject> transactions = server.coinTransactions.get(userId);
            return transactions.get(transactions.size() - 1);
        });

        // The activity-management server: no session; tasks named by id in the path
        server.on("GET", "/task/find/", request -> withProgress(task(request.path.substring("/task/find/".length()))));
        server.on("GET", "/task/list", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject task : tasks.values()) {
                answer.add(withProgress(task));
            }
            return answer;
        });
        server.on("GET", "/task/get/", request -> {
            String userId = request.path.substring("/task/get/".length());
            JsonArray answer = new JsonArray();
            for (JsonObject task : tasks.values()) {
                if (createdBy(task, userId) || has(task, "Subscribers", userId)) {
                    answer.add(withProgress(task));
                }
            }
            return answer;
        });
        server.on("DELETE", "/task/delete", request -> {
            int deleted = 0;
            for (String taskId : request.query.getOrDefault("taskIds", new ArrayList<>())) {
                deleted += tasks.remove(taskId) != null ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("deleted", deleted);
            return answer;
        });
    }

    /** Tasks/Create: a task of the session's user, or of its application when nobody is logged in. */
    private JsonObject create(GoalServer.Request request) throws GoalServer.ApiError {
        GoalServer.Session session = request.session();
        JsonObject body = request.json();
        Date start = GoalServer.date(GoalServer.string(body, "StartDateTime"));
        Date end = GoalServer.date(GoalServer.string(body, "EndDateTime"));
        String completion = GoalServer.string(body, "Completion");
        if (start == null || end == null || !start.before(end)) {
            throw new GoalServer.ApiError(400, "Invalid dates", "A task ends after it starts");
        }
        if (GoalServer.string(body, "Description") == null || GoalServer.string(body, "WinningMetric") == null
                || !body.has("Prize") || body.getAsJsonArray("Prize").size() == 0
                || !("Auto".equals(completion) || "Manual".equals(completion))) {
            throw new GoalServer.ApiError(400, "Invalid task", "A description, prizes, Auto or Manual and a metric");
        }
        JsonObject creator = new JsonObject();
        creator.addProperty("Type", session.userId != null ? "User"
                : GoalServer.string(server.applications.get(session.applicationId), "Type"));
        creator.addProperty("CreatorId", session.userId != null ? session.userId : session.applicationId);
        JsonObject task = new JsonObject();
        task.addProperty("TaskId", "t" + (++lastTaskNumber));
        task.add("Creator", creator);
        for (String key : new String[]{"Description", "Prize", "Completion", "WinningMetric"}) {
            task.add(key, body.get(key));
        }
        task.addProperty("StartDateTime", GoalServer.format(start));
        task.addProperty("EndDateTime", GoalServer.format(end));
        task.add("Subscribers", new JsonArray());
        task.add("Winners", new JsonArray());
        for (String key : new String[]{"AudienceCircles", "AudienceUsers"}) {
            task.add(key, body.has(key) && body.get(key).isJsonArray() ? body.get(key) : new JsonArray());
        }
        tasks.put(GoalServer.string(task, "TaskId"), task);
        status(task);
        // its status changes (and an Auto task is awarded) when it ends, whether it is read or not
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (tasks.containsValue(task)) {
                        status(task);
                    }
                }
            }
        }, end);
        return task;
    }

    /**
     * Tasks/ListCreated and Tasks/ListSubscribed: the user's tasks (by creator or subscriber)
     * that start within FromDateTime and UntilDateTime, the ended ones only with ShowExpired=1.
     */
    private JsonArray list(GoalServer.Request request, String userId, String role) throws GoalServer.ApiError {
        Date from = GoalServer.date(request.param("FromDateTime"));
        Date until = GoalServer.date(request.param("UntilDateTime"));
        JsonArray answer = new JsonArray();
        for (JsonObject task : tasks.values()) {
            Date start = date(task, "StartDateTime");
            if ((role.equals("Creator") ? createdBy(task, userId) : has(task, role, userId))
                    && (from == null || !start.before(from)) && (until == null || !start.after(until))
                    && (!ended(task) || "1".equals(request.param("ShowExpired")))) {
                answer.add(task);
            }
        }
        return answer;
    }

    /**
     * The task's status from the clock and its winners: Pending before its start, Ongoing until
     * its end, then Completed, and Awarded once it has winners. An Auto task with subscribers
     * is awarded to its leaders once it has ended.
     */
    private String status(JsonObject task) {
        if (!"Awarded".equals(GoalServer.string(task, "Status"))) {
            Date now = new Date();
            String status = now.before(date(task, "StartDateTime")) ? "Pending"
                    : now.before(date(task, "EndDateTime")) ? "Ongoing" : "Completed";
            task.addProperty("Status", status);
            if (status.equals("Completed") && GoalServer.string(task, "Completion").equals("Auto")
                    && task.getAsJsonArray("Subscribers").size() > 0) {
                award(task);
            }
        }
        return GoalServer.string(task, "Status");
    }

    private boolean ended(JsonObject task) {
        String status = status(task);
        return status.equals("Completed") || status.equals("Awarded");
    }

    /**
     * Makes the leaders of an ended Auto task its winners, as many as it has prizes, and pays
     * each its prize: from the creator's balance when a user created it.
     */
    private void award(JsonObject task) {
        List<String> leaders = new ArrayList<>();
        for (JsonElement subscriber : task.getAsJsonArray("Subscribers")) {
            leaders.add(subscriber.getAsString());
        }
        Map<String, Double> progress = new HashMap<>();
        for (String userId : leaders) {
            progress.put(userId, progress(task, userId));
        }
        leaders.sort(Comparator.comparingDouble(userId -> -progress.get(userId)));
        JsonArray prizes = task.getAsJsonArray("Prize");
        JsonObject creator = task.getAsJsonObject("Creator");
        String creatorId = GoalServer.string(creator, "CreatorId");
        JsonArray winners = new JsonArray();
        for (int i = 0; i < Math.min(leaders.size(), prizes.size()); i++) {
            String winner = leaders.get(i);
            winners.add(winner);
            double prize = prizes.get(i).getAsDouble();
            String reason = GoalServer.string(task, "Description");
            if (!winner.equals(creatorId)) {
                server.addCoins(winner, creatorId, prize, date(task, "EndDateTime"), reason);
                if (GoalServer.string(creator, "Type").equals("User")) {
                    server.addCoins(creatorId, winner, -prize, date(task, "EndDateTime"), reason);
                }
            }
        }
        task.add("Winners", winners);
        task.addProperty("Status", "Awarded");
    }

    /**
     * What the user did for the task's metric between its start and its end, from the reports
     * that they sent. Steps, floors and MET-minutes come as running totals of the local day, so
     * each day counts its last total by the end less its last total before the start, as the
     * application that saw the most that day reported it; game scores (of the applications whose
     * type the metric names) add up.
     */
    private double progress(JsonObject task, String userId) {
        String metric = GoalServer.string(task, "WinningMetric");
        if (metric.contains("#")) {
            metric = metric.substring(0, metric.indexOf('#'));
        } else if (metric.startsWith("{")) {
            metric = String.valueOf(GoalServer.string(server.gson.fromJson(metric, JsonObject.class), "type"));
        }
        Date start = date(task, "StartDateTime");
        Date end = date(task, "EndDateTime");
        double sum = 0;
        // by day and application: the last total before the start, and the last by the end
        Map<String, double[]> totals = new HashMap<>();
        for (JsonObject report : server.reports) {
            if (!userId.equals(GoalServer.string(report, "UserId"))) {
                continue;
            }
            String time = GoalServer.string(report, "LocalEndDateTime");
            Date at = parse(time);
            Double value = value(report, metric);
            if (value == null || at.after(end)) {
                continue;
            }
            if (metric.endsWith(" games")) {
                sum += at.before(start) ? 0 : value;
                continue;
            }
            double[] total = totals.computeIfAbsent(time.substring(0, 10) + GoalServer.string(report, "ApplicationId"),
                    k -> new double[2]);
            int which = at.before(start) ? 0 : 1;
            total[which] = Math.max(total[which], value);
        }
        Map<String, Double> days = new HashMap<>();
        for (Map.Entry<String, double[]> total : totals.entrySet()) {
            days.merge(total.getKey().substring(0, 10), Math.max(0, total.getValue()[1] - total.getValue()[0]),
                    Math::max);
        }
        for (double day : days.values()) {
            sum += day;
        }
        return sum;
    }

    /** What the report tells of the metric, or null when it tells nothing of it. */
    private Double value(JsonObject report, String metric) {
        String type = GoalServer.string(report, "Type");
        switch (metric) {
            case "Steps":
                return type.equals("Steps") ? GoalServer.number(report, "Count") : null;
            case "Altitude climbed":
                return type.equals("FloorsClimbed") ? GoalServer.number(report, "Count") : null;
            case "Energy burned":
                return type.equals("METMinutes") ? GoalServer.number(report, "MetMinutes") : null;
            case "Active time":
                // minutes at moderate intensity or above, reported in seconds
                return type.equals("METMinutes") ? (GoalServer.number(report, "Intensity3Count")
                        + GoalServer.number(report, "Intensity4Count") + GoalServer.number(report, "Intensity5Count")
                        + GoalServer.number(report, "Intensity6Count")) / 60 : null;
            default:
                JsonObject application = server.applications.get(GoalServer.string(report, "ApplicationId"));
                return application != null && metric.equals(GoalServer.string(application, "Type") + " games")
                        ? GoalServer.number(report, "NormalizedScore") : null;
        }
    }

    /** task/...: the task with each subscriber's progress, in the activity-management server's form. */
    private JsonObject withProgress(JsonObject task) {
        status(task);
        JsonArray progress = new JsonArray();
        for (JsonElement subscriber : task.getAsJsonArray("Subscribers")) {
            String userId = subscriber.getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("count", progress(task, userId));
            item.addProperty("dateReported", System.currentTimeMillis());
            item.addProperty("localDateStart", date(task, "StartDateTime").getTime());
            item.addProperty("userId", userId);
            item.addProperty("userStatus", has(task, "Winners", userId) ? "Winner" : "Subscribed");
            progress.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("taskId", GoalServer.string(task, "TaskId"));
        answer.add("progress", progress);
        return answer;
    }

    private JsonObject task(String taskId) throws GoalServer.ApiError {
        JsonObject task = tasks.get(taskId);
        if (task == null) {
            throw new GoalServer.ApiError(404, "Unknown task", taskId);
        }
        return task;
    }

    /** The task that the request names, when the session's user created it. */
    private JsonObject ownTask(GoalServer.Request request) throws GoalServer.ApiError {
        JsonObject task = task(request.param("TaskId"));
        if (!createdBy(task, request.userId())) {
            throw new GoalServer.ApiError(403, "Not allowed", "Only the creator of a task may do this");
        }
        return task;
    }

    private JsonObject user(String userId) throws GoalServer.ApiError {
        JsonObject user = userId == null ? null : server.users.get(userId);
        if (user == null) {
            throw new GoalServer.ApiError(404, "Unknown user", userId);
        }
        return user;
    }

    /** What others see of a user (UserListResponse). */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String key : PUBLIC_KEYS) {
            if (user.has(key)) {
                answer.add(key, user.get(key));
            }
        }
        return answer;
    }

    private static boolean createdBy(JsonObject task, String userId) {
        return userId.equals(GoalServer.string(task.getAsJsonObject("Creator"), "CreatorId"));
    }

    private static boolean has(JsonObject task, String key, String userId) {
        for (JsonElement element : task.getAsJsonArray(key)) {
            if (element.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static Date date(JsonObject task, String key) {
        return parse(GoalServer.string(task, key));
    }

    /** A date that this server wrote or has checked already. */
    private static Date parse(String text) {
        try {
            return GoalServer.date(text);
        } catch (GoalServer.ApiError error) {
            throw new IllegalArgumentException(error.getMessage());
        }
    }
}
