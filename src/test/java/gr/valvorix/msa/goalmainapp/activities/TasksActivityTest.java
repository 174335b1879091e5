/*
 * Robolectric tests of the tasks dashboard, TasksActivity. Each test builds users and tasks at the
 * server through the TasksTestCase helpers, then builds the activity and waits for its
 * asynchronous sync before it reads counters and lists by view id. The first test checks the
 * counts and how each list's type label cycles its filter. The second checks that resuming the
 * screen drops tasks deleted at the server, and that MainActivity's timeline records what
 * happened. The third checks the layout of cards saved with row numbers. Every test calls me()
 * first, so the app has a logged-in user before the screen opens.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.Task_;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TasksActivityTest extends TasksTestCase {

    /**
     * Reads the text now shown by the view with that id; the cast fails with ClassCastException if
     * the id names a view that is not a TextView.
     */
    private static String text(TasksActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the description of each adapter item in adapter order, so the assertions also check
     * the order; it casts every item to Task, so it only suits lists backed by stored Task
     * entities.
     */
    private static List<String> listed(TasksActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            descriptions.add(((Task) list.getAdapter().getItem(i)).getDescription());
        }
        return descriptions;
    }

    @Test
    public void theDashboardListsAndCountsTheTasksAndTheAchievements() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        Account anna = otherUser("anna@example.org");
        long now = System.currentTimeMillis();
        // Morning walk starts an hour from now (pending) and Evening run started an hour ago
        // (ongoing); both invite me, so the assertions below expect tasks_invited to be 2.
        task(nikos, "Morning walk", "Manual", steps(5000), prizes(50), now + HOUR, now + DAY, me);
        task(nikos, "Evening run", "Auto", steps(8000), prizes(50), now - HOUR, now + DAY, me);
        subscribe(me, task(nikos, "Stairs week", "Auto", steps(9000), prizes(30), now - HOUR, now + DAY, me));
        // Both tasks are created by me: Team steps is pending and Lunch walk is ongoing, giving
        // tasks_created 2.
        task(me, "Team steps", "Manual", steps(10000), prizes(20), now + HOUR, now + DAY, nikos);
        task(me, "Lunch walk", "Manual", steps(3000), prizes(20), now - HOUR, now + DAY, nikos);
        // two races that end now: I walk the most in one, Anna climbs the most in the other
        TaskResponse walkRace = task(nikos, "Walk race", "Auto", steps(2000), prizes(100), now - HOUR,
                now + 2500, me, anna);
        // The metric is written as raw JSON because steps() only builds Steps metrics; here the
        // type is Altitude climbed with target 50.
        TaskResponse climbRace = task(nikos, "Climb race", "Auto", "{\"type\":\"Altitude climbed\",\"target\":\"50\"}",
                prizes(40), now - HOUR, now + 2500, me, anna);
        // Both me and Anna join both races, so each race has two participants to rank; though
        // joined, the races are counted as past rather than subscribed.
        for (TaskResponse race : new TaskResponse[]{walkRace, climbRace}) {
            subscribe(me, race);
            subscribe(anna, race);
        }
        report(me, "Steps", now - 60000, 1200);
        report(anna, "Steps", now - 60000, 300);
        report(me, "FloorsClimbed", now - 60000, 6);
        report(anna, "FloorsClimbed", now - 60000, 21);
        // Blocks until both races' end time has passed, so they have ended before the activity
        // first syncs.
        waitPast(now + 2500);

        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // The sync runs after setup, so the test polls until both races are stored as Awarded and
        // the created counter has been filled.
        waitUntil(() -> app.getTaskBox().query().equal(Task_.status, "Awarded").build().count() == 2
                && text(activity, R.id.tasks_created).equals("2"));
        assertEquals("2", text(activity, R.id.tasks_invited));
        assertEquals("1", text(activity, R.id.tasks_subscribed));
        // Two past races with one win (the walk race); earned_coins is that race's prize of 100,
        // while the climb race's 40 goes to Anna.
        assertEquals("2", text(activity, R.id.past_tasks));
        assertEquals("1", text(activity, R.id.past_wins));
        assertEquals("100", text(activity, R.id.earned_coins));

        // with nothing stored yet, the lists of invitations and of tasks to take part in opened on
        // the ongoing ones
        assertEquals(List.of("Evening run"), listed(activity, R.id.list_invited_tasks));
        // Each click on the type label moves the invitations list to its next filter; two clicks
        // bring it back, so it cycles through two states: ongoing and pending.
        activity.findViewById(R.id.invited_task_type).performClick();
        assertEquals(List.of("Morning walk"), listed(activity, R.id.list_invited_tasks));
        activity.findViewById(R.id.invited_task_type).performClick();
        assertEquals(List.of("Evening run"), listed(activity, R.id.list_invited_tasks));
        assertEquals(List.of("Stairs week"), listed(activity, R.id.list_subscribed_tasks));
        // Stairs week has already started, so the pending filter of the subscribed list is empty
        // and its message is shown instead.
        activity.findViewById(R.id.subscribed_task_type).performClick();
        assertEquals("No pending tasks that you take part in", text(activity, R.id.no_subscribed_tasks_list));

        // The created list opens on Team steps, which starts in an hour; clicks then go to ongoing
        // (Lunch walk), completed and awarded (both empty), and the fourth click returns to the
        // start.
        assertEquals(List.of("Team steps"), listed(activity, R.id.list_created_tasks));
        activity.findViewById(R.id.created_task_type).performClick();
        assertEquals(List.of("Lunch walk"), listed(activity, R.id.list_created_tasks));
        activity.findViewById(R.id.created_task_type).performClick();
        assertEquals("No completed created tasks", text(activity, R.id.no_created_tasks_list));
        activity.findViewById(R.id.created_task_type).performClick();
        assertEquals("No awarded created tasks", text(activity, R.id.no_created_tasks_list));
        activity.findViewById(R.id.created_task_type).performClick();
        assertEquals(List.of("Team steps"), listed(activity, R.id.list_created_tasks));
    }

    @Test
    public void openingStoresTheTasksRemovesTheGoneOnesAndTellsTheTimeline() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        long now = System.currentTimeMillis();
        task(nikos, "Morning walk", "Manual", steps(5000), prizes(50), now + HOUR, now + DAY, me);
        TaskResponse stairs = task(nikos, "Stairs week", "Auto", steps(9000), prizes(30), now - HOUR, now + DAY, me);
        subscribe(me, stairs);
        TaskResponse mine = task(me, "Team steps", "Manual", steps(10000), prizes(20), now + HOUR, now + DAY, nikos);

        ActivityController<TasksActivity> controller = Robolectric.buildActivity(TasksActivity.class).setup();
        waitUntil(() -> app.getTaskBox().count() == 3 && app.getTimePointBox().count() == 3);

        // both tasks are deleted at the stand-in while the screen is away
        controller.pause();
        // Each task is deleted with its creator's session: Stairs week with Nikos's, Team steps
        // with mine.
        assertTrue(api().deleteTask(nikos.sessionId, stairs.getTaskId()).execute().isSuccessful());
        assertTrue(api().deleteTask(me.sessionId, mine.getTaskId()).execute().isSuccessful());
        controller.resume();
        // After the resume only Morning walk is left, so a task gone at the server is deleted from
        // the local box, not just hidden.
        waitUntil(() -> app.getTaskBox().count() == 1);
        assertEquals("Morning walk", app.getTaskBox().getAll().get(0).getDescription());

        controller.pause();
        // MainActivity's timeline holds TimePoint items; containsAll is used, so extra messages or
        // their order do not fail the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView timeline = main.findViewById(R.id.timeline);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            messages.add(((TimePoint) timeline.getAdapter().getItem(i)).getMessage());
        }
        assertTrue(messages.containsAll(List.of("You are invited to a task", "You joined a task",
                "You set a new task")));
    }

    @Test
    public void cardsSavedOnOneRowAllStayOnTheScreen() {
        me("maria@example.org");
        // Each pair is a card's view id and a saved row number; two cards share row 1.
        savedCardRows("maria@example.org", new int[]{R.id.tasks_you_participate_card, 1},
                new int[]{R.id.tasks_for_you_card, 1}, new int[]{R.id.tasks_you_created_card, 2},
                new int[]{R.id.achievements_card, 3});
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // The participate card's parent is expected to hold all four cards, so no card is lost
        // whatever rows were saved.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.tasks_you_participate_card).getParent()).getChildCount());
    }
}
