/*
 * Robolectric test of TasksListActivity, the list of past tasks. It creates two races that end
 * almost at once and one task that lasts a day, with Anna as my opponent. It then opens
 * TasksActivity to sync them and waits until both races are stored as Awarded. Only after that
 * does it open the list and check the rows' order, winner marks and reward.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.Task_;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TasksListActivityTest extends TasksTestCase {

    @Test
    public void pastTasksAreMyAwardedTasksNewestFirstWithATrophyWhereIWon() throws Exception {
        Account me = me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        Account anna = otherUser("anna@example.org");
        long now = System.currentTimeMillis();
        // Both races end at the same moment, so the expected order, Climb race before Walk race,
        // can only come from the later start of Climb race.
        TaskResponse older = task(nikos, "Walk race", "Auto", steps(2000), prizes(100), now - 2 * HOUR,
                now + 2500, me, anna);
        TaskResponse newer = task(nikos, "Climb race", "Auto", "{\"type\":\"Altitude climbed\",\"target\":\"50\"}",
                prizes(40), now - HOUR, now + 2500, me, anna);
        // Stairs week ends in a day, so it is not past and must not be counted among the two rows.
        TaskResponse ongoing = task(nikos, "Stairs week", "Auto", steps(9000), prizes(30), now - HOUR, now + DAY, me);
        for (TaskResponse task : new TaskResponse[]{older, newer, ongoing}) {
            subscribe(me, task);
        }
        subscribe(anna, older);
        subscribe(anna, newer);
        report(me, "Steps", now - 60000, 1200);
        report(anna, "Steps", now - 60000, 300);
        report(anna, "FloorsClimbed", now - 60000, 21);
        waitPast(now + 2500);
        Robolectric.buildActivity(TasksActivity.class).setup();
        waitUntil(() -> app.getTaskBox().query().equal(Task_.status, "Awarded").build().count() == 2);

        TasksListActivity activity = Robolectric.buildActivity(TasksListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt relies on setup having laid out both rows; child 0 is the newest.
        View newest = list.getChildAt(0);
        View oldest = list.getChildAt(1);
        assertEquals("Climb race", ((TextView) newest.findViewById(R.id.task_description)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.winner_image).getVisibility());
        assertEquals("Walk race", ((TextView) oldest.findViewById(R.id.task_description)).getText().toString());
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.winner_image).getVisibility());
        assertEquals("100", ((TextView) oldest.findViewById(R.id.reward)).getText().toString());
    }
}
