/*
 * Builds the start screen once a user is stored. With no user it hands over to RegisterActivity
 * and finishes. Otherwise it starts SensingService, wires each button to its screen, asks GoalApp
 * for server data and shows today's TimePoints. The timeline list is the one TimePointAdapter
 * holds, so it is refilled in place and the adapter notified on each onStart and each
 * TimePointEvent. The screen listens on EventBus only between onStart and onStop.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.SensingService;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.TimePointAdapter;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.TimePoint_;
import gr.valvorix.msa.goalmainapp.eventbus.TimePointEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The start screen: today's timeline of TimePoints and the way to every other screen.
 */
public class MainActivity extends AppCompatActivity {

    private final List<TimePoint> timeline = new ArrayList<>();
    private TimePointAdapter timePointAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nobody has registered or logged in on this device yet
        if (((GoalApp) getApplication()).getLoggedInUser() == null) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            // Finishing inside onCreate makes the system skip onStart, so displayTimeline is never
            // reached with timePointAdapter still null.
            return;
        }
        // Measuring runs in the background for the stored user
        startService(new Intent(this, SensingService.class));
        setContentView(R.layout.activity_main);
        opens(R.id.main_agent, AgentActivity.class);
        opens(R.id.main_sync, SyncActivity.class);
        opens(R.id.main_settings, SettingsActivity.class);
        opens(R.id.main_change_password, ChangePasswordActivity.class);
        opens(R.id.main_coins, CoinsActivity.class);
        opens(R.id.main_games, GamesActivity.class);
        opens(R.id.main_summaries, SummariesActivity.class);
        opens(R.id.main_tasks, TasksActivity.class);
        // The coins, goals and games that the server holds for the user
        ((GoalApp) getApplication()).getServerData("MainActivity");
        findViewById(R.id.main_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step count is read when the button is pressed, so it reflects the newest
                // Measurement at that moment.
                startActivity(new Intent(MainActivity.this, ActivityActivity.class).putExtra("steps", todaysSteps()));
            }
        });

        // The adapter keeps this same list object, which is why displayTimeline clears and refills
        // it rather than replacing it.
        timePointAdapter = new TimePointAdapter(this, timeline);
        ((ListView) findViewById(R.id.timeline)).setAdapter(timePointAdapter);
    }

    /**
     * Today's latest step count (0 before the first Measurement of the day), counted as
     * ActivityActivity counts it; that screen shows no fewer steps.
     */
    private int todaysSteps() {
        GoalApp app = (GoalApp) getApplication();
        // Comparing with "greater than midnight minus 1 ms" makes the bound inclusive, so a
        // Measurement stamped exactly at local midnight counts as today. findFirst on the
        // descending order picks the latest one.
        Measurement measurement = app.getMeasurementBox().query()
                .greater(Measurement_.timestamp, Utils.beginningOfDay(new Date()).getTime() - 1)
                .orderDesc(Measurement_.timestamp).build().findFirst();
        if (measurement == null) {
            return 0;
        }
        // The field read follows GoalApp's isUseAndroidStepCounter setting.
        return app.isUseAndroidStepCounter() ? measurement.getDailyStepCount() : measurement.getDailySteps();
    }

    private void opens(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while stopped are not delivered here, so the timeline is reloaded on every
        // start to catch up on TimePoints added meanwhile.
        EventBus.getDefault().register(this);
        displayTimeline();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread, where notifyDataSetChanged has to be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimePointEvent(TimePointEvent event) {
        displayTimeline();
    }

    /**
     * Today's TimePoints, newest first.
     */
    private void displayTimeline() {
        timeline.clear();
        // The whole day is queried again with no limit on each refresh, newest first, instead of
        // appending only the new TimePoint.
        timeline.addAll(((GoalApp) getApplication()).getTimePointBox().query()
                .greater(TimePoint_.timestamp, Utils.beginningOfDay(new Date()).getTime() - 1)
                .orderDesc(TimePoint_.timestamp).build().find());
        timePointAdapter.notifyDataSetChanged();
    }
}
