/*
 * Part of the stand-in server (see GoalServer): User/AggregatedActivities, the user's activity per
 * 15 minutes, hour and day, computed from the activity reports that the user's tracking
 * application uploaded (User/ReportActivityMetadata).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class ActivityEndpoints {

    private static final List<String> ACTIVITY_TYPES = Arrays.asList("Steps", "FloorsClimbed", "METMinutes", "Acceleration");
    private static final List<String> INTERVALS = Arrays.asList("15m", "1h", "1d");
    /** The cumulative values of a report: totals of the local day so far. */
    private static final String[] TOTALS = {"Count", "MetMinutes", "Intensity1Count", "Intensity2Count",
            "Intensity3Count", "Intensity4Count", "Intensity5Count", "Intensity6Count"};
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final GoalServer server;

    ActivityEndpoints(GoalServer server) {
        this.server = server;
        server.on("GET", "/Server/User/AggregatedActivities", this::aggregatedActivities);
    }

    /**
     * The intervals that overlap [SinceDateTime, UntilDateTime) in local wall time, one item per
     * interval and activity type, in time order. AggregationType picks the interval; without it
     * the ActivityType form answers all three, the other form 15m and 1h. The 15m and 1h answers
     * cover each day that holds reports in full, with every type asked for, and 1d only the days
     * with reports. An interval's values are the day's totals at its last report less those at the
     * last report before it on that day, zero without reports; Acceleration is the mean of its
     * reports.
     */
    private Object aggregatedActivities(GoalServer.Request request) throws GoalServer.ApiError {
        String userId = request.userId();
        if (request.param("UserId") != null && !request.param("UserId").equals(userId)) {
            throw new GoalServer.ApiError(403, "Not allowed", "Only the user's own activities can be read");
        }
        LocalDateTime since = wallTime(request.param("SinceDateTime"));
        LocalDateTime until = wallTime(request.param("UntilDateTime"));
        String activityType = request.param("ActivityType");
        String aggregationType = request.param("AggregationType");
        if (aggregationType != null && !INTERVALS.contains(aggregationType)) {
            throw new GoalServer.ApiError(400, "Invalid aggregation type", aggregationType);
        }
        List<String> intervals = aggregationType != null ? Arrays.asList(aggregationType)
                : activityType != null ? INTERVALS : INTERVALS.subList(0, 2);

        String application = GoalServer.string(server.users.get(userId), "PreferredPhysicalActivityTrackingApplicationId");
        if (application == null || application.isEmpty()) {
            application = GoalServer.APPLICATION_ID;
        }
        List<String> types = activityType != null ? Arrays.asList(activityType) : ACTIVITY_TYPES;
        List<JsonObject> reports = new ArrayList<>();
        Set<LocalDate> days = new TreeSet<>();
        for (JsonObject report : server.reports) {
            String type = GoalServer.string(report, "Type");
            if (userId.equals(GoalServer.string(report, "UserId"))
                    && application.equals(GoalServer.string(report, "ApplicationId"))
                    && types.contains(type)) {
                reports.add(report);
                days.add(time(report).toLocalDate());
            }
        }
        reports.sort(Comparator.comparing(ActivityEndpoints::time));

        JsonArray answer = new JsonArray();
        for (String interval : intervals) {
            long minutes = "1d".equals(interval) ? 24 * 60 : "1h".equals(interval) ? 60 : 15;
            // interval start -> activity type -> its reports in that interval
            TreeMap<LocalDateTime, Map<String, List<JsonObject>>> buckets = new TreeMap<>();
            for (JsonObject report : reports) {
                buckets.computeIfAbsent(start(interval, time(report)), k -> new TreeMap<>())
                        .computeIfAbsent(GoalServer.string(report, "Type"), k -> new ArrayList<>()).add(report);
            }
            if (!"1d".equals(interval)) {
                for (LocalDate day : days) {
                    for (LocalDateTime slot = day.atStartOfDay(); slot.toLocalDate().equals(day);
                         slot = slot.plusMinutes(minutes)) {
                        for (String type : types) {
                            buckets.computeIfAbsent(slot, k -> new TreeMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
                        }
                    }
                }
            }
            Map<String, JsonObject> previous = new HashMap<>();
            for (Map.Entry<LocalDateTime, Map<String, List<JsonObject>>> bucket : buckets.entrySet()) {
                LocalDateTime start = bucket.getKey();
                LocalDateTime end = start.plusMinutes(minutes);
                for (Map.Entry<String, List<JsonObject>> ofType : bucket.getValue().entrySet()) {
                    List<JsonObject> inBucket = ofType.getValue();
                    JsonObject before = inBucket.isEmpty() ? null
                            : previous.put(ofType.getKey(), inBucket.get(inBucket.size() - 1));
                    // the totals start again at local midnight
                    if (before != null && !time(before).toLocalDate().equals(start.toLocalDate())) {
                        before = null;
                    }
                    if ((since == null || end.isAfter(since)) && (until == null || start.isBefore(until))) {
                        answer.add(aggregate(userId, interval, ofType.getKey(), start, end, inBucket, before));
                    }
                }
            }
        }
        return answer;
    }

    private static JsonObject aggregate(String userId, String interval, String type, LocalDateTime start,
                                        LocalDateTime end, List<JsonObject> inBucket, JsonObject before) {
        JsonObject last = inBucket.isEmpty() ? new JsonObject() : inBucket.get(inBucket.size() - 1);
        JsonObject item = new JsonObject();
        item.addProperty("UserId", userId);
        item.addProperty("AggregationType", interval);
        item.addProperty("ActivityType", type);
        item.addProperty("LocalStartDateTime", start.format(LOCAL));
        item.addProperty("LocalEndDateTime", end.format(LOCAL));
        item.addProperty("ReportingDateTime", GoalServer.string(last, "ReportingDateTime"));
        for (String total : TOTALS) {
            double value = GoalServer.number(last, total) - (before == null ? 0 : GoalServer.number(before, total));
            item.addProperty(total, total.equals("MetMinutes") ? (Number) value : (Number) Math.round(value));
        }
        double acceleration = 0;
        for (JsonObject report : inBucket) {
            acceleration += GoalServer.number(report, "Acceleration");
        }
        item.addProperty("Acceleration", inBucket.isEmpty() ? 0 : acceleration / inBucket.size());
        return item;
    }

    private static LocalDateTime start(String interval, LocalDateTime time) {
        switch (interval) {
            case "15m":
                return time.truncatedTo(ChronoUnit.HOURS).plusMinutes(time.getMinute() / 15 * 15);
            case "1h":
                return time.truncatedTo(ChronoUnit.HOURS);
            default:
                return time.toLocalDate().atStartOfDay();
        }
    }

    /** When the report's values were measured: the local wall time of its end. */
    private static LocalDateTime time(JsonObject report) {
        return wallTime(GoalServer.string(report, "LocalEndDateTime"));
    }

    /** The local wall time that a date text of the app starts with; any offset after it is left aside. */
    private static LocalDateTime wallTime(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return text.length() == 10 ? LocalDateTime.parse(text + "T00:00:00") : LocalDateTime.parse(text.substring(0, 19));
    }
}
