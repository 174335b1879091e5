/*
 * Tests TaskSubscribeActivity, the task details screen, against tasks created on the server with
 * TasksTestCase helpers. It covers the shown description, creator, dates, prizes, target and
 * subscriber ranking; subscribing to and ignoring invitations; deleting one's own pending task;
 * and placing winners of manual tasks, with payouts and statuses read back from the server.
 * Screens are opened either from TasksActivity's lists or directly through intent extras, and
 * confirmations go through Robolectric's latest dialog. Server state is read through api() with
 * each account's session id, local state through the boxes.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.Task_;
import gr.valvorix.msa.goalmainapp.pojo.UserOfTask;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskSubscribeActivityTest extends TasksTestCase {

    private static String text(TaskSubscribeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the adapter's item rather than the rendered row, so ranking, progress and reward are
     * checked on the data.
     */
    private static UserOfTask row(TaskSubscribeActivity activity, int position) {
        return (UserOfTask) ((ListView) activity.findViewById(R.id.task_subscribers_view)).getAdapter()
                .getItem(position);
    }

    /**
     * The local copy of a task, matched by its server task id; null once the task has been removed
     * locally.
     */
    private Task stored(TaskResponse task) {
        return app.getTaskBox().query().equal(Task_.taskId, task.getTaskId()).build().findFirst();
    }

    /**
     * Clicks the positive button of the newest dialog, then idles the main looper so that work
     * posted by the click has run before the next assertion. The cast requires a support
     * AlertDialog.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ids of the tasks that the user takes part in, as the stand-in has them. */
    private List<String> subscribedAtTheStandIn(Account user) {
        List<String> ids = new ArrayList<>();
        try {
            for (TaskResponse task : api().tasksListSubscribed(user.sessionId, 1, null, null).execute().body()) {
                ids.add(task.getTaskId());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /**
     * Opens the details directly; the two flags select the invitation and created-task forms of
     * the screen.
     */
    private TaskSubscribeActivity details(TaskResponse task, boolean invitation, boolean created) {
        Intent intent = new Intent(app, TaskSubscribeActivity.class);
        intent.putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, task.getTaskId());
        intent.putExtra(TaskSubscribeActivity.EXTRA_IS_INVITATION, invitation);
        intent.putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, created);
        return Robolectric.buildActivity(TaskSubscribeActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailsShowTheTaskAndItsSubscribersRankedByProgress() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        Account anna = otherUser("anna@example.org");
        setNames(nikos, "Nikos", "Papadopoulos");
        long now = System.currentTimeMillis();
        // The task started two minutes ago and ends a day ahead. The expected dates drop
        // milliseconds with now / 1000 * 1000 to match the second precision shown.
        TaskResponse task = task(nikos, "Steps challenge", "Auto", steps(10000), prizes(100, 50),
                now - 2 * 60000, now + DAY, me, anna);
        subscribe(anna, task);
        subscribe(me, task);
        // Anna's day totals are higher, but most of her steps came before the start
        report(anna, "Steps", now - 3 * 60000, 5000);
        // Only steps after the start count. The other subscriber's day total goes from 5000 before
        // the start to 5600 after it, so her progress is 600, below the current user's 1500.
        report(anna, "Steps", now - 30000, 5600);
        report(me, "Steps", now - 30000, 1500);

        Robolectric.buildActivity(TasksActivity.class).setup();
        waitUntil(() -> app.getTaskProgressBox().count() == 2);
        TaskSubscribeActivity activity = details(task, false, false);

        assertEquals("Steps challenge", text(activity, R.id.task_description_text));
        // setNames gave the creator a first and last name, shown around the account name in
        // brackets.
        assertEquals("Set by Nikos (nikos) Papadopoulos", text(activity, R.id.task_creator_name));
        assertEquals("Starts " + Utils.humanReadable(new Date(now / 1000 * 1000 - 2 * 60000)),
                text(activity, R.id.task_start_date));
        assertEquals("Ends " + Utils.humanReadable(new Date(now / 1000 * 1000 + DAY)),
                text(activity, R.id.task_end_date));
        // Two prizes are listed with their count, and the target 10000 is shown with a thousands
        // separator.
        assertEquals("Prizes (2): 100 and 50 coins", text(activity, R.id.task_rewards));
        assertEquals("Steps, target 10,000", text(activity, R.id.task_subscribe_value));
        // The current user's row is labelled Me, and rows are ranked by progress, highest first.
        assertEquals("Me", row(activity, 0).getDisplayName());
        assertEquals(1500, row(activity, 0).getProgress());
        assertEquals("anna", row(activity, 1).getDisplayName());
        assertEquals(600, row(activity, 1).getProgress());
    }

    @Test
    public void subscribingMovesAnInvitationToTheSubscribedTasksAndIgnoringHidesOne() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        long now = System.currentTimeMillis();
        // Both invitations start in the future, so they are pending; the run starts an hour after
        // the walk.
        TaskResponse walk = task(nikos, "Morning walk", "Manual", steps(5000), prizes(50), now + HOUR, now + DAY, me);
        TaskResponse run = task(nikos, "Evening run", "Manual", steps(5000), prizes(50), now + 2 * HOUR, now + DAY, me);
        ActivityController<TasksActivity> tasks = Robolectric.buildActivity(TasksActivity.class).setup();
        TextView invited = tasks.get().findViewById(R.id.tasks_invited);
        waitUntil(() -> invited.getText().toString().equals("2"));

        // the list opened on the ongoing invitations, as none were stored: on to the pending ones,
        // the newest first
        tasks.get().findViewById(R.id.invited_task_type).performClick();
        ListView list = tasks.get().findViewById(R.id.list_invited_tasks);
        // Newest first puts the run, created second, at position 0 and the walk at 1.
        TaskSubscribeActivity activity = open(tasks.get(), list, 1, TaskSubscribeActivity.class).get();
        // The list is paused while the details screen is in front and resumed afterwards; its
        // counts are awaited only after the resume.
        tasks.pause();
        activity.findViewById(R.id.subscribe_button).performClick();
        confirm();
        assertTrue(activity.isFinishing());
        // Subscription is awaited at the server before the local counts are checked: one
        // subscribed task and one invitation left.
        waitUntil(() -> subscribedAtTheStandIn(me).contains(walk.getTaskId()));
        tasks.resume();
        TextView subscribed = tasks.get().findViewById(R.id.tasks_subscribed);
        waitUntil(() -> subscribed.getText().toString().equals("1") && invited.getText().toString().equals("1"));
        assertTrue(stored(walk).isSubscriber());

        // Only the run is left among the invitations, at position 0.
        activity = open(tasks.get(), list, 0, TaskSubscribeActivity.class).get();
        tasks.pause();
        activity.findViewById(R.id.ignore_button).performClick();
        confirm();
        tasks.resume();
        TextView noInvitations = tasks.get().findViewById(R.id.no_invited_tasks_list);
        waitUntil(() -> noInvitations.getText().toString().equals("No pending invitations"));
        assertEquals("0", invited.getText().toString());
        assertTrue(stored(run).isIgnored());
        // ignoring is this device's business: the stand-in still offers it
        assertEquals(run.getTaskId(), api().tasksListInvited(me.sessionId).execute().body().get(0).getTaskId());
    }

    @Test
    public void aPendingTaskOfMineCanBeDeleted() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        long now = System.currentTimeMillis();
        // The current user created this task to start an hour from now, so it is pending and
        // listed among created tasks, with one other user invited.
        TaskResponse task = task(me, "Team steps", "Manual", steps(10000), prizes(20), now + HOUR, now + DAY, nikos);
        ActivityController<TasksActivity> tasks = Robolectric.buildActivity(TasksActivity.class).setup();
        waitUntil(() -> app.getTaskBox().count() == 1);

        TaskSubscribeActivity activity = open(tasks.get(), tasks.get().findViewById(R.id.list_created_tasks), 0,
                TaskSubscribeActivity.class).get();
        // The creator gets no subscribe button.
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe_button).getVisibility());
        activity.findViewById(R.id.delete_pending_button).performClick();
        confirm();
        // The local copy is gone as soon as the confirmation is handled. The server's deletion is
        // awaited, and the invitee's invitation list must then be empty too.
        assertNull(stored(task));
        waitUntil(() -> {
            try {
                return api().tasksListCreated(me.sessionId, 1, null, null).execute().body().isEmpty();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(api().tasksListInvited(nikos.sessionId).execute().body().isEmpty());
    }

    @Test
    public void theCreatorPlacesTheWinnersOfAManualTaskAndPaysTheirPrizes() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        Account anna = otherUser("anna@example.org");
        long now = System.currentTimeMillis();
        // an application's task brings me the coins: enough for two of the three prizes below
        TaskResponse bonus = task(stepTracker(), "Tracker bonus", "Auto", steps(100), prizes(160), now - HOUR,
                now + 2500, me);
        // Subscribing to the application's task earns its 160-coin prize once it ends at now +
        // 2500 ms.
        subscribe(me, bonus);
        // The three prizes total 100 + 50 + 20 = 170. Only the first two places are filled,
        // costing 150.
        TaskResponse cleanup = task(me, "Park cleanup", "Manual", steps(100), prizes(100, 50, 20), now - HOUR,
                now + 2500, nikos, anna);
        TaskResponse quiet = task(me, "Quiet week", "Manual", steps(100), prizes(10), now - HOUR, now + 2500, nikos);
        subscribe(nikos, cleanup);
        subscribe(anna, cleanup);
        subscribe(nikos, quiet);
        // All three tasks have ended once this wait returns; the server already credits 160 coins.
        waitPast(now + 2500);
        assertEquals(160, coins(me), 0);
        // Logging in again refreshes the logged-in user so that its coins match the server's 160.
        app.createSessionLoginUser(new SessionCreateUserLoginRequest(app.getApplicationId(),
                app.getApplicationToken(), "maria@example.org", "secret1"), "test");
        waitUntil(() -> app.getLoggedInUser().getCoins() == 160);

        ActivityController<TasksActivity> tasks = Robolectric.buildActivity(TasksActivity.class).setup();
        waitUntil(() -> stored(cleanup) != null && stored(quiet) != null);
        ActivityController<TaskSubscribeActivity> controller = Robolectric.buildActivity(TaskSubscribeActivity.class,
                new Intent(app, TaskSubscribeActivity.class).putExtra(TaskSubscribeActivity.EXTRA_TASK_ID,
                        cleanup.getTaskId()).putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, true)).setup();
        tasks.pause();
        TaskSubscribeActivity activity = controller.get();
        ListView subscribers = activity.findViewById(R.id.task_subscribers_view);
        assertEquals("Potential winners", text(activity, R.id.task_subscribers_title));
        // Neither subscriber reported progress, so the other user's position is looked up. Rows
        // are then clicked in turn, and the first click gets the 100 prize and the second the 50.
        int annaAt = row(activity, 0).getDisplayName().equals("anna") ? 0 : 1;
        subscribers.performItemClick(null, annaAt, annaAt);
        subscribers.performItemClick(null, 1 - annaAt, 1 - annaAt);
        assertEquals(100, row(activity, annaAt).getReward());
        assertEquals(50, row(activity, 1 - annaAt).getReward());
        // The payouts are awaited only after the details screen is torn down and the list is
        // resumed.
        controller.pause().stop().destroy();
        tasks.resume();
        waitUntil(() -> {
            try {
                return coins(anna) == 100 && coins(nikos) == 50;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The creator keeps 160 - 100 - 50 = 10 coins.
        assertEquals(10, coins(me), 0);
        TaskResponse awarded = api().tasksListSubscribed(anna.sessionId, 1, null, null).execute().body().get(0);
        assertEquals("Awarded", awarded.getStatus());
        // Winners come back in placing order: the 100-coin winner first, then the 50-coin one.
        assertEquals(List.of(anna.userId, nikos.userId), awarded.getWinners());

        // nobody wins the quiet week: it closes with the no-winner button
        tasks.pause();
        controller = Robolectric.buildActivity(TaskSubscribeActivity.class, new Intent(app, TaskSubscribeActivity.class)
                .putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, quiet.getTaskId())
                .putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, true)).setup();
        activity = controller.get();
        // The quiet week has one subscriber and no placings. Its no-winner button removes the
        // local task at once, and the server then leaves the subscriber only the cleanup task.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_winner_button).getVisibility());
        activity.findViewById(R.id.no_winner_button).performClick();
        controller.pause();
        assertNull(stored(quiet));
        waitUntil(() -> subscribedAtTheStandIn(nikos).equals(List.of(cleanup.getTaskId())));
        List<String> types = new ArrayList<>();
        // The stored time points must include both type strings, one from each way a task was
        // closed.
        app.getTimePointBox().getAll().forEach(point -> types.add(point.getType()));
        assertTrue(types.contains("TASK NO WINNERS") && types.contains("TASK WINNERS"));
    }
}
