package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.UserListAdapter;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.PublicUser_;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.TaskProgress;
import gr.valvorix.msa.goalmainapp.entities.TaskProgress_;
import gr.valvorix.msa.goalmainapp.entities.Task_;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.pojo.UserOfTask;
import gr.valvorix.msa.goalmainapp.pojo.WinningMetric;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shows one task's details and its subscribers ranked by progress. For the creator of a
 * manual-completion task, it also lets them pick winners, and those picks are written back to the
 * task in onPause.
 */
public class TaskSubscribeActivity extends AppCompatActivity {

    private static final String TAG = "TaskSubscribeActivity";

    /**
     * These constants are the extra keys. Their values are only the key names, not data.
     */
    public final static String EXTRA_TASK_ID = "Task id";
    public final static String EXTRA_IS_INVITATION = "Is invitation";
    public final static String EXTRA_IS_CREATED = "Is created";

    private Box<Task> taskBox;
    private Task task;
    private List<UserOfTask> subscribedUsers;
    private Box<PublicUser> userBox;
    private boolean isCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_subscribe);
        setTitle(R.string.goal_handle_task);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        taskBox = ((GoalApp) getApplication()).getTaskBox();

        // get references to elements of the layout
        TextView descriptionView = findViewById(R.id.task_description_text);
        TextView creatorView = findViewById(R.id.task_creator_name);
        TextView startDateView = findViewById(R.id.task_start_date);
        TextView endDateView = findViewById(R.id.task_end_date);
        TextView subscribeValueView = findViewById(R.id.task_subscribe_value);
        TextView rewardsView = findViewById(R.id.task_rewards);
        TextView listTitleView = findViewById(R.id.task_subscribers_title);
        TextView listSubtitleView = findViewById(R.id.task_subscribers_subtitle);
        ImageView imageView = findViewById(R.id.task_subscribe_icon);

        Bundle extras = getIntent().getExtras();
        // Without extras the screen stays unfilled and task stays null, which onPause relies on to
        // skip saving.
        if (extras == null) return;

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // get the task id and invitation flag from the extras
        String taskId = extras.getString(EXTRA_TASK_ID);
        boolean isInvitation = extras.getBoolean(EXTRA_IS_INVITATION);
        isCreated = extras.getBoolean(EXTRA_IS_CREATED);

        // get the task from the db and populate the layout
        if (taskId != null) {
            task = taskBox.query().equal(Task_.taskId, taskId).build().findFirst();
            if (task != null) {
                descriptionView.setText(task.getDescription());

                // if current user created the task writes Me as creator in description
                // else tries to get creator names and prints the ones available
                String creatorName;
                if (user.getUserId().equals(task.getCreatorId()))
                    creatorName = "Me";
                else if (task.getCreatorFirstName() != null && !task.getCreatorFirstName().equals("")) {
                    creatorName = "" + task.getCreatorFirstName();
                    if (task.getCreatorNickName() != null && !task.getCreatorNickName().equals(""))
                        creatorName += " (" + task.getCreatorNickName() + ")";
                    if (task.getCreatorLastName() != null && !task.getCreatorLastName().equals(""))
                        creatorName += " " + task.getCreatorLastName();
                } else if (task.getCreatorNickName() != null && !task.getCreatorNickName().equals("")) {
                    creatorName = "" + task.getCreatorNickName();
                    if (task.getCreatorLastName() != null && !task.getCreatorLastName().equals(""))
                        creatorName += " " + task.getCreatorLastName();
                } else if (task.getCreatorLastName() != null && !task.getCreatorLastName().equals("")) {
                    creatorName = "" + task.getCreatorLastName();
                } else
                    creatorName = "" + task.getCreatorId();
                creatorView.setText(String.format(getString(R.string.task_creator), creatorName));

                // parse start date
                startDateView.setText(String.format(getString(R.string.subscribe_task_startdate),
                        Utils.humanReadable(task.getStartDateTime())));

                // parse subscribers and iterate to:
                // - reward them with the positions it is configured under Auto completion
                // - add them to the list of UserOfTask objects of (this activity's) subscribedUsers
                subscribedUsers = new ArrayList<>();

                // Splitting an empty string yields one empty id, so an empty subscriber string is
                // treated as having no subscribers at all.
                if (!task.getSubscribers().equals("")) {
                    List<String> subscriberIds = Arrays.asList(task.getSubscribers().split(","));
                    userBox = ((GoalApp) getApplication()).getPublicUserBox();

                    // create a new UserOfTask for each subscriber
                    for (String id : subscriberIds) {
                        PublicUser publicUser;

                        // if this is the current user creates a new PublicUser object
                        // else tries to find their record in the public user db and creates that
                        if (id.equals(user.getUserId())) {
                            // The current user is built fresh and labelled "Me" instead of being
                            // read from the public user db. The same label is used for the creator
                            // line above.
                            publicUser = new PublicUser(id);
                            publicUser.setFirstName("Me");
                        } else {
                            publicUser = userBox.query().equal(PublicUser_.userId, id).build().findFirst();
                            // A subscriber missing from the public user db still appears, with
                            // only their id known.
                            if (publicUser == null)
                                publicUser = new PublicUser(id);
                        }

                        // create the user and add to list
                        UserOfTask userOfTask = new UserOfTask(publicUser, task);
                        userOfTask.subscribe();

                        // need to reward automatically if that's what the task demands
                        if (userOfTask.getTask().getCompletion().equals("Auto")) {
                            // A winner's place is their 1-based position in the comma-separated
                            // winners. For example, with winners "a,b", user b gets reward(2). An
                            // id that is not in the winners string gets no reward.
                            String[] winnerIds = userOfTask.getTask().getWinners().split(",");
                            for (int winnerPos = 0; winnerPos < winnerIds.length; winnerPos++) {
                                if (winnerIds[winnerPos].equals(userOfTask.getPublicUser().getUserId()))
                                    userOfTask.reward(winnerPos + 1);
                            }
                        }

                        // find the user's task progress
                        TaskProgress progress
                                = ((GoalApp) getApplication()).getTaskProgressBox().query()
                                .equal(TaskProgress_.taskId, task.getTaskId())
                                .equal(TaskProgress_.userId, publicUser.getUserId())
                                .build().findFirst();

                        // Users with no progress record keep UserOfTask's default progress and
                        // sort with that value.
                        if (progress != null)
                            userOfTask.setProgress((int) progress.getProgress());

                        subscribedUsers.add(userOfTask);
                    }

                    listTitleView.setText(R.string.list_subscribers);
                }

                // sort the subscribed users based on their progress
                Collections.sort(subscribedUsers, (s1, s2) -> {
                    int progress1 = s1.getProgress();
                    int progress2 = s2.getProgress();
                    // Negating both values sorts from highest progress to lowest. For example, 80
                    // comes before 30.
                    return Integer.compare(-progress1, -progress2);
                });

                final ListView listView = findViewById(R.id.task_subscribers_view);
                final UserListAdapter adapter = new UserListAdapter(this, subscribedUsers);
                listView.setAdapter(adapter);

                // Sized again after rewards change in the manual-winner branch, so the list height
                // follows the data.
                Utils.setListViewHeightBasedOnChildren(listView);

                // create a calendar object that represents open-ended tasks (end is set very far in the future)
                // to use to check each task's end date
                Calendar unofficialEndTime = Calendar.getInstance();
                // Any end date at or beyond this far-future point counts as open-ended. Only dates
                // before it are printed.
                unofficialEndTime.set(Calendar.YEAR, 9999);
                unofficialEndTime.set(Calendar.MONTH, 0);
                unofficialEndTime.set(Calendar.DAY_OF_YEAR, 0);
                unofficialEndTime.set(Calendar.HOUR, 0);
                unofficialEndTime.set(Calendar.MINUTE, 0);
                unofficialEndTime.set(Calendar.SECOND, 0);

                // if the task is open-ended sets end date accordingly
                // else parses the date
                if (task.getEndDateTime().before(unofficialEndTime.getTime()))
                    endDateView.setText(String.format(getString(R.string.subscribe_task_enddate),
                            Utils.humanReadable(task.getEndDateTime())));
                else
                    endDateView.setText(getString(R.string.subscribe_task_openenddate));

                // parse rewards
                String[] rewards = task.getPrizes().split(",");
                // Joins the prizes as "A, B and C". For example, "100,50,20" shows "100, 50 and
                // 20". A single prize is shown alone. An empty prize string still splits into one
                // element, so the count shows 1.
                String rewardsString = rewards[0];
                for (int i = 1; i < rewards.length - 1; i++)
                    rewardsString += ", " + rewards[i];
                if (rewards.length > 1)
                    rewardsString += " and " + rewards[rewards.length - 1];
                rewardsView.setText(String.format(getString(R.string.subscribe_task_rewards),
                        rewards.length, rewardsString));

                // parse the winning metric (both the # separated and the JSON format)
                String metricType = null;
                String metricTarget = null;

                // type and target separated by #
                if (task.getWinningMetric().contains("#")) {
                    // Two storage formats exist: "type#target", or JSON carrying type and target.
                    // Anything else is read as a type with an empty target.
                    metricType = task.getWinningMetric().substring(0, task.getWinningMetric().indexOf('#'));
                    String temp = task.getWinningMetric().substring(task.getWinningMetric().indexOf('#') + 1);
                    // add thousands separators to numbers
                    try {
                        // Adds digit grouping for the default locale. For example, 10000 becomes
                        // "10,000" in English. Text that is not an int, or is out of int range, is
                        // shown as is.
                        temp = String.format(Locale.getDefault(), "%,d", Integer.parseInt(temp));
                    } catch (NumberFormatException e) {
                        // not an integer, display as is
                    }
                    metricTarget = temp;
                }
                // JSON format containing ,
                else if (task.getWinningMetric().contains(",")) {
                    // A comma is taken as the sign of the JSON form. If Gson returns null, the
                    // whole string is used as the type.
                    Gson gson = new Gson();
                    WinningMetric wt = gson.fromJson(task.getWinningMetric(), WinningMetric.class);
                    if (wt != null) {
                        metricType = wt.getType();
                        String temp = wt.getTarget();
                        // add thousands separators to numbers
                        try {
                            temp = String.format(Locale.getDefault(), "%,d", Integer.parseInt(temp));
                        } catch (NumberFormatException e) {
                            // not an integer, display as is
                        }
                        metricTarget = temp;
                    } else {
                        metricType = task.getWinningMetric();
                        metricTarget = "";
                    }
                }
                // the metric holds only the type
                else {
                    metricType = task.getWinningMetric();
                    metricTarget = "";
                }

                // after grabbing the type and target of the metric, set customised text to textview
                if (metricType != null) {
                    // Switching on a null String throws, which is why the null guard is needed. A
                    // type not listed here leaves the icon and text as the layout defines them.
                    switch (metricType) {
                        case "Steps":
                            imageView.setImageResource(R.mipmap.ic_steps);
                            String message = getString(R.string.steps_target, metricTarget);
                            subscribeValueView.setText(message);
                            break;
                        case "Energy burned":
                            imageView.setImageResource(R.mipmap.ic_energy);
                            message = getString(R.string.energy_target, metricTarget);
                            subscribeValueView.setText(message);
                            break;
                        case "Active time":
                            imageView.setImageResource(R.mipmap.ic_time);
                            message = getString(R.string.time_target, metricTarget);
                            subscribeValueView.setText(message);
                            break;
                        case "Altitude climbed":
                            imageView.setImageResource(R.mipmap.ic_climb);
                            message = getString(R.string.climb_target, metricTarget);
                            subscribeValueView.setText(message);
                            break;
                        case "Memory games":
                            imageView.setImageResource(R.mipmap.ic_games);
                            message = getString(R.string.game_target, metricTarget, "Memory");
                            subscribeValueView.setText(message);
                            break;
                        case "Trivia games":
                            imageView.setImageResource(R.mipmap.ic_games);
                            message = getString(R.string.game_target, metricTarget, "Trivia");
                            subscribeValueView.setText(message);
                            break;
                        case "Reasoning games":
                            imageView.setImageResource(R.mipmap.ic_games);
                            message = getString(R.string.game_target, metricTarget, "Reasoning");
                            subscribeValueView.setText(message);
                            break;
                    }
                }

                // get references to buttons and set them up
                Button subscribeButton = findViewById(R.id.subscribe_button);
                Button ignoreButton = findViewById(R.id.ignore_button);

                // Subscribe and ignore act only on invitations. In every other case both buttons
                // are hidden.
                if (isInvitation) {
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subscribeToTask();
                        }
                    });

                    ignoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ignoreTask();
                        }
                    });
                } else {
                    subscribeButton.setVisibility(View.GONE);
                    ignoreButton.setVisibility(View.GONE);
                }

                // setup delete pending button
                Button deleteButton = findViewById(R.id.delete_pending_button);
                // Deletion is offered only to the creator, and only while the task is still
                // pending.
                if (isCreated && task.getStatus().equals("Pending")) {
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteTask();
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                // if the created task has manual completion and is not pending anymore
                if (isCreated && task.getCompletion().equals("Manual")
                        && !task.getStatus().equals("Pending")) {

                    // if the task has already been awarded title will say Winners
                    if (task.getStatus().equals("Awarded"))
                        listTitleView.setText(R.string.winners);

                    // An empty winners string splits to [""], which is why only the first element
                    // is checked.
                    List<String> winnerIds = Arrays.asList(task.getWinners().split(","));

                    // if actual winners have been selected
                    if (!winnerIds.get(0).equals("")) {

                        // get subscribed user object with correct id and automatically give
                        // them the reward corresponding to their place on the list
                        for (int i = 0; i < winnerIds.size(); i++) {
                            String id = winnerIds.get(i);
                            for (UserOfTask userOfTask : subscribedUsers) {
                                if (userOfTask.getPublicUser().getUserId().equals(id))
                                    userOfTask.reward(i + 1);
                            }
                        }
                    }

                    // show the rewarded users
                    adapter.notifyDataSetChanged();
                    // Sized again because rewards can change how the rows are shown.
                    Utils.setListViewHeightBasedOnChildren(listView);

                    boolean playerRewarded = false;

                    // if the task has not been awarded yet
                    if (!task.getStatus().equals("Awarded")) {

                        // if there are subscribers title will say List of Potential Winners
                        // and clicking on them rewards users manually
                        if (!subscribedUsers.isEmpty()) {
                            listTitleView.setText(R.string.list_potential_winners);

                            listSubtitleView.setText(getString(R.string.winners_can_change));
                            listSubtitleView.setVisibility(View.VISIBLE);

                            // check if at least one user has been rewarded
                            for (UserOfTask userOfTask : subscribedUsers) {
                                if (userOfTask.isWinner()) {
                                    playerRewarded = true;
                                    break;
                                }
                            }

                            // if the task is not ongoing and no one has won show button to delete task
                            if (!task.getStatus().equals("Ongoing") && !playerRewarded) {
                                // Offered only once the task is neither ongoing nor has any winner
                                // picked. Tapping it deletes through GoalApp, removes the local
                                // copy, records a no-winners time point, and then leaves.
                                Button noWinnersButton = findViewById(R.id.no_winner_button);
                                noWinnersButton.setVisibility(View.VISIBLE);

                                noWinnersButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((GoalApp) getApplication()).deleteTask(task.getTaskId(),
                                                "TaskSubscribeActivity delete task");

                                        taskBox.remove(task);
                                        // Forgotten here, so that onPause does not store it again.
                                        task = null;
                                        ((GoalApp) getApplication()).getTimePointBox().put(
                                                new TimePoint(
                                                        getString(R.string.task_no_winners_message),
                                                        "TASK NO WINNERS"));
                                        onBackPressed();
                                    }
                                });
                            }

                            // allows the task creator to change who has been rewarded
                            // by tapping on a users's name at the list
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // Tapping a subscriber toggles their award in memory only. The
                                // result reaches the database when onPause saves the winners.
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // tapped on user
                                    UserOfTask userOfTask = (UserOfTask) adapter.getItem(position);
                                    // Prizes are split again on each tap, so the number of places
                                    // always follows the task's current prize string.
                                    String[] rewardValues = task.getPrizes().split(",");

                                    // if the user is not rewarded get their place to the rewards list
                                    if (userOfTask.getReward() == 0) {

                                        // count how many people are rewarded
                                        int rewardedPeople = 0;
                                        for (UserOfTask user_of_task : subscribedUsers) {
                                            if (user_of_task.getReward() > 0)
                                                rewardedPeople++;
                                        }

                                        // if there are prizes remaining
                                        // give the user the first empty prize place
                                        if (rewardedPeople < rewardValues.length) {
                                            for (UserOfTask user_of_task : subscribedUsers) {
                                                if (!user_of_task.getPublicUser().getUserId().equals(userOfTask.getPublicUser().getUserId()))
                                                    continue;

                                                // The tapped user gets the next free place, which is
                                                // the count of already rewarded users plus one. For
                                                // example, with 3 prizes and 1 user rewarded, the
                                                // tapped user gets place 2. Matching by id means the
                                                // reward lands on the list entry the adapter shows.
                                                rewardedPeople++;
                                                user_of_task.reward(rewardedPeople);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }

                                        // else notify task creator no more prizes to be given
                                        else {
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.no_more_awards),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // if the user has been rewarded
                                    else {
                                        // Starts past the last prize index, so if no place matches
                                        // the user's reward, no one else's place moves. Prize
                                        // strings must be integers here, or parseInt throws.
                                        int position_index = rewardValues.length;

                                        // get user's current award place
                                        for (int i = 0; i < rewardValues.length; i++) {
                                            if (Integer.parseInt(rewardValues[i]) == userOfTask.getReward()) {
                                                position_index = i;
                                                break;
                                            }
                                        }

                                        for (UserOfTask user_of_task : subscribedUsers) {
                                            // remove the user's reward
                                            if (user_of_task.getPublicUser().getUserId().equals(userOfTask.getPublicUser().getUserId()))
                                                user_of_task.removeReward();

                                            // bump remaining users' rewards
                                            for (int i = position_index + 1; i < rewardValues.length; i++) {
                                                if (Integer.parseInt(rewardValues[i]) == user_of_task.getReward())
                                                    user_of_task.reward(i);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        // if the task has not been awarded yet but there are no subscribers, inform creator
                        else {
                            listTitleView.setText(R.string.list_no_subscribers);
                            listSubtitleView.setText(getString(R.string.winners_can_change));
                            listSubtitleView.setVisibility(View.VISIBLE);
                            listSubtitleView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // Runs after the list sizing and even without extras, so the screen always opens at the
        // top.
        ScrollView mainView = findViewById(R.id.task_subscribe_main_view);
        mainView.smoothScrollTo(0, 0);
    }

    /**
     * Saves the creator's winner picks. The condition matches the editable branch in onCreate, so
     * nothing is written for pending or awarded tasks. A non-null task means onCreate also built
     * subscribedUsers, so the loop below has a list to walk.
     */
    @Override
    public void onPause() {
        // if the created task has manual completion and has not been awarded yet
        // update it with the list of the winners, as per the task creator's choice
        if (task != null && isCreated && task.getCompletion().equals("Manual")
                && !task.getStatus().equals("Pending")
                && !task.getStatus().equals("Awarded")) {

            // read the rewards values from the task's prizes
            String[] rewardValues = task.getPrizes().split(",");
            // Walks the prize places in order and takes the first subscriber whose reward equals
            // the parsed place value. A place with no matching user adds no id, so later winners
            // move up in the saved order. Every prize must parse as an integer, or this throws.
            List<String> winnerIds = new ArrayList<>();

            // check how many subscribed users are assigned to a rewards place, and add them to list of winners
            for (String place : rewardValues) {
                for (UserOfTask userOfTask : subscribedUsers) {
                    if (userOfTask.getReward() == Integer.parseInt(place)) {
                        winnerIds.add(userOfTask.getPublicUser().getUserId());
                        break;
                    }
                }
            }

            // strip list brackets and spaces from winner ids, update task with them and save them to db as task winners
            String winners = winnerIds.toString().substring(1, winnerIds.toString().length() - 1).replace(" ", "");
            // The list's toString gives "[u1, u3]". Cutting the brackets and removing the spaces
            // stores "u1,u3", the format onCreate splits on commas. No picks store "", which
            // onCreate reads as no winners chosen.
            task.setWinners(winners);
            taskBox.put(task);
        }

        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Asks for confirmation before subscribing through GoalApp and then leaves the screen. Cancel
     * changes nothing.
     */
    private void subscribeToTask() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.subscribe_title))
                .setMessage(String.format(Locale.getDefault(), getString(R.string.subscribe_message), task.getDescription()))
                .setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((GoalApp) getApplication()).subscribeToTask(
                                task.getTaskId(),
                                "TasksActivity subscribe to task");

                        onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

    }

    /**
     * After confirmation, marks the task as ignored in the local task box only, then leaves the
     * screen.
     */
    private void ignoreTask() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.ignore_title))
                .setMessage(String.format(Locale.getDefault(), getString(R.string.ignore_message), task.getDescription()))
                .setPositiveButton(R.string.action_ignore, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mark the task as ignored and save it
                        task.setIgnored(true);
                        taskBox.put(task);
                        onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

    }

    /**
     * After confirmation, deletes the task through GoalApp, then removes the local copy and
     * leaves.
     */
    private void deleteTask() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.delete_title))
                .setMessage(String.format(Locale.getDefault(), getString(R.string.delete_message), task.getDescription()))
                .setPositiveButton(R.string.action_delete_pending, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((GoalApp) getApplication()).deleteTask(task.getTaskId(),
                                "TaskSubscribeActivity delete task");

                        taskBox.remove(task);
                        onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

    }

}
