/*
 * Server-backed test of creating a task with an invitee. It opens the new-task form from the tasks
 * screen's button and fills it in. It then goes to the invitations screen, searches for the other
 * user and picks them, and comes back. After creating the task it asks the server, as the invitee,
 * what they were invited to and checks each field.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewTaskActivityTest extends TasksTestCase {

    @Test
    public void aNewTaskInvitesAUserFoundBySearch() throws Exception {
        me("maria@example.org");
        Account nikos = otherUser("nikos@example.org");
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        tasks.findViewById(R.id.fab).performClick();
        // The form is built from the intent the tasks screen actually started, so it receives
        // whatever extras that screen passes.
        ActivityController<NewTaskActivity> controller = Robolectric.buildActivity(NewTaskActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup();
        NewTaskActivity form = controller.get();
        ((EditText) form.findViewById(R.id.new_task_description)).setText("Weekend hike");
        ((EditText) form.findViewById(R.id.new_task_prizes)).setText("100,50");
        ((EditText) form.findViewById(R.id.new_task_target)).setText("20000");
        form.findViewById(R.id.new_task_manual).performClick();

        form.findViewById(R.id.new_task_invite).performClick();
        // Pausing the form before the invitations screen opens, and resuming it after, matches the
        // lifecycle of a real switch; the form shows the chosen invitee once it resumes.
        controller.pause();
        TaskInvitationsActivity invitations = Robolectric.buildActivity(TaskInvitationsActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        EditText search = invitations.findViewById(R.id.user_search_term);
        search.setText("ni");
        // A two-character term keeps the search button invisible; the third character enables it.
        assertEquals(View.INVISIBLE, invitations.findViewById(R.id.search_user).getVisibility());
        search.setText("nik");
        invitations.findViewById(R.id.search_user).performClick();
        TextView label = invitations.findViewById(R.id.user_search_results_label);
        // The search runs asynchronously, so the test polls for the results label before reading
        // the list.
        waitUntil(() -> label.getText().toString().equals("Found"));
        ListView found = invitations.findViewById(R.id.user_search_results);
        found.performItemClick(null, 0, 0);
        FlexboxLayout invitees = invitations.findViewById(R.id.invitations_flexbox);
        assertEquals("nikos", ((TextView) invitees.getChildAt(0)).getText().toString());
        // Going back closes the invitations screen, returning control to the paused form.
        invitations.onBackPressed();

        controller.resume();
        assertEquals("nikos", ((TextView) form.findViewById(R.id.new_task_invitees)).getText().toString());
        form.findViewById(R.id.new_task_create).performClick();
        waitUntil(form::isFinishing);

        List<TaskResponse> invited = api().tasksListInvited(nikos.sessionId).execute().body();
        assertEquals(1, invited.size());
        assertEquals("Weekend hike", invited.get(0).getDescription());
        assertEquals("Manual", invited.get(0).getCompletion());
        // The prize text "100,50" arrives at the server as a list of two integers.
        assertEquals(List.of(100, 50), invited.get(0).getPrizes());
        // The target is sent as a string inside the winning-metric JSON.
        assertEquals("{\"type\":\"Steps\",\"target\":\"20000\"}", invited.get(0).getWinningMetric());
        assertTrue(invited.get(0).getStatus().equals("Pending"));
    }
}
