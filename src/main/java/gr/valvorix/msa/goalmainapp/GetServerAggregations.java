/*
 * Fills in local aggregate records from the server in two rounds that are chained through the
 * default EventBus. onHandleWork registers the job as a subscriber and asks GoalApp for daily
 * ("1d") aggregations from a fixed start up to just before the earliest locally stored day.
 * Replies arrive in onAggregationReportEvent and are routed by their tag. The daily branch stores
 * type-3 records, queues days whose detail is missing and requests the first queued day. The
 * detail branch stores quarter (type 1) and hour (type 2) records and requests the next queued
 * day. The two date lists are the queue shared by these calls, and the job leaves the bus once
 * that queue is empty.
 */
package gr.valvorix.msa.goalmainapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationReportEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetServerAggregations extends JobIntentService {

    private final String TAG = GetServerAggregations.class.getSimpleName();

    private static final int JOB_ID = 1001;

    private GoalApp app;

    private Box<AggregatedMeasurement> aggregatedMeasurementBox;

    /**
     * Parallel queues of local start and end times for days whose detailed data is still to be
     * fetched; entries are appended in pairs and taken from the front.
     */
    private List<Date> daysToAggregateStart = new ArrayList<>();
    private List<Date> daysToAggregateEnd = new ArrayList<>();


    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GetServerAggregations.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // EventBus throws when this subscriber is already registered, so the catch unregisters and
        // registers again, which leaves a single registration.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException ebe) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
        }

        app = (GoalApp)getApplication();
        aggregatedMeasurementBox = app.getAggregatedMeasurementBox();

        Calendar calendar = Calendar.getInstance();
        // Calendar.set does not touch the milliseconds, so the fixed start keeps whatever
        // millisecond value the instance had when it was created.
        calendar.set(2018, 0, 1, 0, 0, 0);

        // Because the results are ordered ascending, findFirst returns the earliest stored daily
        // record.
        AggregatedMeasurement aggregatedMeasurementday = aggregatedMeasurementBox
                .query()
                .equal(AggregatedMeasurement_.aggregationType, 3L)
                .order(AggregatedMeasurement_.timestamp)
                .build()
                .findFirst();

        Date endTime;
        // With no daily record stored, the request runs up to now; otherwise it ends 1 ms before
        // the local start of the earliest stored day, so only older days are requested.
        if (aggregatedMeasurementday == null) {
            endTime = new Date();
        } else {

            Date beginning = Utils.beginningOfDay(Utils.gmtToLocal(aggregatedMeasurementday.getTimestamp()));
            endTime = new Date(beginning.getTime() - 1);
        }

        // The tag comes back on the AggregationReportEvent and routes the reply to the daily
        // branch below.
        app.getAggregatedActivities(calendar.getTime(), endTime, "1d", "GetServerAggregations daily aggregations");

    }


    /**
     * ASYNC delivers the event on an EventBus background thread rather than the posting thread, so
     * the box queries and follow-up requests below run off the caller's thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAggregationReportEvent(AggregationReportEvent event) {

        if (event.getTag().equals("GetServerAggregations daily aggregations")) {
            for (AggregationResponse aggregationResponse : event.getAggregationResponses()) {
                // Server times are local; toGmt converts them before they are compared with stored
                // timestamps.
                Date start = Utils.stringToDate(aggregationResponse.getLocalStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss");

                AggregatedMeasurement tmp = aggregatedMeasurementBox.query()
                        .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start))
                        .equal(AggregatedMeasurement_.aggregationType, 3L)
                        .build()
                        .findFirst();

                // A day unknown locally is queued for detail, and a new daily record is started.
                // The server sends one response per activity type, so later responses for the same
                // day find the record stored by the first one and take the else branch.
                if (tmp == null) {

                    Date end = Utils.stringToDate(aggregationResponse.getLocalEndDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
                    daysToAggregateStart.add(start);
                    daysToAggregateEnd.add(end);

                    tmp = new AggregatedMeasurement(3, Utils.toGmt(start));
                } else {

                    AggregatedMeasurement firstQuarter = aggregatedMeasurementBox.query()
                            .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start))
                            .equal(AggregatedMeasurement_.aggregationType, 1L)
                            .build()
                            .findFirst();

                    // A stored day with no quarter in its first slot is queued as well. Because
                    // this check repeats for each activity-type response of that day, the same day
                    // can be queued several times in a row, which the removal loops below
                    // collapse.
                    if (firstQuarter == null) {

                        daysToAggregateStart.add(start);
                        Date end = Utils.stringToDate(aggregationResponse.getLocalEndDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
                        daysToAggregateEnd.add(end);
                    }
                }

                // Each response fills only the fields of its activity type and leaves the others
                // as stored, so one day's responses merge into the same record; an unrecognized
                // type stores the record unchanged. The intensity counts are divided by 60 before
                // being stored as times.
                switch (aggregationResponse.getActivityType()) {
                    case "Steps":

                        tmp.setSteps(aggregationResponse.getCount());
                        break;
                    case "FloorsClimbed":

                        tmp.setAltitudeClimbed(aggregationResponse.getCount());
                        break;
                    case "METMinutes":

                        tmp.setMetMinutes(aggregationResponse.getMetMinutes());
                        tmp.setLightTime(aggregationResponse.getIntensity2Count() / 60);
                        tmp.setModerateTime(aggregationResponse.getIntensity3Count() / 60);
                        tmp.setHeavyTime(aggregationResponse.getIntensity4Count() / 60);
                        tmp.setVeryHeavyTime(aggregationResponse.getIntensity5Count() / 60);
                        tmp.setExtremeTime(aggregationResponse.getIntensity6Count() / 60);
                        break;
                    case "Acceleration":

                        tmp.setMeanAcceleration(aggregationResponse.getAcceleration());
                        break;
                }

                aggregatedMeasurementBox.put(tmp);
            }

            // Takes the next queued day and drops adjacent repeats of it. Only consecutive
            // duplicates are removed, and each list is trimmed separately. With none queued the
            // job leaves the bus.
            if (!daysToAggregateStart.isEmpty()) {
                // Example: the starts [D1, D1, D2] return D1 and leave [D2].
                Date start = daysToAggregateStart.remove(0);
                while (!daysToAggregateStart.isEmpty() && daysToAggregateStart.get(0).equals(start)) {
                    daysToAggregateStart.remove(0);
                }

                Date end = daysToAggregateEnd.remove(0);
                while (!daysToAggregateEnd.isEmpty() && daysToAggregateEnd.get(0).equals(end)) {
                    daysToAggregateEnd.remove(0);
                }

                // No granularity is passed here, and the detail tag sends the reply to the branch
                // below, which stores only its 15m and 1h entries.
                app.getAggregatedActivities(start, end, null, "GetServerAggregations hourly and quarterly");
            } else {
                EventBus.getDefault().unregister(this);
            }

        } else if (event.getTag().equals("GetServerAggregations hourly and quarterly")) {

            for (AggregationResponse aggregationResponse : event.getAggregationResponses()) {
                // Unlike the daily branch, start is converted to GMT once here, and both record
                // lookups use it directly.
                Date start = Utils.toGmt(Utils.stringToDate(aggregationResponse.getLocalStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));

                // Only 15m and 1h responses are stored; any other aggregation type is skipped.
                if (aggregationResponse.getAggregationType().equals("15m")) {

                    AggregatedMeasurement tmp = aggregatedMeasurementBox.query()
                            .equal(AggregatedMeasurement_.timestamp, start)
                            .equal(AggregatedMeasurement_.aggregationType, 1L)
                            .build()
                            .findFirst();

                    // A missing quarter is created and an existing one is updated in place, so
                    // fetching the same day again overwrites rather than duplicates; the 1h case
                    // below does the same for hours.
                    if (tmp == null) {
                        tmp = new AggregatedMeasurement(1, start);
                    }

                    switch (aggregationResponse.getActivityType()) {
                        case "Steps":

                            tmp.setSteps(aggregationResponse.getCount());
                            break;
                        case "FloorsClimbed":

                            tmp.setAltitudeClimbed(aggregationResponse.getCount());
                            break;
                        case "METMinutes":

                            tmp.setMetMinutes(aggregationResponse.getMetMinutes());
                            tmp.setLightTime(aggregationResponse.getIntensity2Count() / 60);
                            tmp.setModerateTime(aggregationResponse.getIntensity3Count() / 60);
                            tmp.setHeavyTime(aggregationResponse.getIntensity4Count() / 60);
                            tmp.setVeryHeavyTime(aggregationResponse.getIntensity5Count() / 60);
                            tmp.setExtremeTime(aggregationResponse.getIntensity6Count() / 60);
                            break;
                        case "Acceleration":

                            tmp.setMeanAcceleration(aggregationResponse.getAcceleration());
                            break;
                    }

                    aggregatedMeasurementBox.put(tmp);

                } else if (aggregationResponse.getAggregationType().equals("1h")) {
                    AggregatedMeasurement tmp = aggregatedMeasurementBox.query()
                            .equal(AggregatedMeasurement_.timestamp, start)
                            .equal(AggregatedMeasurement_.aggregationType, 2L)
                            .build()
                            .findFirst();

                    if (tmp == null) {
                        tmp = new AggregatedMeasurement(2, start);
                    }

                    switch (aggregationResponse.getActivityType()) {
                        case "Steps":

                            tmp.setSteps(aggregationResponse.getCount());
                            break;
                        case "FloorsClimbed":

                            tmp.setAltitudeClimbed(aggregationResponse.getCount());
                            break;
                        case "METMinutes":

                            tmp.setMetMinutes(aggregationResponse.getMetMinutes());
                            tmp.setLightTime(aggregationResponse.getIntensity2Count() / 60);
                            tmp.setModerateTime(aggregationResponse.getIntensity3Count() / 60);
                            tmp.setHeavyTime(aggregationResponse.getIntensity4Count() / 60);
                            tmp.setVeryHeavyTime(aggregationResponse.getIntensity5Count() / 60);
                            tmp.setExtremeTime(aggregationResponse.getIntensity6Count() / 60);
                            break;
                        case "Acceleration":

                            tmp.setMeanAcceleration(aggregationResponse.getAcceleration());
                            break;
                    }

                    aggregatedMeasurementBox.put(tmp);

                }
            }

            // Each detailed response triggers the request for the next queued day. The chain stops
            // when the queue is empty, and the job then leaves the bus.
            if (!daysToAggregateStart.isEmpty()) {
                // This is the same front-of-queue removal as in the daily branch; only one day is
                // requested per reply, so the requests go out one after another.
                Date start = daysToAggregateStart.remove(0);
                while (!daysToAggregateStart.isEmpty() && daysToAggregateStart.get(0).equals(start)) {
                    daysToAggregateStart.remove(0);
                }

                Date end = daysToAggregateEnd.remove(0);
                while (!daysToAggregateEnd.isEmpty() && daysToAggregateEnd.get(0).equals(end)) {
                    daysToAggregateEnd.remove(0);
                }

                app.getAggregatedActivities(start, end, null, "GetServerAggregations hourly and quarterly");
            } else {
                // Unregistering ends the chain, and a later onHandleWork registers the job again.
                EventBus.getDefault().unregister(this);
            }

        }
    }
}
