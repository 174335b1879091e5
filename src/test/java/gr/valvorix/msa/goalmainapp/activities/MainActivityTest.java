/*
 * Robolectric test of the main screen's timeline. It stores a user and two time points directly in
 * the object boxes, builds MainActivity and checks that the timeline adapter holds both messages.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.widget.ListView;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void timelineShowsTheStoredTimePoints() {
        GoalApp app = (GoalApp) RuntimeEnvironment.getApplication();
        User user = new User();
        app.getBoxStore().boxFor(User.class).put(user);
        app.getTimePointBox().put(new TimePoint("1000 steps", "STEPS"));
        app.getTimePointBox().put(new TimePoint("Task created", "TASK CREATION"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView timeline = activity.findViewById(R.id.timeline);
        assertEquals(2, timeline.getAdapter().getCount());
        // The messages are compared as sets, so the test fixes which time points appear but not in
        // what order.
        assertEquals(new HashSet<>(Arrays.asList("1000 steps", "Task created")), new HashSet<>(Arrays.asList(
                ((TimePoint) timeline.getAdapter().getItem(0)).getMessage(),
                ((TimePoint) timeline.getAdapter().getItem(1)).getMessage())));
    }
}
