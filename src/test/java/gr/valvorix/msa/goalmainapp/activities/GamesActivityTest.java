/*
 * Server-backed tests of the games screen. Scores are reported as each game would report them,
 * then fetched into the app. The tests check the weekly game goals, the score list and its period
 * filter, and which activity opens for a game that is installed or not. A further test checks week
 * bounds under a zone west of Greenwich, and another that cards saved on one row all stay on
 * screen.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest extends GoalDataTestCase {

    /**
     * Looks up the list index of a game by its name and throws an AssertionError carrying that
     * name when no entry matches.
     */
    private static int position(ListView games, String name) {
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((GoalApplication) games.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void thisWeeksGameGoalsTheGamesAndTheScoresByPeriod() throws Exception {
        signUp("maria@example.org", "secret1");
        Date now = new Date();
        // This score is 400 days old, so no weekly figure and no narrower period may include it.
        reportScore("memory-game", new Date(now.getTime() - 400 * DAY), 80);
        reportScore("trivia-game", new Date(now.getTime() - 2000), 150);
        reportScore("memory-game", new Date(now.getTime() - 1000), 120);
        reportScore("memory-game", now, 100);
        // Waits for the four scores; no coin transactions are expected.
        fetchServerData(0, 4);

        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView goals = activity.findViewById(R.id.list_game_goals);
        assertEquals(2, goals.getAdapter().getCount());
        View memory = goals.getAdapter().getView(0, null, goals);
        assertEquals("Memory", text(memory, R.id.game_type));
        // This week's memory scores are 120 + 100 = 220, from 2 games; the 80 from 400 days ago is
        // left out.
        assertEquals("220", text(memory, R.id.weekly_score));
        assertEquals("/ 300", text(memory, R.id.weekly_goal));
        assertEquals("2 games", text(memory, R.id.number_of_games));
        assertEquals("Trivia", text(goals.getAdapter().getView(1, null, goals), R.id.game_type));

        ListView scores = activity.findViewById(R.id.list_scores);
        // All four scores are listed, newest first, so the 100 reported now comes first.
        assertEquals(4, scores.getAdapter().getCount());
        View newest = scores.getAdapter().getView(0, null, scores);
        assertEquals("100", text(newest, R.id.score));
        assertEquals("Memory Cards", text(newest, R.id.game_name));
        activity.findViewById(R.id.score_games_card).performClick();
        // After the tap only the three recent scores remain.
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_scores)).getAdapter().getCount());

        // A game that isn't installed opens its store page; an installed one opens itself
        ListView games = activity.findViewById(R.id.games_list);
        // No launcher is registered for this game's package, so the click opens its store page
        // instead.
        games.performItemClick(null, position(games, "Memory Cards"), 0);
        assertEquals("market://details?id=org.example.memorycards",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A launcher activity is registered for the other game's package, so its click starts that
        // activity directly.
        ResolveInfo trivia = new ResolveInfo();
        trivia.activityInfo = new ActivityInfo();
        trivia.activityInfo.packageName = "org.example.triviaquiz";
        trivia.activityInfo.name = "org.example.triviaquiz.QuizActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.triviaquiz"), trivia);
        games.performItemClick(null, position(games, "Trivia Quiz"), 0);
        assertEquals("org.example.triviaquiz.QuizActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoresOfLastWeekDontCountTowardThisWeeksGoalWestOfGreenwich() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for this test only and restored in finally, so later tests
        // run in the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            signUp("maria@example.org", "secret1");
            Date monday = Utils.beginningOfWeek(new Date());
            // One score falls 3 hours before the week start that beginningOfWeek returns, and one
            // falls now. Only the 50 may count, so the weekly total is 50 from 1 game.
            reportScore("memory-game", new Date(monday.getTime() - 3 * HOUR), 100);
            reportScore("memory-game", new Date(), 50);
            fetchServerData(0, 2);

            GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
            ListView goals = activity.findViewById(R.id.list_game_goals);
            View memory = goals.getAdapter().getView(0, null, goals);
            assertEquals("50", text(memory, R.id.weekly_score));
            assertEquals("1 games", text(memory, R.id.number_of_games));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cardsSavedOnOneRowAllStayOnTheScreen() {
        signUp("maria@example.org", "secret1");
        // The games list and the score card share row 1, and the goal card is on row 2.
        savedCardRows("maria@example.org", new int[]{R.id.score_games_card, 1}, new int[]{R.id.list_games, 1},
                new int[]{R.id.goal_games_card, 2});
        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.score_games_card).getParent()).getChildCount());
    }
}
