/*
 * Shows the logged-in user's tasks in four cards inside one container: invitations, subscriptions,
 * tasks the user created, and a past-tasks summary whose arrow opens TasksListActivity. Every list
 * and counter is read from the local ObjectBox task box. onResume first redraws the counts from
 * that store, then starts a server refresh chain: the subscribed-tasks branch of onTasksListEvent
 * requests invited tasks, the invited branch requests created tasks, and the created branch
 * requests task progress, each step merging its response into the box and redrawing its list. Card
 * order and expanded state are kept per user in CardPositions rows keyed by card view id; onCreate
 * applies them, while savePreferences, onSaveInstanceState and back navigation write them again.
 * The event bus registration made in onResume is removed in onPause, so this subscriber handles
 * responses only while resumed.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.TasksAdapter;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.FontAwesome;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.Task_;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.eventbus.TasksListEvent;
import gr.valvorix.msa.goalmainapp.listeners.MyDragListener;
import gr.valvorix.msa.goalmainapp.listeners.MyLongClickListener;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tasks activity.
 */
public class TasksActivity extends AppCompatActivity {

    /**
     * Log tag, also passed as the sender name with every UI event this activity posts through
     * postUiEvent.
     */
    private static final String TAG = "TasksActivity";
    /**
     * Header counters for created, invited and subscribed tasks, refreshed by updateUI and by the
     * matching branches of onTasksListEvent, formatted with locale digit grouping.
     */
    private TextView tasksCreated;
    private TextView tasksInvited;
    private TextView tasksSubscribed;
    /**
     * Icon text views that use the FontAwesome typeface. The first three swap glyphs when their
     * card is expanded or collapsed; the past-tasks arrow keeps one glyph and acts as a link.
     */
    private TextView createdTasksArrow;
    private TextView invitedTasksArrow;
    private TextView subscribedTasksArrow;
    private TextView pastTasksArrow;

    private ListView invitedTaskList;
    private ListView subscribedTaskList;
    private ListView createdTaskList;
    /**
     * Backing lists for the three ListViews. The display methods replace them rather than edit
     * them, and the item click handlers read the field at click time, so a clicked position always
     * indexes the list currently shown. The fab handler also reads created.
     */
    private List<Task> invited = new ArrayList<>();
    private List<Task> subscribed = new ArrayList<>();
    private List<Task> created = new ArrayList<>();
    private LinearLayout invitedTasksListLayout;
    private LinearLayout subscribedTasksListLayout;
    private LinearLayout createdTasksListLayout;
    private TextView noInvitedTasks;
    private TextView noSubscribedTasks;
    private TextView noCreatedTasks;
    private CardView subscribedTasks;
    private CardView invitedTasks;
    private CardView createdTasks;
    private CardView pastTasks;
    private TextView finishedTasks;
    private TextView tasksWon;
    private TextView earnedCoins;
    /**
     * Reassigned by every display method, so it holds only the adapter most recently built for any
     * of the three lists.
     */
    private BaseAdapter tasksAdapter;
    /**
     * Expanded state of each card, read from the stored CardPositions rows near the end of
     * onCreate, flipped by the arrow clicks, and written back by savePreferences and
     * onSaveInstanceState.
     */
    private boolean displayCreatedTasksList;
    private boolean displaySubscribedTasksList;
    private boolean displayInvitedTasksList;
    private FloatingActionButton fab;
    /**
     * Local task store; every list, counter and merge in this activity queries or writes it.
     */
    Box<Task> taskBox;
    /**
     * Logged-in user, fetched once in onCreate; its id drives the "Me" creator label, the winner
     * checks and coin sums, and its email keys the card rows.
     */
    private User user;

    private LinearLayout typeInvitedTasks;
    private LinearLayout typeSubscribedTasks;
    private LinearLayout typeCreatedTasks;

    /**
     * Index of the status shown in each list. Invited and subscribed use 0 for Pending and 1 for
     * Ongoing; created uses 0 to 3 for Pending, Ongoing, Completed and Awarded. Clicks cycle the
     * index, and the fallback in the display methods may also change it.
     */
    private int listInvitedTaskType;
    private int listSubscribedTaskType;
    private int listCreatedTaskType;

    /**
     * Status option labels above each list; the display methods enlarge the active one and shrink
     * the previous one.
     */
    private TextView listInvitedOnGoing;
    private TextView listInvitedPending;
    private TextView listSubscribedOnGoing;
    private TextView listSubscribedPending;
    private TextView listCreatedOnGoing;
    private TextView listCreatedPending;
    private TextView listCreatedCompleted;
    private TextView listCreatedAwarded;

    /**
     * First-launch help overlay, hidden in onResume unless isFirstLaunch reports a first launch.
     */
    private LinearLayout helpLayout;
    private Button helpButton;
    private Button dismissButton;

    private Box<UiEvent> uiEventBox;
    private Box<CardPositions> cardPositionsBox;
    /**
     * In-memory copies of this user's stored card rows, at most one per card after onCreate.
     * savePreferences and onSaveInstanceState update matching entries and append new ones, so the
     * list tracks what was put into cardPositionsBox.
     */
    private List<CardPositions> savedPositions;

    /**
     * Binds every view and listener, reorders the cards from stored rows, shows the three lists
     * with their start-up fallback, then restores each card's expanded state. The stored-row
     * restore must run before the expanded-state queries, because those queries dereference
     * findFirst() directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks);
        setTitle(R.string.goal_tasks);
        helpLayout = (LinearLayout) findViewById(R.id.tasks_help_layout);
        helpButton = (Button) findViewById(R.id.tasks_help_button);
        dismissButton = (Button) findViewById(R.id.tasks_dismiss_button);
        // Same application-level UI event box that the click handlers reach through
        // getApplication(); this field is used by the help dismiss handler.
        uiEventBox = ((GoalApp) this.getApplication()).getUiEventBox();
        user = ((GoalApp) this.getApplication()).getLoggedInUser();

        // The up arrow enabled here is handled by onSupportNavigateUp, which routes through
        // onBackPressed so card positions are saved on that path too.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Init the UI elements
        tasksCreated = (TextView) findViewById(R.id.tasks_created);
        tasksInvited = (TextView) findViewById(R.id.tasks_invited);
        tasksSubscribed = (TextView) findViewById(R.id.tasks_subscribed);

        createdTasksArrow = (TextView) findViewById(R.id.created_tasks_arrow);
        invitedTasksArrow = (TextView) findViewById(R.id.invited_tasks_arrow);
        subscribedTasksArrow = (TextView) findViewById(R.id.subscribed_tasks_arrow);
        pastTasksArrow = (TextView) findViewById(R.id.past_tasks_arrow);

        createdTasksListLayout = (LinearLayout) findViewById(R.id.created_tasks_list_layout);
        invitedTasksListLayout = (LinearLayout) findViewById(R.id.invited_tasks_list_layout);
        subscribedTasksListLayout = (LinearLayout) findViewById(R.id.subscribed_tasks_list_layout);

        noInvitedTasks = (TextView) findViewById(R.id.no_invited_tasks_list);
        noSubscribedTasks = (TextView) findViewById(R.id.no_subscribed_tasks_list);
        noCreatedTasks = (TextView) findViewById(R.id.no_created_tasks_list);

        listInvitedOnGoing = (TextView) findViewById(R.id.list_invited_ongoing);
        listInvitedPending = (TextView) findViewById(R.id.list_invited_pending);
        listSubscribedOnGoing = (TextView) findViewById(R.id.list_subscribed_ongoing);
        listSubscribedPending = (TextView) findViewById(R.id.list_subscribed_pending);
        listCreatedOnGoing = (TextView) findViewById(R.id.list_created_ongoing);
        listCreatedPending = (TextView) findViewById(R.id.list_created_pending);
        listCreatedCompleted = (TextView) findViewById(R.id.list_created_completed);
        listCreatedAwarded = (TextView) findViewById(R.id.list_created_awarded);

        invitedTaskList = (ListView) findViewById(R.id.list_invited_tasks);
        subscribedTaskList = (ListView) findViewById(R.id.list_subscribed_tasks);
        createdTaskList = (ListView) findViewById(R.id.list_created_tasks);

        typeInvitedTasks = (LinearLayout) findViewById(R.id.invited_task_type);
        typeCreatedTasks = (LinearLayout) findViewById(R.id.created_task_type);
        typeSubscribedTasks = (LinearLayout) findViewById(R.id.subscribed_task_type);

        subscribedTasks = (CardView) findViewById(R.id.tasks_you_participate_card);
        invitedTasks = (CardView) findViewById(R.id.tasks_for_you_card);
        createdTasks = (CardView) findViewById(R.id.tasks_you_created_card);
        pastTasks = (CardView) findViewById(R.id.achievements_card);

        finishedTasks = (TextView) findViewById(R.id.past_tasks);
        tasksWon = (TextView) findViewById(R.id.past_wins);
        earnedCoins = (TextView) findViewById(R.id.earned_coins);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // All lists start at Pending and all cards collapsed. The values are later overwritten by
        // the display fallback and by the stored expanded flags.
        listInvitedTaskType = 0;
        listSubscribedTaskType = 0;
        listCreatedTaskType = 0;

        displayCreatedTasksList = false;
        displayInvitedTasksList = false;
        displaySubscribedTasksList = false;

        /**
         * Use font awesome to display the expand/collapse arrow.
         */
        Typeface font = FontAwesome.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        // Each arrow gets the same typeface, so its text is drawn as an icon glyph.
        FontAwesome.markAsIconContainer(invitedTasksArrow, font);
        FontAwesome.markAsIconContainer(createdTasksArrow, font);
        FontAwesome.markAsIconContainer(subscribedTasksArrow, font);
        FontAwesome.markAsIconContainer(pastTasksArrow, font);

