/*
 * Checks that data already on the server is stored in the local boxes once MainActivity starts,
 * and that a sync after the step count rises produces a coin transaction and a reward. It then
 * checks that the wallet and game score screens show those stored values. A second test posts a
 * goal report straight onto the EventBus with the default time zone moved ahead of GMT, and checks
 * the stored goal's duration type. Both tests poll the boxes with waitUntil instead of reading
 * them at once, because the stored counts are awaited.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.widget.ListView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.eventbus.GoalsReportEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest extends GoalDataTestCase {

    /**
     * Finds the stored StepsGoal whose date equals the start of the current GMT day, or null
     * before one is stored. A goal stored with any other day start is not matched.
     */
    private Goal todaysStepsGoal() {
        return app.getGoalBox().query().equal(Goal_.type, "StepsGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(new Date())).build().findFirst();
    }

    @Test
    public void whatTheServerHoldsIsStoredAtStartAndAfterASyncAndShown() throws Exception {
        signUp("maria@example.org", "secret1");
        reportScore("trivia-game", new Date(), 120);

        Robolectric.buildActivity(MainActivity.class).setup();
        // All three conditions are awaited together: one game score, four goal applications and
        // today's steps goal. Checking them one by one could read a partly filled store.
        waitUntil(() -> app.getGameScoreBox().count() == 1 && app.getGoalApplicationsBox().count() == 4
                && todaysStepsGoal() != null);
        assertFalse(todaysStepsGoal().isRewarded());
        assertEquals(0, app.getCoinTransactionBox().count());

        // The day's steps go up with a sync and meet the steps goal
        Measurement measurement = new Measurement();
        // A reading of 5200 steps taken now is expected to meet the steps goal. Once it does, the
        // test expects exactly one coin transaction, a balance of 10 and a rewarded goal.
        measurement.setTimestamp(new Date());
        measurement.setDailyStepCount(5200);
        app.getMeasurementBox().put(measurement);
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.findViewById(R.id.sync_button).performClick();
        waitUntil(() -> app.getCoinTransactionBox().count() == 1 && app.getLoggedInUser().getCoins() == 10
                && todaysStepsGoal().isRewarded());

        // The wallet and games screens are built only after the reward is awaited, so they read
        // the final stored values. The score reported under the id trivia-game is expected to show
        // as Trivia Quiz.
        CoinsActivity coins = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        assertEquals("10", text(coins.getWindow().getDecorView(), R.id.coins_in_wallet));
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView scores = games.findViewById(R.id.list_scores);
        assertEquals("Trivia Quiz", text(scores.getAdapter().getView(0, null, scores), R.id.game_name));
    }

    @Test
    public void aGoalOfSixDaysIsWeeklyEastOfGreenwich() {
        // The previous default zone is kept and restored in finally, so later tests run in it even
        // when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // The From and Until values are six days apart, both at midnight. The test expects
            // this span to be classed Weekly even when the default zone is ahead of GMT.
            GoalResponse goal = new Gson().fromJson("{\"Type\":\"MemoryGoal\",\"GoalCount\":300,"
                    + "\"FromDateTime\":\"2024-03-04T00:00:00\",\"UntilDateTime\":\"2024-03-10T00:00:00\"}", GoalResponse.class);
            // The report reaches the app through the default EventBus, without a network fetch.
            EventBus.getDefault().post(new GoalsReportEvent(Collections.singletonList(goal), "test"));
            waitUntil(() -> app.getGoalBox().count() == 1);
            assertEquals("Weekly", app.getGoalBox().getAll().get(0).getDurationType());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
