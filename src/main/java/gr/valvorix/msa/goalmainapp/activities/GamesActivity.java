/*
 * Shows a games screen with three draggable cards: one lists the game applications and launches
 * each app or opens its store page, one shows this week's progress per game goal, and one lists
 * scores filtered by a period that changes on each tap. onCreate loads applications, goals and
 * scores from the ObjectBox boxes held by GoalApp and builds the adapters. It then reorders the
 * cards from the CardPositions rows stored for the logged-in user. savePreferences,
 * onSaveInstanceState and onBackPressed write the current card order back, keeping savedPositions
 * and the box in step, while lifecycle and click handlers record UiEvent entries and post them
 * through GoalApp.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.GameGoalAdapter;
import gr.valvorix.msa.goalmainapp.adapters.GoalApplicationAdapter;
import gr.valvorix.msa.goalmainapp.adapters.ScoresAdapter;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.GameScore_;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.listeners.MyDragListener;
import gr.valvorix.msa.goalmainapp.listeners.MyLongClickListener;
import gr.valvorix.msa.goalmainapp.pojo.GameGoalProgress;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GamesActivity extends AppCompatActivity {

    private static final String TAG = GamesActivity.class.getSimpleName();
    private TextView listAllTime;
    private TextView listYear;
    private TextView listMonth;
    private TextView listWeek;
    private ListView scoresList;
    private ListView goalApplicationList;
    private Box<GameScore> gameScoreBox;
    /**
     * Index of the score period: 0 all time, 1 this year, 2 this month, 3 this week. The score
     * card click advances it, and displayList reads it to pick which label to highlight.
     */
    private int listPeriod;
    private TextView noScores;
    private CardView scoreGames;
    private CardView listGames;
    private CardView goalGames;
    /**
     * Goals for the current week that match an application type, with no goal id repeated.
     */
    private List<Goal> applicationGoals;
    private ListView gameGoalList;
    private Box<CardPositions> cardPositionsBox;
    /**
     * CardPositions records for this user. savePreferences and onSaveInstanceState update these in
     * place and append new ones, so a card seen again matches its existing record on the next
     * save.
     */
    private List<CardPositions> savedPositions;
    private List<GoalApplication> appItems;
    private LinearLayout helpLayout;
    private Button helpButton;
    private Button dismissButton;
    private Box<UiEvent> uiEventBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_games);
        setTitle(R.string.goal_games);

        helpLayout = (LinearLayout) findViewById(R.id.games_help_layout);
        helpButton = (Button) findViewById(R.id.games_help_button);
        dismissButton = (Button) findViewById(R.id.games_dismiss_button);

        uiEventBox = ((GoalApp)getApplication()).getUiEventBox();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        noScores = (TextView) findViewById(R.id.no_scores_list);
        listAllTime = (TextView) findViewById(R.id.list_all_time);
        listYear = (TextView) findViewById(R.id.list_year);
        listMonth = (TextView) findViewById(R.id.list_month);
        listWeek = (TextView) findViewById(R.id.list_week);
        scoresList  = (ListView) findViewById(R.id.list_scores);
        goalApplicationList  = (ListView) findViewById(R.id.games_list);
        scoreGames = (CardView) findViewById(R.id.score_games_card);
        listGames = (CardView) findViewById(R.id.list_games);
        goalGames = (CardView) findViewById(R.id.goal_games_card);
        gameGoalList  = (ListView) findViewById(R.id.list_game_goals);

        gameScoreBox = ((GoalApp)getApplication()).getGameScoreBox();

        // Lets the scores list scroll inside a scrolling parent: on press the parent is told not
        // to intercept, and on release it may intercept again. Returning true marks the event
        // handled after the list has processed it itself.
        scoresList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent view to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent view to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                view.onTouchEvent(event);
                return true;
            }
        });

        goalApplicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tries to launch the installed package named by the application's intent name.
                // When no launch intent exists, it opens the Play Store details page for that
                // package, and a toast reports when nothing can handle the market URI.
                GoalApplication selectedApp = (GoalApplication) parent.getAdapter().getItem(position);
                Intent appIntent = getPackageManager()
                        .getLaunchIntentForPackage(selectedApp.getIntentName());
                if (appIntent != null) {
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(appIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + selectedApp.getIntentName()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getBaseContext(),
                                R.string.no_google_play, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // All stored applications, used both for the goal lookup below and for the application
        // list adapter.
        appItems = ((GoalApp)getApplication()).getGoalApplicationsBox().getAll();


        applicationGoals = new ArrayList<>();

        // Start of the current week. Goals are matched on its GMT form, scores on the date as it
        // is.
        Date weekStart = Utils.beginningOfWeek(new Date());

        Box<Goal> goalBox = ((GoalApp)getApplication()).getGoalBox();

        for (GoalApplication appItem : appItems) {

            // A goal belongs to an application when its type is the application type plus the
            // suffix Goal, e.g. type X gives XGoal, and its date equals this week's start in GMT.
            // Only the first match is taken.
            Goal goal = goalBox.query()
                    .equal(Goal_.type, appItem.getType()+ "Goal")
                    .equal(Goal_.date, Utils.toGmt(weekStart))
                    .build().findFirst();
            if (goal != null) {

                // Two applications of the same type return the same goal, so goals are kept once
                // by id.
                boolean exists = false;
                for (Goal g : applicationGoals) {
                    if (g.getId() == goal.getId()) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    applicationGoals.add(goal);
                }
            }
        }

        // Scores strictly after the week's start, shared by every goal in the loop below.
        List<GameScore> weekScores = gameScoreBox.query()
                .greater(GameScore_.timestamp, weekStart)
                .build().find();

        List<GameGoalProgress> gameGoalProgressList = new ArrayList<>();

        // For each goal, sums the points and counts the scores of its application type. The type
        // is recovered by cutting the four-character Goal suffix, e.g. XGoal of length 5 becomes
        // X, and is compared ignoring case. A goal with no matching scores yields 0 points and a
        // count of 0.
        for (Goal goal : applicationGoals) {

            int currentPoints = 0;
            int appsCount = 0;

            for (GameScore score : weekScores) {

                // Goal types are the application type followed by "Goal"
                if (score.getGoalApplication().getTarget().getType()
                        .equalsIgnoreCase(goal.getType().substring(0, goal.getType().length()-4))) {

                    appsCount++;
                    currentPoints = currentPoints + score.getScore();
                }
            }
            // Progress entry: application type, summed points, target truncated to int, and number
            // of scores.
            gameGoalProgressList.add(new GameGoalProgress(
                    goal.getType().substring(0, goal.getType().length()-4),
                    currentPoints, (int) goal.getTargetValue(), appsCount));
        }

        GameGoalAdapter goalAdapter = new GameGoalAdapter(this, gameGoalProgressList);
        gameGoalList.setAdapter(goalAdapter);
        Utils.setListViewHeightBasedOnChildren(gameGoalList);

        GoalApplicationAdapter adapter = new GoalApplicationAdapter(this, appItems);
        goalApplicationList.setAdapter(adapter);
        goalApplicationList.setVisibility(View.VISIBLE);
        Utils.setListViewHeightBasedOnChildren(goalApplicationList);

        // Starts at period 0 with the epoch as lower bound, so every score after it is listed.
        listPeriod = 0;

        Date timeFrom = new Date(0);
        displayList(timeFrom);


        scoreGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap is stored as a UiEvent and posted at once as a one-item list.
                UiEvent uiEvent = new UiEvent(new Date(), "Games activity: Change displayed scores' period");
                ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);

                List<UiEvent> uiEvents = new ArrayList<>();
                uiEvents.add(uiEvent);

                ((GoalApp) getApplication()).postUiEvent(uiEvents, GamesActivity.TAG);

                // Cycles 0, 1, 2, 3 and back to 0; e.g. a tap at 3 gives 0 and the all-time list.
                listPeriod++;
                if (listPeriod == 4) {
                    listPeriod = 0;
                }

                Date date = null;
                switch (listPeriod) {
                    case 0:
                        date = new Date(0);
                        break;

                    case 1:
                        date = Utils.beginningOfYear(new Date());
                        break;

                    case 2:
                        date = Utils.beginningOfMonth(new Date());
                        break;

                    case 3:
                        date = Utils.beginningOfWeek(new Date());
                        break;

                }

                displayList(date);
            }
        });

        // The three cards get the same long-click and drag listener classes, each card with its
        // own instances. The order they end in is read back from the parent by savePreferences.
        scoreGames.setOnLongClickListener(new MyLongClickListener());

        scoreGames.setOnDragListener(new MyDragListener());

        listGames.setOnLongClickListener(new MyLongClickListener());

        listGames.setOnDragListener(new MyDragListener());

        goalGames.setOnLongClickListener(new MyLongClickListener());

        goalGames.setOnDragListener(new MyDragListener());

        // Card order is stored per user, keyed by email and the card's view id. Each of the three
        // queries adds at most one record, so savedPositions holds zero to three entries.
        User user = ((GoalApp)getApplication()).getLoggedInUser();

        cardPositionsBox = ((GoalApp)getApplication()).getCardPositionsBox();

        Query<CardPositions> query = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, scoreGames.getId())
                .build();
        savedPositions = new ArrayList<>();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }

        query = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, listGames.getId())
                .build();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }

        query = cardPositionsBox.query()
                .equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, goalGames.getId())
                .build();
        if (query.findFirst() != null) {
            savedPositions.add(query.findFirst());
        }

        if (savedPositions == null) {

            savePreferences();
        } else {
            // Restore the saved order of the cards
            ViewGroup vg = (ViewGroup) scoreGames.getParent();

            boolean toSave = false;

            // cardIds maps each row to a card id. Rows are used as indexes, so a stored row must
            // lie between 0 and the child count minus one.
            int cardIds[] = new int[vg.getChildCount()];

            // The order is restored only when there is a record for every child. Otherwise the
            // current layout order is written as the new positions and onCreate ends here.
            if (savedPositions.size() == vg.getChildCount()) {
                for (CardPositions p : savedPositions) {
                    cardIds[p.getRow()] = p.getCardId();
                }

            } else {
                savePreferences();
                return;
            }

            // Each card is taken out of the parent in row order and kept in views, then re-added
            // in that order, so the parent ends up laid out by row. For example, rows list, goals,
            // scores re-add the cards as list, goals, scores.
            View views[] = new View[vg.getChildCount()];
            for (int i=0; i<cardIds.length; ++i) {
                views[i] = vg.getChildAt(vg.indexOfChild(findViewById(cardIds[i])));
                vg.removeView(findViewById(cardIds[i]));
            }

            for (int i=0; i<views.length; ++i) {
                // A stored card id that no longer resolves to a child yields null here. The other
                // cards are still added, and the positions are rewritten from what is shown.
                if (views[i] == null) {
                    toSave = true;
                    continue;
                }
                vg.addView(views[i]);
            }

            if (toSave) {
                savePreferences();
            }

        }
    }

    /**
     * Up in the action bar goes through onBackPressed, so the card order is saved the same way as
     * with the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        User user = ((GoalApp)getApplication()).getLoggedInUser();

        // Reads the card ids in their current order, stores them in the bundle for
        // onRestoreInstanceState, and writes the same order to the box.
        ViewGroup vg = (ViewGroup) scoreGames.getParent();

        int[] cardIds = new int[vg.getChildCount()];

        for (int i=0; i<cardIds.length; ++i) {
            cardIds[i] = vg.getChildAt(i).getId();
        }

        outState.putIntArray("cardIds", cardIds);

        boolean found = false;
        // Same update as savePreferences: a record matching a card id gets the card's current
        // index as its row, and a card with no record gets a new one appended to savedPositions.
        for (int i=0; i<cardIds.length; ++i) {
            found = false;
            for (CardPositions p : savedPositions) {
                if (p.getCardId() == cardIds[i]) {
                    p.setRow(i);
                    cardPositionsBox.put(p);
                    found = true;
                }
            }
            if (!found) {
                CardPositions positions = new CardPositions(user.getEmail(),
                        vg.getChildAt(i).getId());
                positions.setRow(i);
                savedPositions.add(positions);
                cardPositionsBox.put(positions);
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Rebuilds the card order from the bundle written by onSaveInstanceState. Each id is
        // looked up and its card removed, then all cards are re-added in the saved order before
        // the superclass restores view state.
        int[] cardIds = savedInstanceState.getIntArray("cardIds");

        ViewGroup vg = (ViewGroup) scoreGames.getParent();

        View views[] = new View[vg.getChildCount()];
        for (int i=0; i<cardIds.length; ++i) {
            views[i] = vg.getChildAt(vg.indexOfChild(findViewById(cardIds[i])));
            vg.removeView(findViewById(cardIds[i]));
        }
        for (int i=0; i<views.length; ++i) {
            vg.addView(views[i]);

        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Persists the current order of the cards: each child's index becomes the row of the record
     * with that view id. Every matching record is updated, so duplicates in savedPositions all
     * receive the same row.
     */
    public void savePreferences() {

        User user = ((GoalApp)getApplication()).getLoggedInUser();

        ViewGroup vg = (ViewGroup) scoreGames.getParent();
        boolean found = false;
        for (int i=0; i<vg.getChildCount(); ++i) {
            found = false;
            for (CardPositions p : savedPositions) {
                if (p.getCardId() == vg.getChildAt(i).getId()) {

                    p.setRow(i);
                    cardPositionsBox.put(p);
                    found = true;
                }
            }
            // A card without a record gets one for the logged-in user. It is kept in
            // savedPositions so the next save updates it instead of adding another.
            if (!found) {
                CardPositions positions = new CardPositions(user.getEmail(),
                        vg.getChildAt(i).getId());
                positions.setRow(i);
                savedPositions.add(positions);
                cardPositionsBox.put(positions);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The order is saved before the activity finishes.
        savePreferences();
        super.onBackPressed();
    }

    @Override
    public void onResume() {

        super.onResume();

        // isFirstLaunch also wires the help buttons while the flag is still set. When the flag is
        // cleared, the help panel is hidden.
        if (!isFirstLaunch()) {
            helpLayout.setVisibility(View.GONE);
        }

        // Each time the screen is shown, a view event is stored locally and posted under this
        // activity's tag.
        UiEvent uiEvent = new UiEvent(new Date(), "Games activity view");
        ((GoalApp)getApplication()).getUiEventBox().put(uiEvent);

        List<UiEvent> uiEvents = new ArrayList<>();
        uiEvents.add(uiEvent);

        ((GoalApp)getApplication()).postUiEvent(uiEvents, GamesActivity.TAG);
    }

    @Override
    public void onPause() {

        // Pairs with the view event in onResume and is recorded before the superclass pause runs.
        UiEvent uiEvent = new UiEvent(new Date(), "Games activity not viewed");
        ((GoalApp)getApplication()).getUiEventBox().put(uiEvent);

        List<UiEvent> uiEvents = new ArrayList<>();
        uiEvents.add(uiEvent);

        ((GoalApp)getApplication()).postUiEvent(uiEvents, TAG);

        super.onPause();
    }

    /**
     * Returns the first_games_launch flag, which defaults to true. While it is true, dismiss
     * clears the flag for good, logs the choice and hides the help. The help button only hides the
     * panel, so the panel shows again on the next resume.
     */
    private boolean isFirstLaunch() {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean firstTime = sharedPref.getBoolean("first_games_launch", true);
        if (firstTime) {

            final SharedPreferences.Editor editor = sharedPref.edit();

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    editor.putBoolean("first_games_launch", false);
                    editor.apply();

                    UiEvent uiEvent = new UiEvent(new Date(), "Disabled games view help");
                    uiEventBox.put(uiEvent);

                    List<UiEvent> uiEvents = new ArrayList<>();
                    uiEvents.add(uiEvent);

                    ((GoalApp)getApplication()).postUiEvent(uiEvents, GamesActivity.TAG);

                    helpLayout.setVisibility(View.GONE);

                }
            });

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpLayout.setVisibility(View.GONE);
                }
            });
        }
        return firstTime;
    }

    private void linkToPlayStore(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Loads scores newer than timeFrom, newest first, and shows the empty-state text instead of
     * the list when there are none. Each call replaces the adapter and the row click handler.
     */
    private void displayList(Date timeFrom) {
        List<GameScore> items = gameScoreBox.query()
                .greater(GameScore_.timestamp, timeFrom)
                .orderDesc(GameScore_.timestamp)
                .build().find();

        if (items.size() == 0) {
            noScores.setVisibility(View.VISIBLE);
            scoresList.setVisibility(View.GONE);

        } else {
            scoresList.setVisibility(View.VISIBLE);
            noScores.setVisibility(View.GONE);
        }

        ScoresAdapter adapter = new ScoresAdapter(this, items);
        scoresList.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(scoresList, 3);

        // Highlights the label of the current period and dims only the one before it in the cycle;
        // e.g. at 2 month is enlarged and year shrunk, and case 0 dims week since 3 precedes it.
        // Labels not touched keep their earlier style.
        switch (listPeriod) {
            case 0:
                listAllTime.setTextSize(20);
                listAllTime.setTextColor(getResources().getColor(R.color.active_option));
                listWeek.setTextSize(14);
                listWeek.setTextColor(getResources().getColor(R.color.other_options));
                break;

            case 1:
                listYear.setTextSize(20);
                listYear.setTextColor(getResources().getColor(R.color.active_option));
                listAllTime.setTextSize(14);
                listAllTime.setTextColor(getResources().getColor(R.color.other_options));
                break;

            case 2:
                listMonth.setTextSize(20);
                listMonth.setTextColor(getResources().getColor(R.color.active_option));
                listYear.setTextSize(14);
                listYear.setTextColor(getResources().getColor(R.color.other_options));
                break;

            case 3:
                listWeek.setTextSize(20);
                listWeek.setTextColor(getResources().getColor(R.color.active_option));
                listMonth.setTextSize(14);
                listMonth.setTextColor(getResources().getColor(R.color.other_options));
                break;
        }

        // Same launch-or-store behaviour as the application list, using the application linked to
        // the tapped score.
        scoresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GameScore selectedScore = (GameScore) parent.getAdapter().getItem(position);
                GoalApplication selectedApp =  selectedScore.getGoalApplication().getTarget();
                Intent appIntent = getPackageManager()
                        .getLaunchIntentForPackage(selectedApp.getIntentName());
                if (appIntent != null) {
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(appIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + selectedApp.getIntentName()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getBaseContext(),
                                R.string.no_google_play, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


}
