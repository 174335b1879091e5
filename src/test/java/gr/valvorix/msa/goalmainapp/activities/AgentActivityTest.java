/*
 * Robolectric tests of the coach screen and of the count of step goals reached in the past week,
 * both fed straight from the app's local object boxes. The first test stores a user, today's
 * measurement, three past daily step aggregates with their goals, today's and tomorrow's goals,
 * coin transactions and game scores. It then builds AgentActivity and walks its dialogue by
 * tapping reply buttons, checking each statement the coach shows until the goodbye button finishes
 * the activity. The second test calls AgentDataSource directly to pin down which day's steps
 * decide a goal.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.agent.android.AgentDataSource;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    @Test
    public void coachTalksAboutTheStoredFiguresUntilGoodbye() {
        GoalApp app = (GoalApp) RuntimeEnvironment.getApplication();
        app.getBoxStore().boxFor(User.class).put(new User());
        Measurement measurement = new Measurement();
        measurement.setDailySteps(4200);
        app.getMeasurementBox().put(measurement);
        Date today = Utils.beginningOfDayGmt(new Date());
        // Days 1, 2 and 3 back get 9000, 8000 and 7000 steps, each against an 8000-step goal, so
        // only days 1 and 2 reach it; that gives the "2 days" in the weekly summary below.
        for (int day = 1; day <= 3; day++) {
            AggregatedMeasurement daily = new AggregatedMeasurement(3, Utils.changeDay(today, -day));
            daily.setSteps(10000 - 1000 * day);
            app.getAggregatedMeasurementBox().put(daily);
            app.getGoalBox().put(stepGoal(Utils.changeDay(today, -day), 8000));
        }
        // Today's goal is 10000, so the 4200 steps stored above leave 10000 - 4200 = 5800 in the
        // greeting; tomorrow's 11000 is read back after "What about tomorrow?".
        app.getGoalBox().put(stepGoal(today, 10000));
        app.getGoalBox().put(stepGoal(Utils.changeDay(today, 1), 11000));
        // Earned coins count only positive amounts inside the week: 700 + 400 = 1100. The -300 is
        // spending, and the 5000 from ten days ago falls outside the week.
        app.getCoinTransactionBox().put(coins(700, 1), coins(400, 2), coins(-300, 2), coins(5000, 10));
        // Both scores lie inside the week, giving 1500 + 800 = 2300 game points, which passes the
        // two-thousand remark.
        app.getGameScoreBox().put(gameScore(1500, 1), gameScore(800, 3));

        AgentActivity activity = Robolectric.buildActivity(AgentActivity.class).setup().get();
        TextView statement = activity.findViewById(R.id.statement);
        LinearLayout replies = activity.findViewById(R.id.replies);

        assertEquals("Hello! You have walked 4200 steps today.\n5800 more steps and you reach today's goal.",
                statement.getText().toString());
        tap(replies, 0, "Continue");
        assertEquals("In the past week you earned 1100 coins and 2300 game points, and you reached your step goal on 2 days.\n"
                + "A thousand coins or more in one week, impressive.\n"
                + "And two thousand game points or more. Great playing!", statement.getText().toString());
        // The second reply is only read here, never tapped; the dialogue goes on through the first
        // button.
        assertEquals("That's all, thanks.", ((Button) replies.getChildAt(1)).getText().toString());
        tap(replies, 0, "What about tomorrow?");
        assertEquals("Your step goal for tomorrow is 11000 steps.", statement.getText().toString());
        tap(replies, 0, "Continue");
        assertEquals("See you soon, and keep moving!", statement.getText().toString());
        // The closing statement offers no replies, so the reply container is empty.
        assertEquals(0, replies.getChildCount());

        activity.findViewById(R.id.goodbye).performClick();
        // The looper clock is moved on 200 ms so that work the goodbye click posts with a delay
        // can run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGoalOfThePastWeekCountsAsReachedOnlyByTheStepsOfItsOwnDay() {
        GoalApp app = (GoalApp) RuntimeEnvironment.getApplication();
        Date today = Utils.beginningOfDayGmt(new Date());
        // Only days 2 and 3 get steps (9000 each); day 1 has none.
        for (int day = 2; day <= 3; day++) {
            AggregatedMeasurement daily = new AggregatedMeasurement(3, Utils.changeDay(today, -day));
            daily.setSteps(9000);
            app.getAggregatedMeasurementBox().put(daily);
        }
        // Day 1 (8000) has no steps and is not reached, day 2 (8000) is reached by 9000, and day 3
        // (10000) is missed by 9000. That leaves exactly 1, so no day's steps may count toward a
        // neighbouring day's goal.
        app.getGoalBox().put(stepGoal(Utils.changeDay(today, -1), 8000), stepGoal(Utils.changeDay(today, -2), 8000),
                stepGoal(Utils.changeDay(today, -3), 10000));

        assertEquals(1, new AgentDataSource(app).getStepGoalAchievedPastWeek());
    }

    /**
     * The label is checked before the click so that a change in reply order fails here, not at a
     * later statement; the idle lets posted UI updates land.
     */
    private static void tap(LinearLayout replies, int index, String label) {
        Button button = (Button) replies.getChildAt(index);
        assertEquals(label, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Goal stepGoal(Date date, double target) {
        Goal goal = new Goal();
        goal.setDate(date);
        goal.setType("StepsGoal");
        goal.setDurationType("Daily");
        goal.setTargetValue(target);
        return goal;
    }

    /**
     * Builds the transaction through the server response class by parsing JSON, so it goes through
     * the same constructor as fetched data. The date is formatted without a zone, daysAgo days
     * before now.
     */
    private static CoinTransaction coins(double amount, int daysAgo) {
        String dateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Utils.changeDay(new Date(), -daysAgo));
        return new CoinTransaction(new Gson().fromJson("{\"Amount\":" + amount + ",\"DateTime\":\"" + dateTime + "\"}",
                CoinTransactionsResponse.class));
    }

    private static GameScore gameScore(int score, int daysAgo) {
        GameScore gameScore = new GameScore();
        gameScore.setScore(score);
        gameScore.setTimestamp(Utils.changeDay(new Date(), -daysAgo));
        return gameScore;
    }
}
