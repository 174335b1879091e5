/*
 * Shows a list of summary rows built from stored aggregated measurements, coin transactions, game
 * scores and goals, and lets the user pick a metric, a time span and a sort order. onCreate loads
 * the aggregated records once, newest first, and wires click listeners that only change the type,
 * duration or sortByValue fields before calling updateGui. updateGui restyles the selected icon
 * and span label, then calls dataFromAggregations, which clears and refills summaryData in place,
 * and finally hands the type to the adapter and notifies it. Each click therefore rebuilds every
 * row from the fields as they stand after that click.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.SummariesRecyclerAdapter;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction_;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.GameScore_;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.pojo.SummaryItem;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The selection lives in string fields that must match the switch labels in updateGui and
 * dataFromAggregations exactly. An unmatched type leaves every icon at base width and yields items
 * whose value and goal are never set, and an unmatched duration yields no items at all.
 */
public class SummariesActivity extends AppCompatActivity {

    /**
     * Metric shown: steps, climb, energy, active time, income, expenses or tasks, set by the icon
     * listeners. It starts as steps, which is what the first list built in onCreate uses.
     */
    private String type = "steps";
    /**
     * Span each row covers: day gives one row per aggregated record, while week, month and year
     * merge runs of consecutive records that fall in the same calendar period. Starts as day.
     */
    private String duration = "day";
    /**
     * When true, rows are ordered by value, largest first, after bucketing; when false they keep
     * the newest-first order of the loaded records. Toggled by sortButton.
     */
    private boolean sortByValue;
    private Button sortButton;

    /**
     * Loaded once in onCreate and never queried again, so records stored while the screen is open
     * appear only after it is recreated. The bucketing in dataFromAggregations depends on its
     * newest-first order.
     */
    private List<AggregatedMeasurement> aggregatedMeasurements;
    /**
     * The list object passed to the adapter in onCreate; dataFromAggregations clears and refills
     * this same instance rather than creating a new one, then the adapter is notified.
     */
    private List<SummaryItem> summaryData = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Declared as the base adapter type, so updateGui casts it to SummariesRecyclerAdapter to pass
     * the new type.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Metric selector icons; updateGui draws the selected one 1.5 times wider than the rest.
     */
    private ImageView stepsImage;
    private ImageView climbImage;
    private ImageView energyImage;
    private ImageView activeTimeImage;
    private ImageView incomeImage;
    private ImageView expensesImage;
    private ImageView tasksImage;

