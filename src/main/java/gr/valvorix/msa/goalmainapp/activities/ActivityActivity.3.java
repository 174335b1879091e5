/*
 * Shows the physical-activity cards (active minutes, steps, climb, energy, heart rate). Their
 * order and expanded state are kept per user in an ObjectBox box of CardPositions, and their
 * figures are refreshed from local measurements and server step aggregations. onResume logs a UI
 * event and registers with EventBus. It then shows the newest Measurement and, when the app does
 * not track activity itself, starts a Handler loop that asks for aggregated steps every minute.
 * onPause undoes each of those steps. Main-thread EventBus handlers store aggregation results,
 * redraw the daily steps ring, roll chart windows forward and route measurements to the display
 * methods by tag.
 */
package gr.valvorix.msa.goalmainapp.activities;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.MeasurementEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import io.objectbox.Box;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityActivity extends AppCompatActivity{

    private static final String TAG;

    private User user;

    /**
     * Expanded state of each card's chart section, copied into CardPositions.setExpanded whenever
     * positions are saved.
     */
    private boolean displayActivityIntensity = false;
    private boolean displayStepChart = false;
    private boolean displayFloorChart = false;
    private boolean displayEnergyChart = false;
    private boolean displayVitalsCharts = false;

    /**
     * Handed back to MainActivity as the "steps" extra in onBackPressed.
     */
    private int stepCount;
    private TextView stepRate;
    private TextView stepsGoal;

    private CardView activeMinutesCard;
    private CardView stepsCard;
    private CardView climbCard;
    private CardView energyCard;
    private CardView heartRateCard;

    private Box<CardPositions> cardPositionsBox;
    /**
     * In-memory mirror of the rows in cardPositionsBox. Both save paths look entries up here by
     * card id and append new ones, so a later save updates a row instead of inserting a second one
     * for the same card.
     */
    private List<CardPositions> savedPositions;

    /**
     * Target canvas for the steps ring; the ring is drawn first and stepsResourceBitmap is drawn
     * over it before the result goes into stepsImage.
     */
    private Bitmap stepsBitmap;
    private Bitmap stepsResourceBitmap;
    private ImageView stepsImage;

    /**
     * Both are created only in onResume when the app is not tracking activity itself, and are used
     * by onPause only under the same condition.
     */
    private Runnable updateAggregationsRunnable = null;
    private Handler repetitionHandler;

    private TextView steps;

    private Box<UiEvent> uiEventBox;

    private LinearLayout helpLayout;
    private Button dismissButton;
    private Button helpButton;

    /**
     * Time window of the steps chart. includesNow marks a window that contains the current time,
     * so the chart is redrawn on resume and the window is rolled forward in onMeasurementEvent.
     * The type selects the unit used for that roll.
     */
    private Date stepsIntervalStart;
    private Date stepsIntervalEnd;
    private boolean stepsIntervalIncludesNow;
    private int stepsIntervalType;

    private Date altitudeIntervalStart;
    private Date altitudeIntervalEnd;
    private boolean altitudeIntervalIncludesNow;
    private int altitudeIntervalType;

    private Date energyIntervalStart;
    private Date energyIntervalEnd;
    private boolean energyIntervalIncludesNow;
    private int energyIntervalType;

    private Date intensityIntervalStart;
    private Date intensityIntervalEnd;
    private boolean intensityIntervalIncludesNow;
    private int intensityIntervalType;

    /**
     * Up navigation goes through onBackPressed, so the card layout is persisted and MainActivity
     * is restarted with the step count instead of a plain parent navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Writes the current card order into the bundle for onRestoreInstanceState and also
        // persists it with the expanded flags, so the same layout outlives the process.
        super.onSaveInstanceState(outState);

        User user = ((GoalApp) getApplication()).getUser();

        //An array showing the correct order of the id values of the cards
        int[] cardIds;

        // All cards are taken to share stepsCard's parent. A card's index in that parent becomes
        // its row, for example the third child gets row 2.
        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();
        cardIds = new int[stepsCardParent.getChildCount()];

        for(int i=0; i < cardIds.length; i++)
        {
            cardIds[i] = stepsCardParent.getChildAt(i).getId();
        }

        outState.putIntArray("cardIds", cardIds);


        //Saving to CardPositions
        for(int i=0; i < cardIds.length; i++)
        {
            // Unlike savePreferences there is no break after a match, so every list entry carrying
            // this card id is updated and put.
            boolean inDB = false;
            for(CardPositions pos : savedPositions)
            {
                if(pos.getCardId() == cardIds[i])
                {
                    inDB = true;
                    pos.setRow(i);
                    // Maps the card id to its display flag. A child matching none of the five
                    // cards keeps whatever expanded value it already had.
                    if(pos.getCardId() == activeMinutesCard.getId()) pos.setExpanded(displayActivityIntensity);
                    else if(pos.getCardId() == stepsCard.getId()) pos.setExpanded(displayStepChart);
                    else if(pos.getCardId() == climbCard.getId()) pos.setExpanded(displayFloorChart);
                    else if(pos.getCardId() == energyCard.getId()) pos.setExpanded(displayEnergyChart);
                    else if(pos.getCardId() == heartRateCard.getId()) pos.setExpanded(displayVitalsCharts);
                    cardPositionsBox.put(pos);
                }
            }
            if(!inDB)
            {
                // A card seen for the first time gets a row keyed by the user's email and its view
                // id. It is added to savedPositions so the next save finds it by id.
                CardPositions position = new CardPositions(user.getEmail(), stepsCardParent.getChildAt(i).getId());
                position.setRow(i);
                if(position.getCardId() == activeMinutesCard.getId()) position.setExpanded(displayActivityIntensity);
                else if(position.getCardId() == stepsCard.getId()) position.setExpanded(displayStepChart);
                else if(position.getCardId() == climbCard.getId()) position.setExpanded(displayFloorChart);
                else if(position.getCardId() == energyCard.getId()) position.setExpanded(displayEnergyChart);
                else if(position.getCardId() == heartRateCard.getId()) position.setExpanded(displayVitalsCharts);
                savedPositions.add(position);
                cardPositionsBox.put(position);
            }

        }
    }

    /**
     * Reorders the cards to the saved order by detaching each saved id in turn and then
     * re-appending them in that order. Example: current children A,B,C with saved [B,A,C] are all
     * removed, then B, A and C are added back. It assumes the saved array lists every current
     * child, so both lengths match.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        //Retrieving the correctly placed views
        int[] cardIds = savedInstanceState.getIntArray("cardIds");

        //Saving the views in an array of views
        View[] childViews;
        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();
        childViews = new View[stepsCardParent.getChildCount()];

        for(int i = 0; i < cardIds.length; i++)
        {
            // getChildAt(indexOfChild(view)) returns the view itself; it must be captured before
            // removeView detaches it.
            childViews[i] = stepsCardParent.getChildAt(stepsCardParent.indexOfChild(findViewById(cardIds[i])));
            stepsCardParent.removeView(findViewById(cardIds[i]));
        }

        //Restoring the correct ordering of the elements
        for(int i = 0; i < childViews.length; i++)
        {
            stepsCardParent.addView(childViews[i]);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Same persistence as in onSaveInstanceState, but it walks the parent's children directly and
     * stops at the first matching entry for each card.
     */
    public void savePreferences()
    {
        User user = ((GoalApp) getApplication()).getUser();

        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();

        for(int i=0; i < stepsCardParent.getChildCount(); i++)
        {
            boolean inDB = false;
            for(CardPositions pos : savedPositions)
            {
                if(pos.getCardId() == stepsCardParent.getChildAt(i).getId())
                {
                    inDB = true;
                    pos.setRow(i);
                    if(pos.getCardId() == activeMinutesCard.getId()) pos.setExpanded(displayActivityIntensity);
                    else if(pos.getCardId() == stepsCard.getId()) pos.setExpanded(displayStepChart);
                    else if(pos.getCardId() == climbCard.getId()) pos.setExpanded(displayFloorChart);
                    else if(pos.getCardId() == energyCard.getId()) pos.setExpanded(displayEnergyChart);
                    else if(pos.getCardId() == heartRateCard.getId()) pos.setExpanded(displayVitalsCharts);
                    cardPositionsBox.put(pos);
                    break;
                }
            }
            if(!inDB)
            {
                CardPositions position = new CardPositions(user.getEmail(), stepsCardParent.getChildAt(i).getId());
                position.setRow(i);
                if(position.getCardId() == activeMinutesCard.getId()) position.setExpanded(displayActivityIntensity);
                else if(position.getCardId() == stepsCard.getId()) position.setExpanded(displayStepChart);
                else if(position.getCardId() == climbCard.getId()) position.setExpanded(displayFloorChart);
                else if(position.getCardId() == energyCard.getId()) position.setExpanded(displayEnergyChart);
                else if(position.getCardId() == heartRateCard.getId()) position.setExpanded(displayVitalsCharts);
                savedPositions.add(position);
                cardPositionsBox.put(position);
            }

        }

        Log.i("Saved pos activity:", savedPositions.toString());
    }

    /**
     * Layout is saved before leaving. MainActivity is then started with the current step count,
     * and this activity is finished so it is not left underneath it.
     */
    @Override
    public void onBackPressed()
    {
        savePreferences();
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.putExtra("steps", stepCount);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // isFirstLaunch also wires the help buttons when the help has not been dismissed, so it
        // has to run on every resume. Otherwise the help panel is hidden.
        if ( !isFirstLaunch() ) {
            helpLayout.setVisibility(View.GONE);
        }

        // Each view is stored locally and posted through the app, paired with the "not viewed"
        // event logged in onPause.
        UiEvent event = new UiEvent(new Date(), "Physical activity view");
        ((GoalApp) getApplication()).getUiEventBox().put(event);
        List<UiEvent> list = new ArrayList<>();
        list.add(event);
        ((GoalApp) getApplication()).postUiEvent(list, TAG);

        // Must stay paired with the unregister in onPause, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);

        ((GoalApp) getApplication()).setActivityActivityResumed(true);

        // The newest measurement is the one with the highest id. With none stored, the cards keep
        // their current content.
        Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
        if(measurement != null)
        {
            displaySteps(measurement);
            displayClimb(measurement);
            displayOtherMeasurements(measurement);
        }


        // Only charts whose window contains the present are redrawn, since past windows cannot
        // have gained data.
        if(stepsIntervalIncludesNow) displayStepsChart();

        if(altitudeIntervalIncludesNow) displayAltitudeChart();

        if(energyIntervalIncludesNow) displayEnergyChart();

        if(intensityIntervalIncludesNow) displayIntensityChart();


        // Without the app's own tracking, steps come from server aggregations, which this loop
        // keeps polling.
        if(!((GoalApp) getApplication()).isOwnActivityTracking())
        {

            repetitionHandler = new Handler();
            updateAggregationsRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposting first keeps the one-minute cadence whether or not a request is
                    // made in this round, for example while offline.
                    repetitionHandler.postDelayed(updateAggregationsRunnable, 60000);
                    int connectionType = ((GoalApp) getApplication()).availableNetworkType();
                    // A request goes out only on Wi-Fi, or on mobile data when the mobile data
                    // usage setting is not "Never".
                    if ((connectionType == ConnectivityManager.TYPE_WIFI) || (connectionType == ConnectivityManager.TYPE_MOBILE && !((GoalApp) getApplication()).getMobileDataUsage().equals("Never"))) {
                        // The newest stored aggregation of type 1 marks where to resume. With none
                        // stored, fetching starts at the beginning of today, and a stored
                        // timestamp is converted from GMT to local time first.
                        AggregatedMeasurement aggregatedMeasurement = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, 1).orderDesc(AggregatedMeasurement_.timestamp).build().findFirst();
                        Date startingDate;
                        if(aggregatedMeasurement == null) startingDate = Utils.beginningOfDay(new Date());
                        else startingDate = Utils.gmtToLocal(aggregatedMeasurement.getTimestamp());
                        ((GoalApp) getApplication()).getAggregatedActivities(startingDate, "Steps", "Aggregated RRD Activity Coach steps");
                    }
                }
            };
            // The first run is immediate; later runs follow every 60000 ms.
            repetitionHandler.post(updateAggregationsRunnable);
        }
    }

    @Override
    public void onPause()
    {
        UiEvent event = new UiEvent(new Date(), "Physical activity not viewed");
        ((GoalApp) getApplication()).getUiEventBox().put(event);
        List<UiEvent> list = new ArrayList<>();
        list.add(event);
        ((GoalApp) getApplication()).postUiEvent(list, TAG);

        ((GoalApp) getApplication()).setActivityActivityResumed(false);

        EventBus.getDefault().unregister(this);

        // Checked with the same flag as in onResume, which is the only place the handler and
        // runnable are created.
        if(!((GoalApp) getApplication()).isOwnActivityTracking())
            repetitionHandler.removeCallbacks(updateAggregationsRunnable);

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAggregationReportEvent(AggregationReportEvent event) {
        // Only responses requested by the polling loop in onResume are handled; other tags are
        // ignored.
        if(event.getTag().equals("Aggregated RRD Activity Coach steps"))
        {

            Box<AggregatedMeasurement> aggregatedMeasurementBox = ((GoalApp) getApplication()).getAggregatedMeasurementBox();
            List<AggregationResponse> responses = event.getAggregationResponses();
            for(AggregationResponse aggregationResponse : responses)
            {
                AggregatedMeasurement measurement = new AggregatedMeasurement(aggregationResponse);
                // Upsert on (timestamp, aggregationType): copying the existing id makes put
                // overwrite that row instead of adding a duplicate.
                AggregatedMeasurement inDatabase = aggregatedMeasurementBox.query().equal(AggregatedMeasurement_.timestamp, measurement.getTimestamp())
                        .equal(AggregatedMeasurement_.aggregationType, measurement.getAggregationType()).build().findFirst();
                if(inDatabase != null)
                {
                    measurement.setId(inDatabase.getId());
                }
                aggregatedMeasurementBox.put(measurement);

                // Type 3 aggregations feed the daily steps card. The target is today's daily
                // StepsGoal (GMT day start) if one exists, otherwise 6000.
                if(measurement.getAggregationType() == 3)
                {
                    Goal goal = ((GoalApp) getApplication()).getGoalBox().query().equal(Goal_.type, "StepsGoal").equal(Goal_.date, Utils.beginningOfDayGmt(new Date())).equal(Goal_.durationType, "Daily").build().findFirst();
                    int target = 6000;
                    if(goal != null)
                    {
                        target = (int) goal.getTargetValue();
                    }
                    int steps = measurement.getSteps();
                    // An aggregation for any day other than today's GMT start counts as 0 steps,
                    // so a stale daily total is never shown as today's.
                    if(measurement.getTimestamp().getTime() != Utils.beginningOfDayGmt(new Date()).getTime()) steps = 0;
                    this.steps.setText(NumberFormat.getInstance().format(steps));
                    // Aggregated data carries no rate, so the rate always reads 0.
                    stepRate.setText(String.format(getString(R.string.steps_per_min), 0));
                    stepsGoal.setText(String.format(getString(R.string.steps_goal), target));
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Canvas canvas = new Canvas(stepsBitmap);
                    // The ring angle is steps × 360 / target, rounded. For example, 4500 steps
                    // against 6000 gives 270 degrees. Steps above the target give more than 360,
                    // such as 9000 giving 540, and that value is passed on unchanged.
                    drawPercentage(paint, canvas, (int) (Math.round(((double) steps) * 360.0 / ((double) target))));
                    // Drawn after the ring so the resource image lies on top of it.
                    canvas.drawBitmap(stepsResourceBitmap, 0, 0, paint);
                    stepsImage.setImageBitmap(stepsBitmap);

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeasurementEvent(MeasurementEvent event) {

        // Interval types: 0 = day, 1 = week, 2 = month, 3 = year
        if(stepsIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= stepsIntervalEnd.getTime())
        {
            if(stepsIntervalType == 0)
            {
                stepsIntervalStart = Utils.changeDay(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeDay(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 1)
            {
                stepsIntervalStart = Utils.changeWeek(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeWeek(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 2)
            {
                stepsIntervalStart = Utils.changeMonth(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeMonth(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 3)
            {
                stepsIntervalStart = Utils.changeYear(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeYear(stepsIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the altitude chart window.
        if(altitudeIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= altitudeIntervalEnd.getTime())
        {
            if(altitudeIntervalType == 0)
            {
                altitudeIntervalStart = Utils.changeDay(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeDay(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 1)
            {
                altitudeIntervalStart = Utils.changeWeek(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeWeek(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 2)
            {
                altitudeIntervalStart = Utils.changeMonth(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeMonth(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 3)
            {
                altitudeIntervalStart = Utils.changeYear(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeYear(altitudeIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the energy chart window.
        if(energyIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= energyIntervalEnd.getTime())
        {
            if(energyIntervalType == 0)
            {
                energyIntervalStart = Utils.changeDay(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeDay(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 1)
            {
                energyIntervalStart = Utils.changeWeek(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeWeek(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 2)
            {
                energyIntervalStart = Utils.changeMonth(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeMonth(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 3)
            {
                energyIntervalStart = Utils.changeYear(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeYear(energyIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the intensity chart window.
        if(intensityIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= intensityIntervalEnd.getTime())
        {
            if(intensityIntervalType == 0)
            {
                intensityIntervalStart = Utils.changeDay(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeDay(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 1)
            {
                intensityIntervalStart = Utils.changeWeek(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeWeek(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 2)
            {
                intensityIntervalStart = Utils.changeMonth(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeMonth(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 3)
            {
                intensityIntervalStart = Utils.changeYear(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeYear(intensityIntervalEnd, 1);
            }
        }

        // "MeasurementService DB" refreshes every card, the steps tag refreshes only steps, and
        // the pressure tag refreshes only climb.
        if(event.getTag().equals("MeasurementService DB") || event.getTag().equals("MeasurementService steps")) displaySteps(event.getMeasurement());
        if(event.getTag().equals("MeasurementService DB") || event.getTag().equals("MeasurementService pressure")) displayClimb(event.getMeasurement());
        if(event.getTag().equals("MeasurementService DB")) displayOtherMeasurements(event.getMeasurement());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Reacts only to logins started from this screen and pushes the user field to the server
        // under the tag "ActivityActivity update".
        if(event.getTag().equals("ActivityActivity login"))
        {
            Log.i(TAG, "Updating user name info");
            ((GoalApp) getApplication()).updateUser(new UserCreateResponse(user), "ActivityActivity update");
        }
    }

    /**
     * Reads the help flag, which defaults to true, and returns the value read before any click.
     * While it is true, dismiss saves false, logs a UI event and hides the panel. The help button
     * only hides the panel, so the help shows again on the next resume.
     */
    private boolean isFirstLaunch()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirst = pref.getBoolean("first_activity_launch", true);
        if(isFirst)
        {
            final SharedPreferences.Editor editor = pref.edit();
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_activity_launch", false);
                    editor.apply();
                    UiEvent event = new UiEvent(new Date(), "Disabled activities view help");
                    uiEventBox.put(event);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(event);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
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
        return isFirst;
    }
}