        // Get data from the box store
        taskBox = ((GoalApp) this.getApplication()).getTaskBox();

        /**
         * In order to display correctly scrolling lists inside another scrolling
         * list we need to deal with touch input.
         */
        invitedTaskList.setOnTouchListener(new View.OnTouchListener() {
            // The lists sit inside a scrolling parent. On a finger down the parent is told not to
            // steal the gesture, and on a finger up it may again. The event is then passed to the
            // list's own handler, and true is returned so the gesture counts as consumed here.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP change the parent's interception; MOVE and every other action
                // fall through to the list unchanged.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle listview touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        subscribedTaskList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle listview touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        // The created list handles touch differently: interception is disallowed on every event,
        // and false is returned, so the list's normal touch processing still runs after this
        // listener.
        createdTaskList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // All four cards share the same long-click and drag listener types. Whatever order the
        // cards end up in within their container is the order savePreferences and
        // onSaveInstanceState record as rows.
        subscribedTasks.setOnLongClickListener(new MyLongClickListener());
        subscribedTasks.setOnDragListener(new MyDragListener());
        invitedTasks.setOnLongClickListener(new MyLongClickListener());
        invitedTasks.setOnDragListener(new MyDragListener());
        createdTasks.setOnLongClickListener(new MyLongClickListener());
        createdTasks.setOnDragListener(new MyDragListener());
        pastTasks.setOnLongClickListener(new MyLongClickListener());
        pastTasks.setOnDragListener(new MyDragListener());

        // The past-tasks arrow gets one fixed glyph and is never toggled; tapping it opens the
        // full task list screen.
        pastTasksArrow.setText("\uf105");
        pastTasksArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TasksActivity.this, TasksListActivity.class);
                startActivity(intent);
            }
        });

        // Local copy that shadows the field with the same logged-in user; the email is the first
        // key of every card row.
        User user = ((GoalApp) this.getApplication()).getLoggedInUser();
        cardPositionsBox = ((GoalApp) this.getApplication()).getCardPositionsBox();

        // Looks up the stored row for one card by user email and card view id. findFirst is run
        // twice, once for the null test and once to read the row.
        Query<CardPositions> query = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, subscribedTasks.getId()).build();

        // Collects up to one row per card in a fixed card order. That order does not matter,
        // because each row carries its own row index.
        savedPositions = new ArrayList<>();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }
        query = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, invitedTasks.getId()).build();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }
        query = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, createdTasks.getId()).build();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }
        query = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, pastTasks.getId()).build();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }
        if (savedPositions == null) {
            savePreferences();
        } else {
            // Rebuilds the container order only when a row was found for every child. Example:
            // stored rows invited=0, created=1, subscribed=2, past=3 give cards=[invited, created,
            // subscribed, past].
            ViewGroup viewGroup = (ViewGroup) invitedTasks.getParent();
            int[] cards = new int[viewGroup.getChildCount()];
            if (savedPositions.size() == viewGroup.getChildCount()) {
                for (CardPositions cardPositions : savedPositions) {
                    // Each stored row index must lie between 0 and the child count minus one,
                    // because it is used directly as an array index.
                    cards[cardPositions.getRow()] = cardPositions.getCardId();
                }

                View views[] = new View[viewGroup.getChildCount()];
                for (int i = 0; i < cards.length; i++) {
                    // A view is fetched before it is removed; if the id is not a child,
                    // indexOfChild returns -1 and getChildAt yields null. After the loop the
                    // container is empty of all listed cards.
                    views[i] = viewGroup.getChildAt(viewGroup.indexOfChild(findViewById(cards[i])));
                    viewGroup.removeView(findViewById(cards[i]));
                }
                // A null view means a stored card id no longer matches a child of the container.
                // The other cards are still put back, and positions are then rewritten from
                // whatever the container now holds.
                boolean shouldBeUpdated = false;
                for (int i = 0; i < views.length; i++) {
                    if (views[i] == null) {
                        shouldBeUpdated = true;
                        continue;
                    }
                    // addView appends at the end, so adding in array order leaves the children in
                    // stored row order.
                    viewGroup.addView(views[i]);
                }
                if (shouldBeUpdated) {
                    savePreferences();
                }
            } else {
                // When fewer rows are stored than cards exist, as on a user's first visit, rows
                // are written from the layout's default order with the current flags, all false.
                // This also ensures the expanded-state queries below find a row for each card.
                savePreferences();
            }
        }
        // Blocks creating a new task while any task in created is Completed, auto-completing, past
        // its end time and has subscribers; a toast asks the user to settle winners first. created
        // holds only the tasks of the selected created-list status.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean unAwardedDone = false;
                for (Task task: created) {
                    if (task.getStatus().equals("Completed")
                            && task.getCompletion().equals("Auto")
                            && task.getEndDateTime().before(new Date())
                            && !task.getSubscribers().isEmpty()) {
                        unAwardedDone = true;
                    }
                }
                if (!unAwardedDone) {
                    List<PublicUser> invitees = ((GoalApp) getApplication()).getTaskInvitees();
                    // The application's shared invitee list is emptied in place and set back
                    // before NewTaskActivity opens, so no invitees carry over from an earlier
                    // task.
                    invitees.clear();
                    ((GoalApp) getApplication()).setTaskInvitees(invitees);
                    Intent intent = new Intent(TasksActivity.this, NewTaskActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(TasksActivity.this, R.string.winners_before_new,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        /**
         * Display invited list.
         */
        // Display the initial list of the invited tasks
        displayInvitedList(new Date(0), "Pending",1);

        // Set listener for list type change
        typeInvitedTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 to 1 and back to 0 on each tap. The redraw passes 0 as the last
                // argument, so no fallback to another status happens on a tap.
                listInvitedTaskType++;
                if (listInvitedTaskType >= 2) {
                    listInvitedTaskType = 0;
                }
                String listType = null;
                switch (listInvitedTaskType) {
                    case 0:
                        listType = "Pending";
                        break;
                    case 1:
                        listType = "Ongoing";
                        break;
                }
                displayInvitedList(new Date(0), listType,0);
            }
        });

        /**
         * Display subscribed list.
         */
        // Display the initial list of the subscribed tasks
        displaySubscribedList(new Date(0), "Pending",1);

        // Set listener for list type change
        typeSubscribedTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-state cycle as the invited list, applied to the subscribed list.
                listSubscribedTaskType++;
                if (listSubscribedTaskType >= 2) {
                    listSubscribedTaskType = 0;
                }
                String listType = null;
                switch (listSubscribedTaskType) {
                    case 0:
                        listType = "Pending";
                        break;
                    case 1:
                        listType = "Ongoing";
                        break;
                }
                displaySubscribedList(new Date(0), listType,0);
            }
        });

        /**
         * Display created list.
         */
        // Display the initial list of the created tasks
        displayCreatedList(new Date(0), "Pending",1);

        // Set listener for list type change
        typeCreatedTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles through the four created statuses: index 3 steps to 4 and wraps to 0, so
                // Awarded is followed by Pending.
                listCreatedTaskType++;
                if (listCreatedTaskType == 4) {
                    listCreatedTaskType = 0;
                }
                String listType = null;
                switch (listCreatedTaskType) {
                    case 0:
                        listType = "Pending";
                        break;
                    case 1:
                        listType = "Ongoing";
                        break;
                    case 2:
                        listType = "Completed";
                        break;
                    case 3:
                        listType = "Awarded";
                        break;
                }
                displayCreatedList(new Date(0), listType,0);
            }
        });

        /**
         * Restore the saved expanded state of the cards
         */
        displayInvitedTasksList = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, invitedTasks.getId()).build()
                .findFirst().isExpanded();
        // Arrow glyph, list layout and status selector are switched together, so a collapsed card
        // shows neither the list nor its status options.
        if (displayInvitedTasksList) {
            invitedTasksArrow.setText("\uf106");
            invitedTasksListLayout.setVisibility(View.VISIBLE);
            typeInvitedTasks.setVisibility(View.VISIBLE);
            displayInvitedTasksList = true;
        } else {
            invitedTasksArrow.setText("\uf107");
            invitedTasksListLayout.setVisibility(View.GONE);
            typeInvitedTasks.setVisibility(View.GONE);
            displayInvitedTasksList = false;
        }

        // Each tap records a UI event, both stored locally and posted as a one-element list,
        // before flipping the card's state and visibility.
        invitedTasksArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayInvitedTasksList) {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Collapse invited tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    invitedTasksArrow.setText("\uf107");
                    displayInvitedTasksList = false;
                    invitedTasksListLayout.setVisibility(View.GONE);
                    typeInvitedTasks.setVisibility(View.GONE);
                } else {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Expand invited tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    invitedTasksArrow.setText("\uf106");
                    displayInvitedTasksList = true;
                    invitedTasksListLayout.setVisibility(View.VISIBLE);
                    typeInvitedTasks.setVisibility(View.VISIBLE);
                }
            }
        });
        // The result is dereferenced directly, so a stored row must exist for this card. The
        // restore step above writes one for every child of the card container whenever the stored
        // set was incomplete.
        displaySubscribedTasksList = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, subscribedTasks.getId()).build()
                .findFirst().isExpanded();
        // Same restore as the invited card, using the subscribed card's stored expanded flag.
        if (displaySubscribedTasksList) {
            subscribedTasksArrow.setText("\uf106");
            subscribedTasksListLayout.setVisibility(View.VISIBLE);
            typeSubscribedTasks.setVisibility(View.VISIBLE);
            displaySubscribedTasksList = true;
        } else {
            subscribedTasksArrow.setText("\uf107");
            subscribedTasksListLayout.setVisibility(View.GONE);
            typeSubscribedTasks.setVisibility(View.GONE);
            displaySubscribedTasksList = false;
        }

        // Toggle for the subscribed card, logging a collapse or expand event before changing the
        // state.
        subscribedTasksArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displaySubscribedTasksList) {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Collapse subscribed tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    subscribedTasksArrow.setText("\uf107");
                    displaySubscribedTasksList = false;
                    subscribedTasksListLayout.setVisibility(View.GONE);
                    typeSubscribedTasks.setVisibility(View.GONE);
                } else {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Expand subscribed tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    subscribedTasksArrow.setText("\uf106");
                    displaySubscribedTasksList = true;
                    subscribedTasksListLayout.setVisibility(View.VISIBLE);
                    typeSubscribedTasks.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same restore for the created card. As with the other two queries, a row must already
        // exist for this card id.
        displayCreatedTasksList = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail()).and()
                .equal(CardPositions_.cardId, createdTasks.getId()).build()
                .findFirst().isExpanded();
        if (displayCreatedTasksList) {
            createdTasksArrow.setText("\uf106");
            createdTasksListLayout.setVisibility(View.VISIBLE);
            typeCreatedTasks.setVisibility(View.VISIBLE);
            displayCreatedTasksList = true;
        } else {
            createdTasksArrow.setText("\uf107");
            createdTasksListLayout.setVisibility(View.GONE);
            typeCreatedTasks.setVisibility(View.GONE);
            displayCreatedTasksList = false;
        }

        // Toggle for the created card, logging a collapse or expand event before changing the
        // state.
        createdTasksArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayCreatedTasksList) {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Collapse created tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    createdTasksArrow.setText("\uf107");
                    displayCreatedTasksList = false;
                    createdTasksListLayout.setVisibility(View.GONE);
                    typeCreatedTasks.setVisibility(View.GONE);
                } else {
                    UiEvent event = new UiEvent(new Date(),
                            "Tasks activity: Expand created tasks card");
                    ((GoalApp) getApplication()).getUiEventBox().put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    createdTasksArrow.setText("\uf106");
                    displayCreatedTasksList = true;
                    createdTasksListLayout.setVisibility(View.VISIBLE);
                    typeCreatedTasks.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Hides the help overlay after the first launch, subscribes to the bus, logs the view, redraws
     * counts from local data, then starts the server refresh chain with the subscribed-tasks
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLaunch()) {
            helpLayout.setVisibility(View.GONE);
        }
        // Register for the event bus
        EventBus.getDefault().register(this);
        // The view event is stored in the UI event box and also posted immediately through the
        // application.
        UiEvent event = new UiEvent(new Date(), "Tasks activity view");
        ((GoalApp) this.getApplication()).getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        ((GoalApp) this.getApplication()).postUiEvent(events, TAG);
        // Counts are drawn from stored tasks first, so the headers show data before any server
        // response arrives.
        updateUI();

        // Fetch tasks from web service
        // Takes the subscribed, not yet awarded task with the earliest start time. Its start date
        // is the lower bound for the server fetch.
        Task lastViewedTask = taskBox.query()
                .equal(Task_.subscriber, true).and().notEqual(Task_.status, "Awarded")
                .order(Task_.startDateTime).build().findFirst();
        // With no such task, the epoch is used as the lower bound.
        Date lastViewedDate = lastViewedTask != null ? lastViewedTask.getStartDateTime() : new Date(0);
        ((GoalApp) this.getApplication()).getSubscribedTasks(lastViewedDate,
                "TasksActivity subscribed tasks");
    }

    @Override
    public void onPause() {
        UiEvent event = new UiEvent(new Date(), "Tasks activity not viewed");
        ((GoalApp) this.getApplication()).getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        ((GoalApp) this.getApplication()).postUiEvent(events, TAG);
        // Unregister for the event bus
        EventBus.getDefault().unregister(this);
        // The "not viewed" event is recorded and the bus registration removed before the framework
        // pause, so event handlers never run on a paused activity.
        super.onPause();
    }

    /**
     * Saves the card order two ways: as an id array in the bundle for onRestoreInstanceState, and
     * as rows in the box, using the same update-or-append logic as savePreferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        User user = ((GoalApp) this.getApplication()).getLoggedInUser();
        // Any of the four cards can be used to reach their shared container.
        ViewGroup viewGroup = (ViewGroup) subscribedTasks.getParent();
        int[] cardIds = new int[viewGroup.getChildCount()];

        for (int i = 0; i < cardIds.length; i++) {
            cardIds[i] = viewGroup.getChildAt(i).getId();
        }
        // The bundle holds the container's child ids in current order. Example: [created, invited,
        // subscribed, past] is restored in that order.
        outState.putIntArray("cardIds", cardIds);

        // For child index i, the matching saved row gets row i and, for the three list cards, the
        // current expanded flag. The past-tasks card's flag is left as it was.
        for (int i = 0; i < cardIds.length; i++) {
            boolean isFound = false;
            for (CardPositions cardPositions : savedPositions) {
                if (cardPositions.getCardId() == cardIds[i]) {
                    cardPositions.setRow(i);
                    if (cardPositions.getCardId() == subscribedTasks.getId()) {
                        cardPositions.setExpanded(displaySubscribedTasksList);
                    }
                    if (cardPositions.getCardId() == invitedTasks.getId()) {
                        cardPositions.setExpanded(displayInvitedTasksList);
                    }
                    if (cardPositions.getCardId() == createdTasks.getId()) {
                        cardPositions.setExpanded(displayCreatedTasksList);
                    }
                    cardPositionsBox.put(cardPositions);
                    isFound = true;
                }
            }
            // A card with no saved row gets a new row keyed by user email and its id. The row is
            // added to savedPositions as well as the box, so later saves update it instead of
            // creating another.
            if (!isFound) {
                CardPositions cardPositions = new CardPositions(user.getEmail(),
                        viewGroup.getChildAt(i).getId());
                cardPositions.setRow(i);
                if (cardPositions.getCardId() == subscribedTasks.getId()) {
                    cardPositions.setExpanded(displaySubscribedTasksList);
                }
                if (cardPositions.getCardId() == invitedTasks.getId()) {
                    cardPositions.setExpanded(displayInvitedTasksList);
                }
                if (cardPositions.getCardId() == createdTasks.getId()) {
                    cardPositions.setExpanded(displayCreatedTasksList);
                }
                savedPositions.add(cardPositions);
                cardPositionsBox.put(cardPositions);
            }
        }
    }

    /**
     * Reorders the cards to the bundle's id order before calling super, using the same
     * remove-then-append technique as onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        int[] cardIds = savedInstanceState.getIntArray("cardIds");
        ViewGroup viewGroup = (ViewGroup) subscribedTasks.getParent();
        View views[] = new View[viewGroup.getChildCount()];

        // Reads each view by id before removing it; the loop runs over the saved ids while the
        // array is sized by the current child count.
        for (int i = 0; i < cardIds.length; i++) {
            views[i] = viewGroup.getChildAt(viewGroup.indexOfChild(findViewById(cardIds[i])));
            viewGroup.removeView(findViewById(cardIds[i]));
        }
        // Appending in saved order leaves the container in the order it had when the state was
        // saved.
        for (int i = 0; i < views.length; i++) {
            viewGroup.addView(views[i]);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Writes one row per child of the card container, using the child's index as its row. Example:
     * children [subscribed, created, invited, past] give rows 0, 1, 2, 3. Called from onCreate
     * when stored rows are incomplete, and on back navigation.
     */
    public void savePreferences() {
        User user = ((GoalApp) this.getApplication()).getLoggedInUser();
        ViewGroup viewGroup = (ViewGroup) subscribedTasks.getParent();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            boolean isFound = false;
            for (CardPositions cardPositions : savedPositions) {
                // A saved row is matched by card id; its row index and expanded flag are updated,
                // and it is put back into the box.
                if (cardPositions.getCardId() == viewGroup.getChildAt(i).getId()) {
                    cardPositions.setRow(i);
                    if (cardPositions.getCardId() == invitedTasks.getId()) {
                        cardPositions.setExpanded(displayInvitedTasksList);
                    }
                    if (cardPositions.getCardId() == createdTasks.getId()) {
                        cardPositions.setExpanded(displayCreatedTasksList);
                    }
                    if (cardPositions.getCardId() == subscribedTasks.getId()) {
                        cardPositions.setExpanded(displaySubscribedTasksList);
                    }
                    cardPositionsBox.put(cardPositions);
                    isFound = true;
                }
            }
            // An unmatched child gets a fresh row that is also appended to savedPositions, keeping
            // the in-memory list and the box in step.
            if (!isFound) {
                CardPositions cardPositions = new CardPositions(user.getEmail(),
                        viewGroup.getChildAt(i).getId());
                cardPositions.setRow(i);
                if (cardPositions.getCardId() == invitedTasks.getId()) {
                    cardPositions.setExpanded(displayInvitedTasksList);
                }
                if (cardPositions.getCardId() == createdTasks.getId()) {
                    cardPositions.setExpanded(displayCreatedTasksList);
                }
                if (cardPositions.getCardId() == subscribedTasks.getId()) {
                    cardPositions.setExpanded(displaySubscribedTasksList);
                }
                savedPositions.add(cardPositions);
                cardPositionsBox.put(cardPositions);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Positions and expanded flags are stored before the activity finishes.
        savePreferences();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back path, so it saves positions too, and returns true to mark
        // it handled.
        onBackPressed();
        return true;
    }

    /**
     * Checks if activity is executed for first time and shows the appropriate view.
     *
     * @return true = first launch, false otherwise.
     */
    private boolean isFirstLaunch() {
        // A missing key counts as a first launch, so the help shows until the dismiss button
        // writes false.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstLaunch = sharedPreferences.getBoolean("first_tasks_launch", true);
        if (isFirstLaunch) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // The help listeners are attached only when the flag is still true; since onResume
            // calls this each time, they are re-attached on every resume until dismissed.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the dismiss button stores the flag and logs a "Disabled tasks view
                    // help" event; the help button just hides the overlay for now, so it shows
                    // again on the next resume.
                    editor.putBoolean("first_tasks_launch", false);
                    editor.apply();
                    UiEvent event = new UiEvent(new Date(), "Disabled tasks view help");
                    uiEventBox.put(event);
                    List<UiEvent> events = new ArrayList<>();
                    events.add(event);
                    ((GoalApp) getApplication()).postUiEvent(events, TAG);
                    helpLayout.setVisibility(View.GONE);
                }
            });
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helpLayout.setVisibility(View.GONE);
                }
            });
        }
        return isFirstLaunch;
    }

    /**
     * Displays the invited tasks list for corresponding status.
     *
     * @param listType can be PENDING or ONGOING
     */
    private void displayInvitedList(Date lastViewedDate, String listType, int selectStatus) {
        // Selects tasks starting after lastViewedDate with the given status that the user is
        // invited to, has not subscribed to and has not ignored, newest start first. Every caller
        // passes the epoch as the date.
        this.invited = taskBox.query()
                .greater(Task_.startDateTime, lastViewedDate).and()
                .equal(Task_.status, listType).and()
                .equal(Task_.invitee, true).and()
                .equal(Task_.subscriber, false).and()
                .equal(Task_.ignored, false)
                .orderDesc(Task_.startDateTime).build().find();
        // The fallback runs only when selectStatus is 1, as in onCreate. Example: no pending
        // invitations at start, so the index moves from 0 to 1 and the Ongoing tasks are shown
        // with Ongoing highlighted.
        if (selectStatus == 1 && this.invited.isEmpty()) {
            listInvitedTaskType++;
            this.invited = taskBox.query()
                    .greater(Task_.startDateTime, lastViewedDate).and()
                    .equal(Task_.status, "Ongoing").and()
                    .equal(Task_.invitee, true).and()
                    .equal(Task_.subscriber, false).and()
                    .equal(Task_.ignored, false)
                    .orderDesc(Task_.startDateTime).build().find();
        }

        // The empty message is chosen by the current status index, so after a fallback it names
        // the Ongoing list.
        if (this.invited.isEmpty()) {
            switch (listInvitedTaskType) {
                case 0:
                    this.noInvitedTasks.setText(R.string.no_pending_invited);
                    break;
                case 1:
                    this.noInvitedTasks.setText(R.string.no_ongoing_invited);
                    break;
            }
            this.noInvitedTasks.setVisibility(View.VISIBLE);
            this.invitedTaskList.setVisibility(View.GONE);
        } else {
            // Tasks the user created show "Me" as creator. The names are changed on the loaded
            // objects only; this method does not put them back into the box.
            for (Task task: this.invited) {
                if (task.getCreatorId().equals(user.getUserId())) {
                    task.setCreatorFirstName("Me");
                    task.setCreatorLastName("");
                    task.setCreatorNickName("");
                }
            }
            this.invitedTaskList.setVisibility(View.VISIBLE);
            this.noInvitedTasks.setVisibility(View.GONE);
        }
        // Populate the list view with invited tasks
        tasksAdapter = new TasksAdapter(TasksActivity.this, this.invited);
        // A new adapter is built on each call. The list height is recomputed through Utils after
        // the swap, since the list sits in a scrolling parent.
        this.invitedTaskList.setAdapter(tasksAdapter);
        Utils.setListViewHeightBasedOnChildren(this.invitedTaskList, 3);
        // The click handler reads the invited field when tapped and opens the subscribe screen as
        // an invitation, not a created task.
        this.invitedTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TasksActivity.this, TaskSubscribeActivity.class);
                intent.putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, invited.get(position).getTaskId());
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_INVITATION, true);
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, false);
                startActivity(intent);
            }
        });
        // The active option is drawn at size 20 in the active colour, and the other at 14 in the
        // other-options colour.
        switch (listInvitedTaskType) {
            case 0:
                listInvitedPending.setTextSize(20);
                listInvitedPending.setTextColor(getResources().getColor(R.color.active_option));
                listInvitedOnGoing.setTextSize(14);
                listInvitedOnGoing.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                listInvitedOnGoing.setTextSize(20);
                listInvitedOnGoing.setTextColor(getResources().getColor(R.color.active_option));
                listInvitedPending.setTextSize(14);
                listInvitedPending.setTextColor(getResources().getColor(R.color.other_options));
                break;
        }
    }

    /**
     * Displays the subscribed tasks list for corresponding status.
     *
     * @param listType can be PENDING or ONGOING
     */
    private void displaySubscribedList(Date lastViewedDate, String listType, int selectStatus) {
        // Unlike the invited query, this one filters only on subscriber, so ignored or invited
        // state does not exclude a task.
        this.subscribed = taskBox.query()
                .greater(Task_.startDateTime, lastViewedDate).and()
                .equal(Task_.status, listType).and()
                .equal(Task_.subscriber, true)
                .orderDesc(Task_.startDateTime).build().find();
        // Start-up fallback from Pending to Ongoing, as in displayInvitedList.
        if (selectStatus == 1 && this.subscribed.isEmpty()) {
            listSubscribedTaskType++;
            this.subscribed = taskBox.query()
                    .greater(Task_.startDateTime, lastViewedDate).and()
                    .equal(Task_.status, "Ongoing").and()
                    .equal(Task_.subscriber, true)
                    .orderDesc(Task_.startDateTime).build().find();
        }
        if (this.subscribed.size() == 0) {
            switch (listSubscribedTaskType) {
                case 0:
                    this.noSubscribedTasks.setText(R.string.no_pending_subscribed);
                    break;
                case 1:
                    this.noSubscribedTasks.setText(R.string.no_ongoing_subscribed);
                    break;
            }
            this.noSubscribedTasks.setVisibility(View.VISIBLE);
            this.subscribedTaskList.setVisibility(View.GONE);
        } else {
            // Tasks the user created show "Me" as creator here too, on the loaded objects only.
            for (Task task: this.subscribed) {
                if (task.getCreatorId().equals(user.getUserId())) {
                    task.setCreatorFirstName("Me");
                    task.setCreatorLastName("");
                    task.setCreatorNickName("");
                }
            }
            this.subscribedTaskList.setVisibility(View.VISIBLE);
            this.noSubscribedTasks.setVisibility(View.GONE);
        }
        // Populate the list view with subscribed tasks
        tasksAdapter = new TasksAdapter(TasksActivity.this, this.subscribed);
        this.subscribedTaskList.setAdapter(tasksAdapter);
        Utils.setListViewHeightBasedOnChildren(this.subscribedTaskList, 3);
        // Opens the subscribe screen with both the invitation and created extras false.
        this.subscribedTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TasksActivity.this, TaskSubscribeActivity.class);
                intent.putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, subscribed.get(position).getTaskId());
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_INVITATION, false);
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, false);
                Log.i(TAG, "Starting task subscribe activity");
                startActivity(intent);
            }
        });
        // Highlights the active subscribed option with the same sizes and colours as the invited
        // list.
        switch (listSubscribedTaskType) {
            case 0:
                listSubscribedPending.setTextSize(20);
                listSubscribedPending.setTextColor(getResources().getColor(R.color.active_option));
                listSubscribedOnGoing.setTextSize(14);
                listSubscribedOnGoing.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                listSubscribedOnGoing.setTextSize(20);
                listSubscribedOnGoing.setTextColor(getResources().getColor(R.color.active_option));
                listSubscribedPending.setTextSize(14);
                listSubscribedPending.setTextColor(getResources().getColor(R.color.other_options));
                break;
        }
    }

    /**
     * Displays the created tasks list for corresponding status.
     *
     * @param listType can be PENDING, ONGOING, COMPLETED or AWARDED
     */
    private void displayCreatedList(Date lastViewedDate, String listType, int selectStatus) {
        // Selects tasks the user created with the given status, newest start first.
        this.created = taskBox.query()
                .greater(Task_.startDateTime, lastViewedDate).and()
                .equal(Task_.status, listType).and()
                .equal(Task_.creator, true)
                .orderDesc(Task_.startDateTime).build().find();
        // At start-up the statuses are tried in order Ongoing, Completed, Awarded and finally
        // Pending again, stopping at the first non-empty result. Example: only Awarded tasks
        // exist, so the index ends at 3. With none at all it ends at 0 and the list is empty.
        if (selectStatus == 1) {
            if (this.created.isEmpty()) {
                listCreatedTaskType = 1;
                this.created = taskBox.query()
                        .greater(Task_.startDateTime, lastViewedDate).and()
                        .equal(Task_.status, "Ongoing").and()
                        .equal(Task_.creator, true)
                        .orderDesc(Task_.startDateTime).build().find();
            }
            if (this.created.isEmpty()) {
                listCreatedTaskType = 2;
                this.created = taskBox.query()
                        .greater(Task_.startDateTime, lastViewedDate).and()
                        .equal(Task_.status, "Completed").and()
                        .equal(Task_.creator, true)
                        .orderDesc(Task_.startDateTime).build().find();
            }
            if (this.created.isEmpty()) {
                listCreatedTaskType = 3;
                this.created = taskBox.query()
                        .greater(Task_.startDateTime, lastViewedDate).and()
                        .equal(Task_.status, "Awarded").and()
                        .equal(Task_.creator, true)
                        .orderDesc(Task_.startDateTime).build().find();
            }
            if (this.created.isEmpty()) {
                listCreatedTaskType = 0;
                this.created = taskBox.query()
                        .greater(Task_.startDateTime, lastViewedDate).and()
                        .equal(Task_.status, "Pending").and()
                        .equal(Task_.creator, true)
                        .orderDesc(Task_.startDateTime).build().find();
            }
        }
        // The empty messages here are literal strings chosen by the status index, not string
        // resources.
        if (this.created.size() == 0) {
            switch (listCreatedTaskType) {
                case 0:
                    this.noCreatedTasks.setText("No pending created tasks");
                    break;
                case 1:
                    this.noCreatedTasks.setText("No ongoing created tasks");
                    break;
                case 2:
                    this.noCreatedTasks.setText("No completed created tasks");
                    break;
                case 3:
                    this.noCreatedTasks.setText("No awarded created tasks");
                    break;
            }
            this.noCreatedTasks.setVisibility(View.VISIBLE);
            this.createdTaskList.setVisibility(View.GONE);
        } else {
            // Tasks the user created show "Me" as creator, on the loaded objects only.
            for (Task task: this.created) {
                if (task.getCreatorId().equals(user.getUserId())) {
                    task.setCreatorFirstName("Me");
                    task.setCreatorLastName("");
                    task.setCreatorNickName("");
                }
            }
            this.createdTaskList.setVisibility(View.VISIBLE);
            this.noCreatedTasks.setVisibility(View.GONE);
        }
        // Populate the list view with created tasks
        tasksAdapter = new TasksAdapter(TasksActivity.this, this.created);
        this.createdTaskList.setAdapter(tasksAdapter);
        Utils.setListViewHeightBasedOnChildren(this.createdTaskList, 3);
        // Opens the subscribe screen marked as a created task.
        this.createdTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TasksActivity.this, TaskSubscribeActivity.class);
                intent.putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, created.get(position).getTaskId());
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_INVITATION, false);
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, true);
                startActivity(intent);
            }
        });
        // Each case enlarges the active option and shrinks only the option just before it in the
        // click cycle; case 0 treats Awarded as its predecessor.
        switch (listCreatedTaskType) {
            case 0:
                listCreatedPending.setTextSize(20);
                listCreatedPending.setTextColor(getResources().getColor(R.color.active_option));
                listCreatedAwarded.setTextSize(14);
                listCreatedAwarded.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                listCreatedOnGoing.setTextSize(20);
                listCreatedOnGoing.setTextColor(getResources().getColor(R.color.active_option));
                listCreatedPending.setTextSize(14);
                listCreatedPending.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 2:
                listCreatedCompleted.setTextSize(20);
                listCreatedCompleted.setTextColor(getResources().getColor(R.color.active_option));
                listCreatedOnGoing.setTextSize(14);
                listCreatedOnGoing.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 3:
                listCreatedAwarded.setTextSize(20);
                listCreatedAwarded.setTextColor(getResources().getColor(R.color.active_option));
                listCreatedCompleted.setTextSize(14);
                listCreatedCompleted.setTextColor(getResources().getColor(R.color.other_options));
                break;
        }
    }

    //---------------- EventBus Subscribers ---------------------------

    /**
     * This method will be called for all new tasks-related messages that are posted to
     * the event bus. The ThreadMode indicates that the method is called always from the UI thread.
     *
     * @param event the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTasksListEvent(TasksListEvent event) {
        // A new tasks list has been received; update the database and the UI
        if (event.getTag().equals("TasksActivity invited tasks")) {
            // Runs on the main thread. The branch is chosen by the tag given with the original
            // request, and every event ends with updateUI, whatever its tag.
            List<TaskResponse> tasksList = event.getTaskResponses();
            if (tasksList != null) {
                Log.i(TAG, "Received " + tasksList.size() + " invited tasks from server");
            } else {
                Log.i(TAG, "Received null for invited tasks from server");
            }

            // Store new tasks in database
            if (tasksList != null && !tasksList.isEmpty()) {
                // Each response becomes a Task marked as an invitation. If a row with the same
                // taskId exists, its local id and its ignored, creator and subscriber flags carry
                // over.
                for (TaskResponse taskResponse : event.getTaskResponses()) {
                    Task newTask = new Task(taskResponse, (GoalApp) getApplication());
                    newTask.setInvitee(true);

                    Task oldTask = taskBox.query().equal(Task_.taskId, newTask.getTaskId()).build().findFirst();
                    if (oldTask != null) {
                        // Reusing the stored id makes the later put replace that row instead of
                        // adding a second row for the same taskId.
                        newTask.setId(oldTask.getId());
                        newTask.setIgnored(oldTask.isIgnored());
                        newTask.setCreator(oldTask.isCreator());
                        newTask.setSubscriber(oldTask.isSubscriber());
                        // For the user's own tasks, winners chosen locally survive a refresh until
                        // the server reports the task as Awarded.
                        if (oldTask.isCreator() && !newTask.getStatus().equals("Awarded")) {
                            newTask.setWinners(oldTask.getWinners());
                        }
                    }
                    // A timeline entry is added only when the task is new locally or was not yet
                    // marked as an invitation.
                    if (oldTask == null || !oldTask.isInvitee()) {
                        ((GoalApp) getApplication()).getTimePointBox()
                                .put(new TimePoint(getString(R.string.task_invited_message), "TASK INVITATION"));
                    }
                    taskBox.put(newTask);
                }

                String listType = null;
                switch (listInvitedTaskType) {
                    case 0:
                        listType = "Pending";
                        break;
                    case 1:
                        listType = "Ongoing";
                        break;
                }

                // Counts pending plus ongoing invitations that are neither subscribed nor ignored,
                // the same figure updateUI shows.
                int numInvited = (int) taskBox.query().equal(Task_.invitee, true).and()
                        .equal(Task_.subscriber, false).and()
                        .equal(Task_.ignored, false).and()
                        .equal(Task_.status, "Pending").build().count() +
                        (int) taskBox.query().equal(Task_.invitee, true).and()
                                .equal(Task_.subscriber, false).and()
                                .equal(Task_.ignored, false).and()
                                .equal(Task_.status, "Ongoing").build().count();
                tasksInvited.setText(String.format(Locale.getDefault(), "%,d", numInvited));

                // The list is redrawn with the current status and no fallback, and only when the
                // response held tasks.
                displayInvitedList(new Date(0), listType,0);
            }
            // Uses the earliest start among the user's own non-awarded tasks as the lower bound,
            // or the epoch if none. This runs even for a null or empty response, so the chain
            // always continues.
            Task lastViewedTask = ((GoalApp) this.getApplication()).getTaskBox().query()
                    .equal(Task_.creator, true).and().notEqual(Task_.status, "Awarded")
                    .order(Task_.startDateTime).build().findFirst();
            Date lastViewedDate = lastViewedTask != null ? lastViewedTask.getStartDateTime() : new Date(0);
            // Fetch created tasks from web service
            ((GoalApp) this.getApplication()).getCreatedTasks(lastViewedDate,
                    "TasksActivity created tasks");
        }

        // The first step of the refresh chain, started from onResume.
        if (event.getTag().equals("TasksActivity subscribed tasks")) {
            List<TaskResponse> tasksList = event.getTaskResponses();
            if (tasksList != null) {
                Log.i(TAG, "Received " + tasksList.size() + " subscribed tasks from server");
            } else {
                Log.i(TAG, "Received null for subscribed tasks from server");
            }

            // Store new tasks in database
            // availableInServerList runs in parallel with oldTaskList: flag i records whether old
            // task i appeared in the response. With a null or empty response every flag stays
            // false, so every such local task is removed.
            List<Task> oldTaskList = taskBox.query()
                                        .equal(Task_.subscriber, true).and()
                                        .notEqual(Task_.status, "Awarded")
                                        .order(Task_.startDateTime).build().find();
            // One flag per old task, all false until a response entry with the same taskId is
            // seen.
            List<Boolean> availableInServerList = new ArrayList<>();
            for (int i = 0; i < oldTaskList.size(); i++) {
                availableInServerList.add(false);
            }
            if (tasksList != null && !tasksList.isEmpty()) {
                for (TaskResponse taskResponse : event.getTaskResponses()) {
                    Task newTask = new Task(taskResponse, (GoalApp) getApplication());
                    // Marks the first old task whose taskId matches this response entry, then
                    // stops searching.
                    for (int i = 0; i < availableInServerList.size(); i++) {
                        if (newTask.getTaskId().equals(oldTaskList.get(i).getTaskId())) {
                            availableInServerList.set(i, true);
                            break;
                        }
                    }
                    // Every response entry is a subscription. The other flags and id come from the
                    // stored row when one exists, as in the invited branch.
                    newTask.setSubscriber(true);
                    Task oldTask = taskBox.query().equal(Task_.taskId, newTask.getTaskId()).build().findFirst();
                    if (oldTask != null) {
                        newTask.setId(oldTask.getId());
                        newTask.setIgnored(oldTask.isIgnored());
                        newTask.setCreator(oldTask.isCreator());
                        newTask.setInvitee(oldTask.isInvitee());
                        if (oldTask.isCreator() && !newTask.getStatus().equals("Awarded")) {
                            newTask.setWinners(oldTask.getWinners());
                        }
                    }
                    // A subscription entry is added only for a task that is newly subscribed
                    // locally and not yet Completed or Awarded.
                    if (!newTask.getStatus().equals("Awarded") &&
                            !newTask.getStatus().equals("Completed") &&
                            (oldTask == null || !oldTask.isSubscriber())) {
                        ((GoalApp) getApplication()).getTimePointBox()
                                .put(new TimePoint(getString(R.string.task_subscribed_message),
                                        "TASK SUBSCRIPTION"));
                    }
                    // A win notice is considered only when a task first arrives as Awarded, or
                    // when the stored copy had no winners.
                    if (newTask.getStatus().equals("Awarded") &&
                            (oldTask == null || oldTask.getWinners().equals(""))) {
                        // Winners are a comma-separated list of user ids, in placing order.
                        String[] winnerIds = newTask.getWinners().split(",");
                        for (int i = 0; i < winnerIds.length; i++) {
                            if (winnerIds[i].equals(user.getUserId())) {
                                // Placing is the list position plus one with an English suffix.
                                // Example: the user third in "a,b,uid" gets i=2, giving "3rd";
                                // position 5 gives "5th".
                                String placing = String.format(Locale.getDefault(), "%d", i + 1);
                                switch(i) {
                                    case 0:
                                        placing += "st";
                                        break;
                                    case 1:
                                        placing += "nd";
                                        break;
                                    case 2:
                                        placing += "rd";
                                        break;
                                    default:
                                        placing += "th";
                                }
                                ((GoalApp) getApplication()).getTimePointBox()
                                        .put(new TimePoint(String.format(getString(R.string.task_won_message),
                                                placing, newTask.getDescription()),
                                                "TASK WINNERS"));
                            }
                        }
                    }
                    taskBox.put(newTask);
                }
            }
            // After the merge, old subscribed non-awarded tasks absent from the response are
            // removed locally. A null or empty response removes them all.
            for (int i = 0; i < availableInServerList.size(); i++) {
                if (!availableInServerList.get(i)) {
                    taskBox.remove(oldTaskList.get(i));
                }
            }

            // The subscribed list is redrawn even when the response was empty, so removed tasks
            // disappear at once.
            String listType;
            switch (listSubscribedTaskType) {
                case 0:listType = "Pending";
                    break;
                case 1:listType = "Ongoing";
                    break;
                default:listType = null;
            }

            Date lastViewedDate = new Date(0);
            displaySubscribedList(lastViewedDate, listType,0);

            // Pending plus ongoing subscriptions, matching the header figure in updateUI.
            int numSubscribed = (int) taskBox.query()
                    .equal(Task_.subscriber, true).and()
                    .equal(Task_.status, "Pending").build().count() +
                    (int) taskBox.query()
                            .equal(Task_.subscriber, true).and()
                            .equal(Task_.status, "Ongoing").build().count();
            // The invited request, the next step of the chain, follows this count update.
            tasksSubscribed.setText(String.format(Locale.getDefault(), "%,d", numSubscribed));

            // Fetch invited tasks from web service
            ((GoalApp) this.getApplication()).getInvitedTasks("TasksActivity invited tasks");
        }

        // Third step of the chain; reconciles the user's own tasks the same way the subscribed
        // branch does.
        if (event.getTag().equals("TasksActivity created tasks")) {
            List<TaskResponse> tasksList = event.getTaskResponses();
            if (tasksList != null) {
                Log.i(TAG, "Received " + tasksList.size() + " created tasks from server");
            } else {
                Log.i(TAG, "Received null for created tasks from server");
            }

            // Store new tasks in database
            List<Task> oldTaskList = taskBox.query()
                    .equal(Task_.creator, true).and()
                    .notEqual(Task_.status, "Awarded")
                    .order(Task_.startDateTime).build().find();
            // Parallel flags for the user's stored non-awarded own tasks; entries still false
            // after the merge are removed.
            List<Boolean> availableInServerList = new ArrayList<>();
            for (int i = 0; i < oldTaskList.size(); i++) {
                availableInServerList.add(false);
            }

            if (tasksList != null && !tasksList.isEmpty()) {
                for (TaskResponse taskResponse : event.getTaskResponses()) {
                    Task newTask = new Task(taskResponse, (GoalApp) getApplication());
                    for (int i = 0; i < availableInServerList.size(); i++) {
                        if (newTask.getTaskId().equals(oldTaskList.get(i).getTaskId())) {
                            availableInServerList.set(i, true);
                            break;
                        }
                    }
                    // The task is the user's own. Invited and subscribed flags and the local id
                    // carry over from a stored row.
                    newTask.setCreator(true);
                    Task oldTask = taskBox.query().equal(Task_.taskId, newTask.getTaskId()).build().findFirst();
                    if (oldTask != null) {
                        newTask.setId(oldTask.getId());
                        newTask.setIgnored(oldTask.isIgnored());
                        newTask.setInvitee(oldTask.isInvitee());
                        newTask.setSubscriber(oldTask.isSubscriber());
                        // Winners kept locally replace the server's value until the server reports
                        // Awarded.
                        if (!newTask.getStatus().equals("Awarded")) {
                            newTask.setWinners(oldTask.getWinners());
                        }
                    }
                    // A creation entry is added for a task new to the creator list unless it is
                    // already Completed and past its end. Manual completion with subscribers and
                    // no winners still gets one. Example: Completed, ended, auto completion gives
                    // no entry.
                    if ((oldTask == null || !oldTask.isCreator()) &&
                            (!newTask.getStatus().equals("Completed") ||
                                    !newTask.getEndDateTime().before(new Date()) ||
                                    (newTask.getCompletion().equals("Manual") &&
                                    !newTask.getSubscribers().isEmpty() &&
                                    newTask.getWinners().isEmpty()))) {
                        ((GoalApp) getApplication()).getTimePointBox()
                                .put(new TimePoint(getString(R.string.task_created_message), "TASK CREATION"));
                    }

                    // A finished task with winners chosen is awarded on the server when Utils
                    // judges the user's coins enough for the prizes. The reply returns under the
                    // declare-winners tag.
                    if (newTask.getStatus().equals("Completed") &&
                            newTask.getEndDateTime().before(new Date()) &&
                            !newTask.getWinners().isEmpty()) {

                        if (Utils.enoughCoinsForPrizes(newTask, user)) {
                            // Award the task
                            ((GoalApp) getApplication()).declareTaskWinners(newTask.getTaskId(),
                                    newTask.getWinners(), "TasksActivity declare task winners");
                        }
                    }

                    // The task is stored before the no-subscribers check, so a removed task is
                    // first written and then deleted.
                    taskBox.put(newTask);

                    // Delete completed tasks without subscribers or winners
                    if (newTask.getStatus().equals("Completed") &&
                            newTask.getSubscribers().isEmpty() && newTask.getWinners().isEmpty()) {
                        // A Completed task with no subscribers and no winners is removed locally,
                        // noted on the timeline and deleted on the server.
                        taskBox.remove(newTask);
                        ((GoalApp) getApplication()).getTimePointBox()
                                .put(new TimePoint(getString(R.string.task_no_subscribers_message),
                                        "TASK NO SUBSCRIBERS"));
                        ((GoalApp) getApplication()).deleteTask(newTask.getTaskId(),
                                "TasksActivity delete task");
                    }
                }

                // The created list and counter are redrawn only when the response held tasks.
                String listType = null;
                switch (listCreatedTaskType) {
                    case 0:listType = "Pending";
                        break;
                    case 1:listType = "Ongoing";
                        break;
                    case 2:listType = "Completed";
                        break;
                    case 3:listType = "Awarded";
                        break;
                }

                displayCreatedList(new Date(0), listType,0);

                // Counts every task the user created, regardless of status.
                long numCreated = taskBox.query().equal(Task_.creator, true).build().count();
                tasksCreated.setText(String.format(Locale.getDefault(), "%,d", numCreated));
            }
            // Local own tasks missing from the response are removed even when the response was
            // null or empty, before task progress is requested.
            for (int i = 0; i < availableInServerList.size(); i++) {
                if (!availableInServerList.get(i)) {
                    taskBox.remove(oldTaskList.get(i));
                }
            }
            // Fetch the tasks progress
            ((GoalApp) this.getApplication()).getTasksProgress(
                    "TasksActivity tasks progress");
        }

        // Result of a subscribe request made under this tag; only the first returned task is used.
        if (event.getTag().equals("TasksActivity subscribe to task")) {
            List<TaskResponse> taskResponses = event.getTaskResponses();
            if (taskResponses != null && (taskResponses.size() > 0)) {
                Task task = taskBox.query().equal(Task_.taskId,
                            taskResponses.get(0).getTaskId()).build().findFirst();
                if (task != null) {
                    // An existing row just gains the subscriber flag.
                    task.setSubscriber(true);
                } else {
                    // A task unknown locally is stored as both invited and subscribed, and marked
                    // as the user's own when its creator id matches.
                    task = new Task(taskResponses.get(0), ((GoalApp) getApplication()));
                    task.setInvitee(true);
                    task.setSubscriber(true);
                    task.setCreator(((GoalApp) getApplication()).getLoggedInUser().getUserId()
                            .equals(task.getCreatorId()));
                }

                taskBox.put(task);

                String listType;
                switch (listSubscribedTaskType) {
                    case 0:listType = "Pending";
                        break;
                    case 1:listType = "Ongoing";
                        break;
                    default:listType = null;
                }
                Date lastViewedDate = new Date(0);
                // Both lists are redrawn. The task now shows among subscriptions, and it leaves
                // the invitations because the invited query requires subscriber to be false.
                displaySubscribedList(lastViewedDate, listType,0);

                switch (listInvitedTaskType) {
                    case 0:listType = "Pending";
                        break;
                    case 1:listType = "Ongoing";
                        break;
                }
                displayInvitedList(lastViewedDate, listType,0);
            }
        }

        // Result of declareTaskWinners; prize coins are then sent from the user to each winner.
        if (event.getTag().equals("TasksActivity declare task winners")) {
            List<TaskResponse> taskResponses = event.getTaskResponses();
            if (taskResponses != null && !taskResponses.isEmpty()) {
                Task awardedTask = taskBox.query().equal(Task_.taskId,
                        taskResponses.get(0).getTaskId()).build().findFirst();
                ((GoalApp) getApplication()).getTimePointBox()
                        .put(new TimePoint(getString(R.string.task_winners_message), "TASK WINNERS"));
                // Prizes and winners are parallel comma-separated lists. Example: winners
                // "u1,me,u3" and prizes "50,30,10" send 50 to u1 and 10 to u3.
                String[] prizes = awardedTask.getPrizes().split(",");
                String[] winnerIds = awardedTask.getWinners().split(",");
                int i = 0;
                for (String winnerId : winnerIds) {
                    // No coins are sent to the user's own id, but the index still advances so the
                    // later winners keep their prize positions.
                    if (!user.getUserId().equals(winnerId)) {
                        ((GoalApp) getApplication()).createCoinTransaction(user.getUserId(),
                                winnerId, Integer.valueOf(prizes[i]), awardedTask.getStartDateTime(),
                                awardedTask.getDescription(),"TasksActivity send coins prize");
                    }
                    i++;
                }
            }
        }
        // Runs after every event, so the header counts and the past summary follow any change made
        // above.
        updateUI();
    }

    /**
     * Updates the UI after a sync
     */
    private void updateUI() {
        // Update the UI data
        long numCreated = taskBox.query().equal(Task_.creator, true).build().count();
        // Redraws all header counts and the past-tasks summary from the box. It first removes
        // unsubscribed invitations whose end time has passed, so those never reach the invited
        // count.
        tasksCreated.setText(String.format(Locale.getDefault(), "%,d", numCreated));

        List<Task> invitations = taskBox.query()
                .equal(Task_.invitee, true).and()
                .equal(Task_.subscriber, false).build().find();
        for (Task task : invitations) {
            if (task.getEndDateTime().before(new Date())) {
                taskBox.remove(task);
            }
        }

        // Pending plus ongoing invitations that are not subscribed and not ignored.
        int total = (int) taskBox.query().equal(Task_.invitee, true).and()
                .equal(Task_.subscriber, false).and()
                .equal(Task_.ignored, false).and()
                .equal(Task_.status, "Pending").build().count() +
                (int) taskBox.query().equal(Task_.invitee, true).and()
                        .equal(Task_.subscriber, false).and()
                        .equal(Task_.ignored, false).and()
                        .equal(Task_.status, "Ongoing").build().count();
        tasksInvited.setText(String.format(Locale.getDefault(), "%,d", total));

        // Pending plus ongoing subscriptions.
        total = (int) taskBox.query()
                .equal(Task_.subscriber, true).and()
                .equal(Task_.status, "Pending").build().count() +
                (int) taskBox.query()
                        .equal(Task_.subscriber, true).and()
                        .equal(Task_.status, "Ongoing").build().count();
        tasksSubscribed.setText(String.format(Locale.getDefault(), "%,d", total));

        // Awarded tasks the user subscribed to. Finished is their total, and won counts those
        // whose winners list includes the user's id.
        List<Task> pastWins = taskBox.query()
                .equal(Task_.subscriber, true).and()
                .equal(Task_.status, "Awarded").build().find();
        int won = 0;
        for (Task task: pastWins) {
            // Counts an awarded subscribed task as won when its comma-separated winners list holds
            // the user's id.
            if (Arrays.asList(task.getWinners().split(",")).contains(user.getUserId())) {
                won++;
            }
        }
        finishedTasks.setText(String.format(Locale.getDefault(), "%,d", pastWins.size()));
        tasksWon.setText(String.format(Locale.getDefault(), "%,d", won));
        // Earned coins add the prize at each position where the user's id appears in the winners
        // list. A task with more winners than prizes is skipped. Example: winners "a,uid" with
        // prizes "100,40" adds 40.
        int coins = 0;
        for (Task task: pastWins) {
            List<String> winners = Arrays.asList(task.getWinners().split(","));
            List<String> prizes = Arrays.asList(task.getPrizes().split(","));
            if (winners.size() > prizes.size()) {
                continue;
            }
            for (int j = 0; j < winners.size(); j++) {
                if (winners.get(j).equals(user.getUserId())) {
                    coins += Integer.valueOf(prizes.get(j));
                }
            }
        }
        // The coin total is shown with locale digit grouping, like the other counters.
        earnedCoins.setText(String.format(Locale.getDefault(), "%,d", coins));
    }

}