    /**
     * Span selector labels; updateGui enlarges and bolds the selected one.
     */
    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    private TextView yearText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summaries);
        setTitle(getString(R.string.main_menu_summaries));
        // The up arrow is enabled only when a support action bar exists; onSupportNavigateUp turns
        // its press into a back press.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The sort button starts in date order; each click flips the flag and rebuilds the whole
        // list, because sorting is applied inside dataFromAggregations rather than in the adapter.
        sortByValue = false;
        sortButton = (Button) findViewById(R.id.sort_button);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByValue = !sortByValue;
                updateGui();
            }
        });

        // Only records with aggregation type 3 are used, ordered by timestamp descending so index
        // 0 is the newest. The week, month and year loops rely on this order to find where one
        // period ends and the next begins.
        aggregatedMeasurements = ((GoalApp)getApplication()).getAggregatedMeasurementBox()
                .query().equal(AggregatedMeasurement_.aggregationType, 3).orderDesc(AggregatedMeasurement_.timestamp).build().find();

        // Runs before the adapter exists, so the first list uses the default steps and day
        // selection and the adapter receives an already filled list.
        dataFromAggregations();

        // Setup recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the initial type here; later type changes reach it only through setType
        // in updateGui.
        adapter = new SummariesRecyclerAdapter(summaryData, type, this);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        stepsImage = findViewById(R.id.steps_image);
        climbImage = findViewById(R.id.climb_image);
        energyImage = findViewById(R.id.energy_image);
        activeTimeImage = findViewById(R.id.active_time_image);
        incomeImage = findViewById(R.id.income_image);
        expensesImage = findViewById(R.id.expenses_image);
        tasksImage = findViewById(R.id.tasks_image);

        dayText = findViewById(R.id.day_button);
        weekText = findViewById(R.id.week_button);
        monthText = findViewById(R.id.month_button);
        yearText = findViewById(R.id.year_button);

        // Each icon listener only sets type and calls updateGui, which recomputes all rows, so
        // switching metrics reruns every database query in dataFromAggregations.
        stepsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "steps";
                updateGui();
            }
        });

        climbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "climb";
                updateGui();
            }
        });

        energyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "energy";
                updateGui();
            }
        });

        activeTimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "active time";
                updateGui();
            }
        });

        incomeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "income";
                updateGui();
            }
        });

        expensesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "expenses";
                updateGui();
            }
        });

        tasksImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "tasks";
                updateGui();
            }
        });

        // The span listeners work the same way, changing duration so the next rebuild groups the
        // records by a different period.
        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = "day";
                updateGui();
            }
        });

        weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = "week";
                updateGui();
            }
        });

        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = "month";
                updateGui();
            }
        });

        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = "year";
                updateGui();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Applies the current selection: updates the sort label, resets all icons and labels to normal
     * size and then enlarges the selected one, and only after that rebuilds the rows and notifies
     * the adapter. Resetting before highlighting is what removes the highlight from the previously
     * selected item.
     */
    private void updateGui() {

        // The button text names the active order, by value or by date.
        if (sortByValue) {
            sortButton.setText(getString(R.string.by_value));
        } else {
            sortButton.setText(getString(R.string.by_date));
        }

        // Base icon width is 30 dp converted to pixels for this screen; at a density of 2.0 that
        // is 60 px.
        int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());

        // Every icon goes back to the base width first so that only the selected one stays
        // enlarged.
        stepsImage.getLayoutParams().width = dim;
        climbImage.getLayoutParams().width = dim;
        energyImage.getLayoutParams().width = dim;
        activeTimeImage.getLayoutParams().width = dim;
        incomeImage.getLayoutParams().width = dim;
        expensesImage.getLayoutParams().width = dim;
        tasksImage.getLayoutParams().width = dim;

        // An unknown type matches no case, so all icons stay at the base width.
        switch (type) {
            case "steps":
                // Integer arithmetic runs left to right as (dim * 3) / 2, so 60 px becomes 90 px
                // and an odd 45 px becomes 67 px.
                stepsImage.getLayoutParams().width = dim * 3/2;
                break;
            case "climb":
                climbImage.getLayoutParams().width = dim * 3/2;
                break;
            case "energy":
                energyImage.getLayoutParams().width = dim * 3/2;
                break;
            case "active time":
                activeTimeImage.getLayoutParams().width = dim * 3/2;
                break;
            case "income":
                incomeImage.getLayoutParams().width = dim * 3/2;
                break;
            case "expenses":
                expensesImage.getLayoutParams().width = dim * 3/2;
                break;
            case "tasks":
                tasksImage.getLayoutParams().width = dim * 3/2;
                break;
        }

        // setTextSize with a plain number uses scaled pixels; all labels return to 14 and regular
        // weight before the selected one is set to 20 and bold.
        dayText.setTextSize(14);
        dayText.setTypeface(Typeface.DEFAULT);
        weekText.setTextSize(14);
        weekText.setTypeface(Typeface.DEFAULT);
        monthText.setTextSize(14);
        monthText.setTypeface(Typeface.DEFAULT);
        yearText.setTextSize(14);
        yearText.setTypeface(Typeface.DEFAULT);
        switch (duration) {
            case "day":
                dayText.setTextSize(20);
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "week":
                weekText.setTextSize(20);
                weekText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "month":
                monthText.setTextSize(20);
                monthText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "year":
                yearText.setTextSize(20);
                yearText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }

        // Rows are rebuilt before setType and notifyDataSetChanged so the adapter redraws with
        // both the new data and the matching type.
        dataFromAggregations();
        ((SummariesRecyclerAdapter) adapter).setType(type);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds summaryData from the loaded aggregated records for the current type and duration,
     * querying the goal, coin transaction and game score boxes for each record. Day mode makes one
     * item per record; the other modes merge consecutive records of the same period into one item.
     * It then sorts by value when asked and fills each item's delta. Each of the seven types runs
     * at least one query per record, so the cost grows with the number of stored records.
     */
    private void dataFromAggregations() {
        // Clearing first means that an unknown duration leaves the list empty.
        summaryData.clear();
        SummaryItem summaryItem = null;

        Goal goal;
        Box<Goal> goalBox = ((GoalApp)getApplication()).getGoalBox();
        Box<CoinTransaction> coinTransactionBox = ((GoalApp)getApplication()).getCoinTransactionBox();
        Box<GameScore> gameScoreBox = ((GoalApp)getApplication()).getGameScoreBox();
        Date from;
        Date to;
        // Counts the records merged into the current bucket for the running means; it is reset at
        // each new bucket and reused at the end as the delta loop index.
        int i = 0;
        // Uses the device's default time zone and locale to derive week, month and year numbers
        // from local dates.
        Calendar calendar = Calendar.getInstance();

        switch (duration) {
            case "day":
                // One item per record, kept in the list's newest-first order.
                for (AggregatedMeasurement agm : aggregatedMeasurements) {
                    summaryItem = new SummaryItem();
                    // The stored timestamp goes through Utils.gmtToLocal for display and for
                    // period math. Goal lookups pass this date through Utils.beginningOfDayGmt and
                    // need an exact match on Goal.date, so a goal stored under any other date
                    // value is not found.
                    summaryItem.setDate(Utils.gmtToLocal(agm.getTimestamp()));

                    // Metric types read a field of the record and look up a Daily goal; income,
                    // expenses and tasks instead query transactions or scores around the item's
                    // date and get no goal.
                    switch (type) {
                        case "steps":
                            summaryItem.setValue(agm.getSteps());
                            // findFirst gives null when no Daily StepsGoal matches that date, and
                            // the item's goal is then left unset.
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "StepsGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "climb":
                            // Climb takes the altitude-climbed field but pairs it with a
                            // FloorsClimbedGoal target.
                            summaryItem.setValue((float) agm.getAltitudeClimbed());
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "FloorsClimbedGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "energy":
                            summaryItem.setValue((float) agm.getMetMinutes());
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "METMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "active time":
                            // Active time is the sum of the five intensity time fields; for
                            // example 10 light, 5 moderate and 0 for the rest gives 15.
                            summaryItem.setValue((float) (agm.getLightTime() + agm.getModerateTime() + agm.getHeavyTime()
                                    + agm.getVeryHeavyTime() + agm.getExtremeTime()));
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "ActiveMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "income":
                            // from is one millisecond before the item's date, so greater() still
                            // includes a transaction stamped exactly at that date; to comes from
                            // Utils.changeDay(date, 1) and is excluded by less().
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .greater(CoinTransaction_.amount, 0.0).build().find()) {
                                // Only positive amounts are summed; for example transactions of 5
                                // and 3 add 8 to the fresh item's value.
                                summaryItem.setValue(summaryItem.getValue() + (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "expenses":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .less(CoinTransaction_.amount, 0.0).build().find()) {
                                // Expenses are the negative amounts, so subtracting them gives a
                                // positive total; amounts of -5 and -3 add 8.
                                summaryItem.setValue(summaryItem.getValue() - (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "tasks":
                            // Same time window as income, applied to game score timestamps.
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (GameScore gameScore :
                                    gameScoreBox.query().greater(GameScore_.timestamp, from)
                                            .less(GameScore_.timestamp, to)
                                            .build().find()) {
                                // Scores of every game in the window are added together, and day
                                // mode attaches no goal to them.
                                summaryItem.setValue(summaryItem.getValue() + gameScore.getScore());
                            }
                            goal = null;
                            break;
                        default:
                            goal = null;
                            break;
                    }
                    // In day mode only the four metric types can set a goal, so income, expenses
                    // and tasks rows never get one.
                    if (goal != null) {
                        summaryItem.setGoal((float) goal.getTargetValue());
                    }
                    summaryData.add(summaryItem);
                }
                break;
            case "week":

                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.setTime(new Date());
                // weekNow starts as the current week. If the newest record falls in this week, it
                // fills the item created next; otherwise the first record opens a new item and the
                // pre-made one is dropped unused.
                int weekNow = calendar.get(Calendar.WEEK_OF_YEAR);
                int week = weekNow;
                summaryItem = new SummaryItem();
                for (AggregatedMeasurement agm : aggregatedMeasurements) {
                    boolean newItem = false;
                    calendar.setTime(Utils.gmtToLocal(agm.getTimestamp()));
                    week = calendar.get(Calendar.WEEK_OF_YEAR);
                    // Records arrive newest first, so a bucket ends when the week number differs
                    // from the previous record's. Only consecutive records are merged.
                    // Weeks start on Monday, as in Utils.beginningOfWeek.
                    if (week != weekNow) {
                        // A new week number closes the previous item, which is already in
                        // summaryData, and starts a fresh item with its counter reset.
                        newItem = true;
                        weekNow = week;
                        summaryItem = new SummaryItem();
                        i = 0;
                    }
                    i++;
                    // Every record overwrites the date, so with records newest first each merged
                    // item ends up dated by its oldest record. That date also sets the transaction
                    // window and goal lookup for this record.
                    summaryItem.setDate(Utils.gmtToLocal(agm.getTimestamp()));
                    switch (type) {
                        case "steps":
                            // Running mean: after i records the value is the average so far. Steps
                            // of 100, 200 and 300 give 100, then (100*1+200)/2 = 150, then
                            // (150*2+300)/3 = 200, so metric rows show a daily average for the
                            // period.
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + agm.getSteps()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "StepsGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "climb":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getAltitudeClimbed()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "FloorsClimbedGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "energy":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getMetMinutes()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "METMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "active time":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) (agm.getLightTime()
                                    + agm.getModerateTime() + agm.getHeavyTime() + agm.getVeryHeavyTime()
                                    + agm.getExtremeTime())) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "ActiveMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "income":
                            // Money and task totals are summed, not averaged. Each record adds the
                            // transactions in the window starting at its own date, so a week with
                            // three records adds up three windows.
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .greater(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "expenses":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .less(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() - (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "tasks":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (GameScore gameScore :
                                    gameScoreBox.query().greater(GameScore_.timestamp, from)
                                            .less(GameScore_.timestamp, to)
                                            .build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + gameScore.getScore());
                            }
                            // For tasks the period goal combines a Weekly MemoryGoal and a Weekly
                            // TriviaGoal found for this record's date; a missing memory goal
                            // counts as 0.
                            double memoryScore = 0;
                            Goal memoryGoal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "MemoryGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (memoryGoal != null) {
                                memoryScore = memoryGoal.getTargetValue();
                            }
                            // When no TriviaGoal matches, goal stays null and the memory goal
                            // found above is not counted at all.
                            goal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "TriviaGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (goal != null) {
                                // This changes only the loaded Goal object; nothing in this method
                                // writes it back to the box, so the stored target stays as it was.
                                goal.setTargetValue(memoryScore + goal.getTargetValue());
                            }
                            break;
                        default:
                            goal = null;
                            break;
                    }
                    // Task goals add up, so combined goals of 50 and 30 on two records give 80.
                    // Other goals use the same running mean as the value, but i also counts
                    // records with no goal: goals 1000, none and 400 over three records give 1000,
                    // then unchanged, then (1000*2+400)/3 = 800.
                    if (goal != null) {
                        if (type.equals("tasks")) {
                            summaryItem.setGoal(summaryItem.getGoal() + (float) goal.getTargetValue());
                        } else {
                            summaryItem.setGoal((summaryItem.getGoal() * (i - 1) + (float) goal.getTargetValue()) / i);
                        }
                    }
                    // The first item is appended. Later records of the same bucket put the same
                    // object back into the last slot, which changes nothing, while a record that
                    // opened a new bucket appends it.
                    if (newItem || summaryData.size() == 0) {
                        summaryData.add(summaryItem);
                    } else {
                        summaryData.set(summaryData.size()-1, summaryItem);
                    }
                }
                break;
            case "month":

                // Months are compared by Calendar.MONTH alone, starting from the current month,
                // with the same new-bucket logic as the week loop.
                calendar.setTime(new Date());
                int monthNow = calendar.get(Calendar.MONTH);
                int month = monthNow;
                summaryItem = new SummaryItem();
                for (AggregatedMeasurement agm : aggregatedMeasurements) {
                    boolean newItem = false;
                    calendar.setTime(Utils.gmtToLocal(agm.getTimestamp()));
                    month = calendar.get(Calendar.MONTH);
                    if (month != monthNow) {
                        newItem = true;
                        monthNow = month;
                        summaryItem = new SummaryItem();
                        i = 0;
                    }
                    i++;
                    // As in the week loop, the item keeps the date of the oldest record merged so
                    // far.
                    summaryItem.setDate(Utils.gmtToLocal(agm.getTimestamp()));
                    switch (type) {
                        case "steps":
                            // A daily average over the month's consecutive records, using the same
                            // running mean as the week loop.
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + agm.getSteps()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "StepsGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "climb":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getAltitudeClimbed()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "FloorsClimbedGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "energy":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getMetMinutes()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "METMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "active time":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) (agm.getLightTime()
                                    + agm.getModerateTime() + agm.getHeavyTime() + agm.getVeryHeavyTime()
                                    + agm.getExtremeTime())) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "ActiveMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "income":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            // Each record adds the positive transactions in the window starting at
                            // its own date, so the month row is the sum of those windows.
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .greater(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "expenses":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .less(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() - (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        // Task goals here still come from Weekly goal entries matched to each
                        // record's date and are summed over every record in the month.
                        case "tasks":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (GameScore gameScore :
                                    gameScoreBox.query().greater(GameScore_.timestamp, from)
                                            .less(GameScore_.timestamp, to)
                                            .build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + gameScore.getScore());
                            }
                            double memoryScore = 0;
                            Goal memoryGoal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "MemoryGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (memoryGoal != null) {
                                memoryScore = memoryGoal.getTargetValue();
                            }
                            goal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "TriviaGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (goal != null) {
                                goal.setTargetValue(memoryScore + goal.getTargetValue());
                            }
                            break;
                        default:
                            goal = null;
                            break;
                    }
                    if (goal != null) {
                        if (type.equals("tasks")) {
                            summaryItem.setGoal(summaryItem.getGoal() + (float) goal.getTargetValue());
                        } else {
                            summaryItem.setGoal((summaryItem.getGoal() * (i - 1) + (float) goal.getTargetValue()) / i);
                        }
                    }
                    // Same add-or-replace rule as the week loop: only a new month appends a row.
                    if (newItem || summaryData.size() == 0) {
                        summaryData.add(summaryItem);
                    } else {
                        summaryData.set(summaryData.size()-1, summaryItem);
                    }
                }
                break;
            case "year":

                // Years are compared by Calendar.YEAR, starting from the current year, with the
                // same bucketing as the other spans.
                calendar.setTime(new Date());
                int yearNow = calendar.get(Calendar.YEAR);
                int year = yearNow;
                summaryItem = new SummaryItem();
                for (AggregatedMeasurement agm : aggregatedMeasurements) {
                    boolean newItem = false;
                    calendar.setTime(Utils.gmtToLocal(agm.getTimestamp()));
                    year = calendar.get(Calendar.YEAR);
                    if (year != yearNow) {
                        newItem = true;
                        yearNow = year;
                        summaryItem = new SummaryItem();
                        i = 0;
                    }
                    i++;
                    summaryItem.setDate(Utils.gmtToLocal(agm.getTimestamp()));
                    switch (type) {
                        case "steps":
                            // A running mean of the daily values over all consecutive records in
                            // the year.
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + agm.getSteps()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "StepsGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "climb":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getAltitudeClimbed()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "FloorsClimbedGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "energy":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) agm.getMetMinutes()) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "METMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "active time":
                            summaryItem.setValue((summaryItem.getValue() * (i - 1) + (float) (agm.getLightTime()
                                    + agm.getModerateTime() + agm.getHeavyTime() + agm.getVeryHeavyTime()
                                    + agm.getExtremeTime())) / i);
                            goal = goalBox.query().equal(Goal_.durationType, "Daily")
                                    .equal(Goal_.type, "ActiveMinutesGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            break;
                        case "income":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .greater(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        case "expenses":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (CoinTransaction transaction :
                                    coinTransactionBox.query().greater(CoinTransaction_.timestamp, from)
                                            .less(CoinTransaction_.timestamp, to)
                                            .less(CoinTransaction_.amount, 0.0).build().find()) {
                                summaryItem.setValue(summaryItem.getValue() - (float) transaction.getAmount());
                            }
                            goal = null;
                            break;
                        // Task totals and goals add up over every record in the year, the goals
                        // still coming from Weekly entries matched per date.
                        case "tasks":
                            from = new Date(summaryItem.getDate().getTime() - 1);
                            to = Utils.changeDay(summaryItem.getDate(), 1);
                            for (GameScore gameScore :
                                    gameScoreBox.query().greater(GameScore_.timestamp, from)
                                            .less(GameScore_.timestamp, to)
                                            .build().find()) {
                                summaryItem.setValue(summaryItem.getValue() + gameScore.getScore());
                            }
                            double memoryScore = 0;
                            Goal memoryGoal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "MemoryGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (memoryGoal != null) {
                                memoryScore = memoryGoal.getTargetValue();
                            }
                            goal = goalBox.query().equal(Goal_.durationType, "Weekly")
                                    .equal(Goal_.type, "TriviaGoal")
                                    .equal(Goal_.date, Utils.beginningOfDayGmt(summaryItem.getDate()))
                                    .build().findFirst();
                            if (goal != null) {
                                goal.setTargetValue(memoryScore + goal.getTargetValue());
                            }
                            break;
                        default:
                            goal = null;
                            break;
                    }
                    if (goal != null) {
                        if (type.equals("tasks")) {
                            summaryItem.setGoal(summaryItem.getGoal() + (float) goal.getTargetValue());
                        } else {
                            summaryItem.setGoal((summaryItem.getGoal() * (i - 1) + (float) goal.getTargetValue()) / i);
                        }
                    }
                    // Only a change of year appends a row; otherwise the last row is refreshed in
                    // place.
                    if (newItem || summaryData.size() == 0) {
                        summaryData.add(summaryItem);
                    } else {
                        summaryData.set(summaryData.size()-1, summaryItem);
                    }
                }
                break;
        }

        // Sorting happens after bucketing and before the deltas, so deltas compare neighbours in
        // the displayed order; the negated compare puts the largest value first.
        if (sortByValue) {
            Collections.sort(summaryData, (i1, i2) -> - Float.compare(i1.getValue(), i2.getValue()));
        }

        // Each item's delta is its difference from the item that follows it
        if (!summaryData.isEmpty()) {
            SummaryItem nextItem;
            summaryItem = summaryData.get(0);
            // Walks neighbouring pairs: values 300, 200 and 250 give deltas of 100 and -50. In
            // date order the following item is the older one, and in value order every delta is
            // zero or more. The last item's delta is never set here, so it keeps whatever a fresh
            // item holds.
            for (i = 1; i < summaryData.size(); i++) {
                nextItem = summaryData.get(i);
                summaryItem.setDelta(summaryItem.getValue() - nextItem.getValue());
                summaryItem = nextItem;
            }
        }
    }
}
