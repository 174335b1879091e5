/*
 * Checks the task details screen for a task set by an application rather than a user. The creator
 * line must show the application's name, and progress bars must be drawn as shares of all reported
 * progress when the task's metric has no target. It also checks that a subscriber row reused as
 * the adapter's convertView drops the current user's highlight.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;
import gr.valvorix.msa.goalmainapp.views.BarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Faults in the rules that the tasks screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest extends TasksTestCase {

    @Test
    public void aTaskOfAnotherApplicationShowsItsNameAndSharesWhenItsMetricHasNoTarget() throws Exception {
        Account me = me("maria@example.org");
        Account anna = otherUser("anna@example.org");
        // the applications that the app knows (Application/List)
        app.getGoalApplicationsBox().put(new GoalApplication("", "", "Step Tracker", "step-tracker", "",
                "Counts your steps"));
        // The metric JSON gives a type and unit but no target. The task started two minutes ago
        // and ends a day from now.
        long now = System.currentTimeMillis();
        TaskResponse task = task(stepTracker(), "Step up", "Auto", "{\"type\":\"Steps\",\"unit\":\"steps\"}",
                prizes(50), now - 2 * 60000, now + DAY, me, anna);
        subscribe(me, task);
        subscribe(anna, task);
        // Both reports fall after the start: 300 steps for the current user and 900 for the other
        // subscriber.
        report(me, "Steps", now - 30000, 300);
        report(anna, "Steps", now - 30000, 900);
        Robolectric.buildActivity(TasksActivity.class).setup();
        // The details screen is opened only once progress for both subscribers is stored.
        waitUntil(() -> app.getTaskProgressBox().count() == 2);

        TaskSubscribeActivity activity = Robolectric.buildActivity(TaskSubscribeActivity.class,
                new Intent(app, TaskSubscribeActivity.class).putExtra(TaskSubscribeActivity.EXTRA_TASK_ID,
                        task.getTaskId())).setup().get();
        assertEquals("Set by Step Tracker",
                ((TextView) activity.findViewById(R.id.task_creator_name)).getText().toString());
        ListView subscribers = activity.findViewById(R.id.task_subscribers_view);
        View first = subscribers.getAdapter().getView(0, null, subscribers);
        // The leader comes first with 900. Its bar value 0.75 is 900 / (300 + 900), its share of
        // all reported steps.
        assertEquals("900", ((TextView) first.findViewById(R.id.progress)).getText().toString());
        assertEquals(0.75f, ((BarView) first.findViewById(R.id.progress_bar)).getBarValue(), 0.001f);
        // my row, highlighted, then recycled for Anna's: her name is in the plain colour again
        View mine = subscribers.getAdapter().getView(1, null, subscribers);
        TextView annasName = subscribers.getAdapter().getView(0, mine, subscribers).findViewById(R.id.user_name);
        assertEquals(((TextView) first.findViewById(R.id.user_name)).getCurrentTextColor(), annasName.getCurrentTextColor());
    }
}
