/*
 * Collects a new task's fields and validates them in one pass, so every bad field shows its error
 * at once. It then sends a TaskCreateRequest through GoalApp.createTask tagged with TAG. The
 * invitees live in GoalApp and are read twice: in onResume, to show their names after
 * TaskInvitationsActivity returns, and at send time, for their user ids. Between onResume and
 * onPause, a TasksListEvent with this tag closes the screen, and an ErrorEvent with it re-enables
 * the create button and shows the message.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.TasksListEvent;
import gr.valvorix.msa.goalmainapp.pojo.UserOfTask;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskCreateRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The form of a new task: its description, prizes, completion, winning metric and target, start
 * and end (none for an open-ended task), and the users it invites, picked with
 * TaskInvitationsActivity into GoalApp's task invitees. Creates it with Tasks/Create.
 */
public class NewTaskActivity extends AppCompatActivity {

    /**
     * Tag that matches EventBus replies to this screen's request; events with other tags are
     * ignored.
     */
    private static final String TAG = "NewTaskActivity create task";
    /**
     * Form text is read and written in this pattern in the local zone, for example "2024-03-05
     * 14:30".
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";
    // An open-ended task ends this far in the future
    private static final String OPEN_END = "9999-12-31T00:00:00+0000";

    private TextInputEditText descriptionView;
    private TextInputEditText prizesView;
    private TextInputEditText targetView;
    private TextInputEditText startView;
    private TextInputEditText endView;
    private RadioButton manualView;
    private Spinner metricView;
    private TextView inviteesView;
    private Button createButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        setTitle(R.string.goal_new_task);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        descriptionView = findViewById(R.id.new_task_description);
        prizesView = findViewById(R.id.new_task_prizes);
        targetView = findViewById(R.id.new_task_target);
        startView = findViewById(R.id.new_task_start);
        endView = findViewById(R.id.new_task_end);
        manualView = findViewById(R.id.new_task_manual);
        metricView = findViewById(R.id.new_task_metric);
        inviteesView = findViewById(R.id.new_task_invitees);
        createButton = findViewById(R.id.new_task_create);

        // Starts in an hour and lasts a week unless the user says otherwise
        Date start = new Date(System.currentTimeMillis() + 60 * 60 * 1000L);
        startView.setText(Utils.dateToString(start, DATE_PATTERN));
        endView.setText(Utils.dateToString(Utils.changeDay(start, 7), DATE_PATTERN));

        findViewById(R.id.new_task_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewTaskActivity.this, TaskInvitationsActivity.class));
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInput();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The invitees as TaskInvitationsActivity left them
        List<String> names = new ArrayList<>();
        for (PublicUser invitee : ((GoalApp) getApplication()).getTaskInvitees()) {
            names.add(new UserOfTask(invitee, null).getDisplayName());
        }
        // An empty invitee list shows the "none" string instead of a blank.
        inviteesView.setText(names.isEmpty() ? getString(R.string.none) : TextUtils.join(", ", names));
    }

    @Override
    public void onPause() {
        // While another screen such as TaskInvitationsActivity is in front, replies are not
        // delivered here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Checks the form and sends the task.
     */
    private void handleInput() {
        View focusView = null;
        String description = descriptionView.getText().toString().trim();
        String target = targetView.getText().toString().trim();
        // Strict parsing, so a date that does not exist, such as "2024-02-30 10:00", gives null
        // and fails the checks below.
        Date start = Utils.dateValidator(startView.getText().toString().trim(), DATE_PATTERN).getDate();
        String endText = endView.getText().toString().trim();
        Date end = Utils.dateValidator(endText, DATE_PATTERN).getDate();
        List<Integer> prizes = new ArrayList<>();
        // "50, 20,10" gives [50, 20, 10]. A blank field, an empty item as in "50,,10", or any item
        // with a sign or decimal point clears the list, which is then reported as a prize error. A
        // trailing comma is dropped by split and is not an error.
        for (String prize : prizesView.getText().toString().split(",")) {
            if (prize.trim().matches("\\d+")) {
                prizes.add(Integer.valueOf(prize.trim()));
            } else {
                prizes.clear();
                break;
            }
        }

        // Errors from a previous attempt are cleared first, so only the current problems show.
        descriptionView.setError(null);
        prizesView.setError(null);
        targetView.setError(null);
        startView.setError(null);
        endView.setError(null);
        // An empty end means open-ended and is allowed. A non-empty end must parse and fall
        // strictly after the start, but it is not compared when the start itself failed to parse.
        if (!endText.isEmpty() && (end == null || start != null && !end.after(start))) {
            endView.setError(getString(R.string.error_task_end));
            focusView = endView;
        }
        if (start == null) {
            startView.setError(getString(R.string.error_task_date));
            focusView = startView;
        }
        // The target must be digits only, a whole number with no sign. It is sent as a string
        // inside the metric JSON.
        if (!target.matches("\\d+")) {
            targetView.setError(getString(R.string.error_task_target));
            focusView = targetView;
        }
        if (prizes.isEmpty()) {
            prizesView.setError(getString(R.string.error_task_prizes));
            focusView = prizesView;
        }
        if (description.isEmpty()) {
            descriptionView.setError(getString(R.string.error_field_required));
            focusView = descriptionView;
        }
        // The checks run from the bottom of the form upward, so the last assignment, the topmost
        // bad field, receives focus.
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        JsonObject winningMetric = new JsonObject();
        // Serialised below into a JSON string such as {"type":<selected item>,"target":"1000"}.
        winningMetric.addProperty("type", metricView.getSelectedItem().toString());
        winningMetric.addProperty("target", target);
        List<String> invitees = new ArrayList<>();
        for (PublicUser invitee : ((GoalApp) getApplication()).getTaskInvitees()) {
            invitees.add(invitee.getUserId());
        }
        TaskCreateRequest request = new TaskCreateRequest();
        request.setDescription(description);
        request.setPrizes(prizes);
        request.setCompletion(manualView.isChecked() ? "Manual" : "Auto");
        request.setWinningMetric(winningMetric.toString());
        // Z writes the zone's numeric offset, so local 14:30 in a +0200 zone is sent as
        // "2024-03-05T14:30:00+0200".
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        request.setStartDateTime(serverFormat.format(start));
        // Validation guarantees start is non-null here, and end is non-null whenever endText is
        // not empty.
        request.setEndDateTime(endText.isEmpty() ? OPEN_END : serverFormat.format(end));
        // This form chooses no circles, so an empty list is sent.
        request.setAudienceCircles(new ArrayList<String>());
        request.setAudienceUsers(invitees);
        // The button stays disabled until an ErrorEvent with this tag re-enables it or a
        // TasksListEvent finishes the screen.
        createButton.setEnabled(false);
        ((GoalApp) getApplication()).createTask(request, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTasksListEvent(TasksListEvent event) {
        if (event.getTag().equals(TAG)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        if (event.getTag().equals(TAG)) {
            createButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
