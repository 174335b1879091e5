/*
 * Part of the stand-in server (see GoalServer): the applications it knows, among them two games;
 * the goals it sets for each user and the coins it credits when the user's reported activity meets
 * one; the user's coin transactions; and the raw activity reports, game scores among them.
 *
 * Goals: daily ones for steps, metres climbed, MET minutes and active minutes, and a weekly one
 * (from Monday) for each game type ("<Type>Goal"), for every day from the user's first report to
 * today, set and judged whenever the user's goals or coin transactions are asked for. Reports hold
 * cumulative counts for the local day, so a daily goal is met by the first report that reaches its
 * count; a game goal by the scores of that week added up. The credit is dated when the goal was met.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GoalEndpoints {

    /** The type of each daily goal, the count it asks for and the coins it offers. */
    private static final String[] DAILY_TYPES = {"StepsGoal", "FloorsClimbedGoal", "METMinutesGoal", "ActiveMinutesGoal"};
    private static final double[] DAILY_COUNTS = {5000, 15, 500, 30};
    private static final double[] DAILY_REWARDS = {10, 5, 5, 5};
    /** The weekly score that a game goal asks for, and its coins. */
    private static final double GAME_COUNT = 300;
    private static final double GAME_REWARD = 20;

    private final GoalServer server;
    /** Goals by user id, in the form of User/Goals. */
    private final Map<String, List<JsonObject>> goals = new HashMap<>();

    GoalEndpoints(GoalServer server) {
        this.server = server;
        server.addApplication("memory-game", "memory-game-token", "Memory", "Memory Cards",
                "Turn the cards over and find the pairs", "org.example.memorycards");
        server.addApplication("trivia-game", "trivia-game-token", "Trivia", "Trivia Quiz",
                "Questions on everything", "org.example.triviaquiz");
        // The games have store images; this server holds none, so the app finds none there
        for (String game : new String[]{"memory-game", "trivia-game"}) {
            server.applications.get(game).addProperty("GooglePlayImageUrl", server.url() + "/images/" + game + ".png");
        }
        server.on("GET", "/Server/Application/List", request -> {
            request.session();
            JsonArray list = new JsonArray();
            for (JsonObject application : server.applications.values()) {
                list.add(application);
            }
            return list;
        });
        server.on("GET", "/Server/User/Goals", request -> {
            String userId = ownUser(request);
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject goal : goalsOf(userId)) {
                if (within(request, GoalServer.string(goal, "UntilDateTime"), GoalServer.string(goal, "FromDateTime"))) {
                    answer.add(goal);
                }
            }
            return answer;
        });
        server.on("GET", "/Server/User/CoinTransactions", request -> {
            String userId = request.userId();
            goalsOf(userId);
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject transaction : server.coinTransactions.getOrDefault(userId, new ArrayList<>())) {
                String date = GoalServer.string(transaction, "DateTime");
                if (within(request, date, date)) {
                    answer.add(transaction);
                }
            }
            return answer;
        });
        server.on("GET", "/Server/User/ActivityMetadata", request -> {
            String userId = ownUser(request);
            String type = request.param("Type");
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject report : server.reports) {
                String end = GoalServer.string(report, "LocalEndDateTime");
                if (userId.equals(GoalServer.string(report, "UserId")) && within(request, end, end)
                        && (type == null || type.equals(GoalServer.string(report, "Type")))) {
                    answer.add(report);
                }
            }
            return answer;
        });
    }

    /** The session's user, who may ask only for their own data. */
    private static String ownUser(GoalServer.Request request) throws GoalServer.ApiError {
        String userId = request.userId();
        String asked = request.param("UserId");
        if (asked != null && !asked.equals(userId)) {
            throw new GoalServer.ApiError(403, "Not allowed", "Only the user's own data can be read");
        }
        return userId;
    }

    /** True when a span that ends at end and starts at start overlaps SinceDateTime..UntilDateTime. */
    private static boolean within(GoalServer.Request request, String end, String start) throws GoalServer.ApiError {
        Date since = GoalServer.date(request.param("SinceDateTime"));
        Date until = GoalServer.date(request.param("UntilDateTime"));
        return (since == null || !GoalServer.date(end).before(since))
                && (until == null || !GoalServer.date(start).after(until));
    }

    /** The local day of a report, as the app wrote it. */
    private static LocalDate day(JsonObject report) {
        return LocalDate.parse(GoalServer.string(report, "LocalEndDateTime").substring(0, 10));
    }

    /**
     * The user's goals, after setting those of the days up to today and crediting the coins of
     * those that the reports meet.
     */
    private List<JsonObject> goalsOf(String userId) throws GoalServer.ApiError {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject report : server.reports) {
            if (userId.equals(GoalServer.string(report, "UserId"))) {
                reports.add(report);
            }
        }
        reports.sort((a, b) -> GoalServer.string(a, "LocalEndDateTime").compareTo(GoalServer.string(b, "LocalEndDateTime")));
        LocalDate today = LocalDate.now();
        LocalDate first = reports.isEmpty() || day(reports.get(0)).isAfter(today) ? today : day(reports.get(0));
        Set<String> gameTypes = new LinkedHashSet<>();
        for (JsonObject application : server.applications.values()) {
            if (!"Tracking".equals(GoalServer.string(application, "Type"))) {
                gameTypes.add(GoalServer.string(application, "Type"));
            }
        }
        List<JsonObject> userGoals = goals.computeIfAbsent(userId, k -> new ArrayList<>());
        for (LocalDate day = first; !day.isAfter(today); day = day.plusDays(1)) {
            for (int i = 0; i < DAILY_TYPES.length; i++) {
                setGoal(userId, userGoals, DAILY_TYPES[i], day, day.plusDays(1), DAILY_COUNTS[i], DAILY_REWARDS[i]);
            }
            LocalDate monday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            for (String gameType : gameTypes) {
                setGoal(userId, userGoals, gameType + "Goal", monday, monday.plusWeeks(1), GAME_COUNT, GAME_REWARD);
            }
        }
        for (JsonObject goal : userGoals) {
            if (!goal.get("HasBeenRewarded").getAsBoolean()) {
                reward(userId, goal, reports);
            }
        }
        return userGoals;
    }

    private static void setGoal(String userId, List<JsonObject> userGoals, String type, LocalDate from,
                                LocalDate until, double count, double reward) {
        String fromDateTime = from + "T00:00:00";
        for (JsonObject goal : userGoals) {
            if (type.equals(GoalServer.string(goal, "Type")) && fromDateTime.equals(GoalServer.string(goal, "FromDateTime"))) {
                return;
            }
        }
        JsonObject goal = new JsonObject();
        goal.addProperty("UserId", userId);
        goal.addProperty("GoalId", userId + "-" + type + "-" + from);
        goal.addProperty("Type", type);
        goal.addProperty("GoalCount", count);
        goal.addProperty("FromDateTime", fromDateTime);
        goal.addProperty("UntilDateTime", until + "T00:00:00");
        goal.addProperty("OfferedCoinReward", reward);
        goal.addProperty("HasBeenRewarded", false);
        goal.addProperty("AwardedCoins", 0);
        userGoals.add(goal);
    }

    /** Credits the goal's coins if the reports of its days, in time order, reach its count. */
    private void reward(String userId, JsonObject goal, List<JsonObject> reports) throws GoalServer.ApiError {
        String type = GoalServer.string(goal, "Type");
        LocalDate from = LocalDate.parse(GoalServer.string(goal, "FromDateTime").substring(0, 10));
        LocalDate until = LocalDate.parse(GoalServer.string(goal, "UntilDateTime").substring(0, 10));
        double progress = 0;
        for (JsonObject report : reports) {
            if (day(report).isBefore(from) || !day(report).isBefore(until)) {
                continue;
            }
            String reportType = GoalServer.string(report, "Type");
            if (type.equals("StepsGoal") && reportType.equals("Steps")
                    || type.equals("FloorsClimbedGoal") && reportType.equals("FloorsClimbed")) {
                progress = Math.max(progress, GoalServer.number(report, "Count"));
            } else if (type.equals("METMinutesGoal") && reportType.equals("METMinutes")) {
                progress = Math.max(progress, GoalServer.number(report, "MetMinutes"));
            } else if (type.equals("ActiveMinutesGoal") && reportType.equals("METMinutes")) {
                // Seconds at intensities from light (2) to extreme (6)
                double seconds = 0;
                for (int level = 2; level <= 6; level++) {
                    seconds += GoalServer.number(report, "Intensity" + level + "Count");
                }
                progress = Math.max(progress, seconds / 60);
            } else if (reportType.equals("GameScore") && type.equals(GoalServer.string(
                    server.applications.get(GoalServer.string(report, "ApplicationId")), "Type") + "Goal")) {
                progress += GoalServer.number(report, "NormalizedScore");
            } else {
                continue;
            }
            if (progress >= GoalServer.number(goal, "GoalCount")) {
                double coins = GoalServer.number(goal, "OfferedCoinReward");
                goal.addProperty("HasBeenRewarded", true);
                goal.addProperty("AwardedCoins", coins);
                server.addCoins(userId, GoalServer.APPLICATION_ID, coins,
                        GoalServer.date(GoalServer.string(report, "LocalEndDateTime")), type + " reached");
                return;
            }
        }
    }
}
