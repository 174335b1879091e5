/*
 * Shared base for the tasks-screen tests. Through the app's ApiInterface, its helpers act at the
 * server as other users and applications would: registering users, creating tasks with invitees,
 * subscribing, reporting activity and reading coins. me() instead signs up the app's own user, so
 * its session is the one the app stores. Most helpers assert that their call succeeded, so a
 * server failure stops the test at the helper and not at a later screen assertion. Times are epoch
 * milliseconds, shifted with HOUR and DAY.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.retrofit.ApiInterface;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the tasks screens, with the other parties of the tasks (users and applications)
 * acting at the stand-in through the app's own ApiInterface.
 */
public abstract class TasksTestCase extends ServerTestCase {

    /**
     * In milliseconds, the unit of System.currentTimeMillis that the tests add these to; DAY is
     * 86,400,000.
     */
    protected static final long HOUR = 60 * 60 * 1000L;
    protected static final long DAY = 24 * HOUR;

    /** A session at the stand-in, with its user (null for an application's session). */
    protected static class Account {
        /**
         * sessionId authorises every call made on this account's behalf; userId is what task()
         * puts in the audience of invitees.
         */
        final String sessionId;
        final String userId;

        Account(String sessionId, String userId) {
            this.sessionId = sessionId;
            this.userId = userId;
        }
    }

    protected ApiInterface api() {
        return app.getApiInterface();
    }

    /**
     * Signs up through the app itself, so the session and user id are read back from the app's
     * stored login, unlike otherUser.
     */
    protected Account me(String email) {
        signUp(email, "secret1");
        return new Account(app.getSessionId(), app.getLoggedInUser().getUserId());
    }

    /** Another user, registered at the stand-in but not stored in the app. */
    protected Account otherUser(String email) throws IOException {
        // Retrofit's body() is null for an unsuccessful response, so a failed registration
        // surfaces as a NullPointerException at getSessionId.
        SessionCreateUserLoginResponse session = api().registerUser(new UserCreateRequest(app.getApplicationId(),
                app.getApplicationToken(), email, "secret1")).execute().body();
        return new Account(session.getSessionId(), session.getUserId());
    }

    /** The other tracking application that the stand-in knows, with nobody logged in. */
    protected Account stepTracker() throws IOException {
        // A session with fixed application credentials; userId is null because no user is behind
        // it.
        return new Account(api().createSession(new SessionCreateRequest("step-tracker", "step-tracker-token"))
                .execute().body().getSessionId(), null);
    }

    protected void setNames(Account user, String firstName, String lastName) throws IOException {
        // The update body is parsed from JSON so that only FirstName and LastName are set; the
        // names are placed in it unescaped, so they must not contain quotes or backslashes.
        UserCreateResponse names = new Gson().fromJson("{\"FirstName\":\"" + firstName + "\",\"LastName\":\""
                + lastName + "\"}", UserCreateResponse.class);
        assertTrue(api().updateUser(user.sessionId, names).execute().isSuccessful());
    }

    protected TaskResponse task(Account creator, String description, String completion, String metric,
                                List<Integer> prizes, long start, long end, Account... invitees) throws IOException {
        // Writes times with a numeric zone offset in the JVM's default zone; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        TaskCreateRequest request = new TaskCreateRequest();
        request.setDescription(description);
        request.setCompletion(completion);
        request.setWinningMetric(metric);
        request.setPrizes(prizes);
        request.setStartDateTime(format.format(new Date(start)));
        request.setEndDateTime(format.format(new Date(end)));
        // Each invitee contributes its userId; with no invitees the audience is an empty list.
        List<String> audience = new ArrayList<>();
        for (Account invitee : invitees) {
            audience.add(invitee.userId);
        }
        request.setAudienceUsers(audience);
        Response<TaskResponse> response = api().createTask(creator.sessionId, request).execute();
        // Success is asserted before the body is returned, so callers always get a created task
        // with its id.
        assertTrue(response.isSuccessful());
        return response.body();
    }

    protected static String steps(int target) {
        // For example, steps(5000) gives {"type":"Steps","target":"5000"}, with the target as a
        // JSON string.
        return "{\"type\":\"Steps\",\"target\":\"" + target + "\"}";
    }

    protected static List<Integer> prizes(Integer... prizes) {
        return Arrays.asList(prizes);
    }

    protected void subscribe(Account user, TaskResponse task) throws IOException {
        assertTrue(api().subscribeToTask(user.sessionId, task.getTaskId()).execute().isSuccessful());
    }

    /** Reports the user's running total of steps (or metres climbed) of the day at that time. */
    protected void report(Account user, String type, long at, int total) throws IOException {
        // The same total goes into both the step count and the altitude field; type names which of
        // the two the report is about.
        Measurement measurement = new Measurement();
        measurement.setTimestamp(new Date(at));
        measurement.setDailyStepCount(total);
        measurement.setAltitudeClimbed(total);
        assertTrue(api().reportUserActivityMetadata(user.sessionId,
                Collections.singletonList(new ReportActivityRequest(measurement, type))).execute().isSuccessful());
    }

    protected static void waitPast(long time) {
        // The comparison is strict, so waitPast(end) returns only once the end time is behind the
        // clock.
        waitUntil(() -> System.currentTimeMillis() > time);
    }

    protected double coins(Account user) throws IOException {
        return api().detailsUser(user.sessionId).execute().body().getCoins();
    }

    /** Taps the list's row as a user does, and opens the screen that it asks for. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, ListView list, int position,
                                                                     Class<T> screen) {
        // Builds the row's view with getView(position, null, list) and passes the position as its
        // id; the Intent that the source activity started is then used to build and set up the
        // target screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
    }
}
