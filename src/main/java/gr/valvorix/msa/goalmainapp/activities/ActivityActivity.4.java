/*
 * Shows a daily activity dashboard with four progress rings: steps, meters climbed, active minutes
 * and energy. Each ring compares today's value from a Measurement with the matching daily Goal
 * stored for today, or with a fixed default when no goal is stored. displaySteps, displayClimb and
 * displayOtherMeasurements each take the same Measurement and redraw their own ring.
 * displayOtherMeasurements also refreshes any chart whose selected interval contains the present
 * moment. Energy is shown either in MET minutes or in kcal. Two first-time help prompts save their
 * dismissal in shared preferences and record it as a UiEvent.
 */
package gr.valvorix.msa.goalmainapp.activities;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;

import io.objectbox.Box;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds the view references, the bitmaps and the per-card interval state that the display methods
 * read and redraw whenever a new Measurement is shown.
 */
public class ActivityActivity extends AppCompatActivity {

    private static final String TAG;

    private LinearLayout helpLayout;
    private TextView helpText;
    private Button dismissButton;
    private Button helpButton;

    private TextView steps;
    private TextView stepRate;
    private TextView stepsGoal;
    private TextView climb;
    private TextView altitude;
    private TextView metersClimbedGoal;

    /**
     * For each ring, the plain Bitmap is the drawing target that gets the progress arc, and the
     * resource bitmap is then painted over it before the result goes to the ImageView.
     */
    private Bitmap stepsBitmap;
    private Bitmap stepsResourceBitmap;
    private ImageView stepsImage;
    /**
     * Last step count shown, after it has been raised to at least initialStepCount.
     */
    private int stepCount;

    /**
     * When true, displayOtherMeasurements redraws the steps chart on every new measurement; the
     * altitude, energy and intensity flags below work the same way for their charts.
     */
    private boolean stepsIntervalIncludesNow;

    private Bitmap climbBitmap;
    private Bitmap climbResourceBitmap;
    private ImageView climbImage;

    private boolean altitudeIntervalIncludesNow;

    private TextView totalActiveMinutes;
    private TextView totalActiveMinutesGoal;
    private TextView textEnergyGoal;
    private TextView energy;
    private TextView metUnit;
    private TextView caloriesUnit;

    private boolean energyIntervalIncludesNow;

    private Bitmap activeBitmap;
    private Bitmap activeResourceBitmap;
    private ImageView activeImage;
    /**
     * Kept from the last measurement so displayEnergy can redraw the energy card in the other unit
     * without waiting for new data.
     */
    private double metMinutes;
    private Bitmap energyBitmap;
    private Bitmap energyResourceBitmap;
    private ImageView energyImage;

    private boolean energyInMet;
    /**
     * Always in MET minutes; displayEnergy converts it to kcal only for display.
     */
    private double energyGoal;

    private TextView intensityIntervalDisplay;
    private TextView timePerIntensity;
    private BarChart activityClassificationChart;
    /**
     * Chooses the branch in displayIntensityChart that sets the units and the label format.
     */
    private int intensityIntervalType;
    /**
     * Start is inclusive and end is exclusive in the query that displayIntensityChart runs.
     */
    private Date intensityIntervalStart;
    private Date intensityIntervalEnd;
    private boolean intensityIntervalIncludesNow;

    private Box<UiEvent> uiEventBox;
    /**
     * Lower bound for the displayed step count, valid only on the day of year held in
     * dayOfInitialStepCount; displaySteps sets it to zero on any other day.
     */
    private int initialStepCount;
    private int dayOfInitialStepCount;

    /**
     * When false, displayIntensityChart returns without touching the chart or its labels.
     */
    private boolean displayActivityIntensity = false;
    private boolean displayEnergyChart = false;

    /**
     * Reads the flag with a default of true, so on first use this returns true and sets up the
     * help texts and buttons. The dismiss button saves false, stores a UiEvent locally, posts it
     * and hides the layout. The help button only hides the layout. The value returned is the one
     * read before any click, so it stays true until dismiss has been tapped.
     */
    private boolean isFirstCardExpanded() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstActivityCardExpand = sharedPreferences.getBoolean("first_activity_expanded", true);
        if (firstActivityCardExpand) {
            helpLayout.setVisibility(View.GONE);
            // The editor is captured by the listener and written only when dismiss is clicked;
            // apply() saves the change in the background.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            helpText.setText(R.string.help_activity_expanded);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_activity_expanded", false);
                    editor.apply();

                    // The event is saved in uiEventBox first and then posted to GoalApp as a
                    // one-element list tagged with TAG.
                    UiEvent uiEvent = new UiEvent(new Date(), "Disabled activity expanded help");
                    uiEventBox.put(uiEvent);

                    List<UiEvent> l = new ArrayList<>();
                    l.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(l, TAG);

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

        return firstActivityCardExpand;
    }

    /**
     * Follows the same pattern as isFirstCardExpanded but uses its own key and help text, so each
     * prompt is dismissed separately.
     */
    private boolean isFirstEnergyChange() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstEnergyChange = sharedPreferences.getBoolean("first_energy_switch", true);
        if (firstEnergyChange) {
            helpLayout.setVisibility(View.GONE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            helpText.setText(R.string.help_energy_change);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_energy_switch", false);
                    editor.apply();

                    UiEvent uiEvent = new UiEvent(new Date(), "Disabled calories/MET minutes switch help");
                    uiEventBox.put(uiEvent);

                    List<UiEvent> l = new ArrayList<>();
                    l.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(l, TAG);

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

        return firstEnergyChange;
    }

    /**
     * Writes the energy value and its goal in the unit chosen by energyInMet, and makes the active
     * unit label larger (20 against 14) and colors it. It reads metMinutes and energyGoal, so both
     * must be set first, as displayOtherMeasurements does.
     */
    private void displayEnergy() {
        double energyToDisplay;
        double energyGoalToDisplay;

        if (energyInMet) {
            energyToDisplay = metMinutes;
            energyGoalToDisplay = energyGoal;

            // The value is cut to an int before it is formatted with grouping; the goal line below
            // is rounded with Math.round instead.
            energy.setText(NumberFormat.getInstance().format((int)(energyToDisplay)));
            metUnit.setTextSize(20);
            metUnit.setTextColor(getResources().getColor(R.color.active_option));
            caloriesUnit.setTextSize(14);
            caloriesUnit.setTextColor(getResources().getColor(R.color.other_options));
        }
        else {
            // kcal = weight (kg) * 3.5 * MET minutes / 200
            energyToDisplay = ((GoalApp) getApplication()).getUser_2().getWeightInGrams() / 1000. *
                    3.5 * metMinutes / 200.;
            // Example: a weight of 70000 g and 400 MET minutes gives 70 * 3.5 * 400 / 200 = 490,
            // shown as 490 kcal.
            energy.setText(NumberFormat.getInstance().format((int)(energyToDisplay)));
            caloriesUnit.setTextSize(20);
            caloriesUnit.setTextColor(getResources().getColor(R.color.active_option));
            metUnit.setTextSize(14);
            metUnit.setTextColor(getResources().getColor(R.color.other_options));

            // The goal uses the same conversion; the default 200 MET minutes at 70 kg becomes 70 *
            // 3.5 * 200 / 200 = 245 kcal.
            energyGoalToDisplay = ((GoalApp) getApplication()).getUser_2().getWeightInGrams() / 1000. *
                    3.5 * energyGoal / 200.;
        }

        textEnergyGoal.setText(String.format(getString(R.string.energy_goal), Math.round(energyGoalToDisplay)));
    }

    /**
     * Picks the step source from the app setting and keeps the count at or above initialStepCount.
     * It looks up today's daily StepsGoal, using 6000 if none is found, then writes the texts and
     * draws the ring.
     */
    private void displaySteps(Measurement measurement) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Building the calendar from year, month and date alone sets the time to local midnight;
        // this value serves both the day-change check and, through Utils.beginningOfDayGmt, the
        // key for the goal query.
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        // Clears the floor once the day of year differs, so a count kept from an earlier day
        // cannot hold up today's display.
        if (todayMidnight.get(Calendar.DAY_OF_YEAR) != dayOfInitialStepCount)
            initialStepCount = 0;

        Goal stepsGoal2 = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "StepsGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        int stepsGoalToDisplay = 6000;
        if (stepsGoal2 != null)
            stepsGoalToDisplay = (int)stepsGoal2.getTargetValue();

        // The app setting decides between the Android step counter total (getDailyStepCount) and
        // getDailySteps.
        if (((GoalApp) getApplication()).isUseAndroidStepCounter()) {
            stepCount = measurement.getDailyStepCount();
        }
        else {
            stepCount = measurement.getDailySteps();
        }

        // The displayed count never goes below initialStepCount, even when the measurement reports
        // fewer steps.
        if (stepCount < initialStepCount)
            stepCount = initialStepCount;

        steps.setText(NumberFormat.getInstance().format(stepCount));
        stepRate.setText(String.format(getString(R.string.steps_per_min), (int)measurement.getStepRate()));
        stepsGoal.setText(String.format(getString(R.string.steps_goal), stepsGoalToDisplay));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(stepsBitmap);
        // Example: 4500 of 6000 steps gives round(4500 * 360 / 6000) = 270 degrees; 9000 steps
        // gives 540, which is passed on to drawPercentage as it is.
        int angle = (int)Math.round(stepCount * 360. / stepsGoalToDisplay);
        drawPercentage(paint, canvas, angle);

        // The resource image is drawn after the arc so that it lies on top of it.
        canvas.drawBitmap(stepsResourceBitmap, 0, 0, paint);
        stepsImage.setImageBitmap(stepsBitmap);
    }

    /**
     * Shows meters climbed (cut to an int) and the current altitude, then draws the ring against
     * today's daily FloorsClimbedGoal, using 30 if no goal is stored.
     */
    private void displayClimb(Measurement measurement) {
        climb.setText(NumberFormat.getInstance().format((int)measurement.getAltitudeClimbed()));
        altitude.setText(String.format(getString(R.string.altitude), measurement.getAltitude()));

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        Goal metersClimbedGoal2 = ((GoalApp) getApplication()).getGoalBox()
                .query()
                .equal(Goal_.type, "FloorsClimbedGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();

        int metersClimbedGoalToDisplay = 30;
        if (metersClimbedGoal2 != null)
            metersClimbedGoalToDisplay = (int)metersClimbedGoal2.getTargetValue();
        metersClimbedGoal.setText(String.format(getString(R.string.meters_climbed_goal), metersClimbedGoalToDisplay));

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(climbBitmap);
        // Example: 12 m climbed against a goal of 30 gives round(360 * 12 / 30) = 144 degrees.
        int angle = (int)Math.round(360. * measurement.getAltitudeClimbed() / metersClimbedGoalToDisplay);

        drawPercentage(paint, canvas, angle);

        canvas.drawBitmap(climbResourceBitmap, 0, 0, paint);
        climbImage.setImageBitmap(climbBitmap);
    }

    /**
     * Caches MET minutes and sets the energy goal before calling displayEnergy. It then draws the
     * energy and active-minutes rings and refreshes each chart whose interval includes the present
     * moment.
     */
    private void displayOtherMeasurements(Measurement measurement) {
        metMinutes = measurement.getMetMins();

        // Active minutes are the sum of the light through extreme times; for example 10 + 5 + 0 +
        // 0 + 0 gives 15.
        double activeMinutes = measurement.getLightTime() + measurement.getModerateTime() +
                measurement.getHeavyTime() + measurement.getVeryHeavyTime() + measurement.getExtremeTime();

        totalActiveMinutes.setText(NumberFormat.getInstance().format(Math.round(activeMinutes)));

        // Set back to the default on every call, so a goal found on an earlier call does not carry
        // over when none is stored for today.
        energyGoal = 200;

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        Goal metMinutesGoal2 = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "METMinutesGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        if (metMinutesGoal2 != null)
            energyGoal = metMinutesGoal2.getTargetValue();

        // Called only after both metMinutes and energyGoal have been set for this measurement.
        displayEnergy();

        Goal activeMinutesGoal2 = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "ActiveMinutesGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        int activeMinutesGoalToDisplay = 60;
        if (activeMinutesGoal2 != null)
            activeMinutesGoalToDisplay = (int)activeMinutesGoal2.getTargetValue();

        totalActiveMinutesGoal.setText(String.format(
                getString(R.string.total_active_minutes_goal),
                activeMinutesGoalToDisplay));

        // The same Paint is reused for both rings drawn below.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(energyBitmap);
        // The ring always compares MET minutes with the MET goal; the kcal conversion scales the
        // value and the goal by the same factor, so switching units would not change the angle.
        int energyAngle = (int)Math.round(360. * measurement.getMetMins() / energyGoal);
        drawPercentage(paint, canvas, energyAngle);

        canvas.drawBitmap(energyResourceBitmap, 0, 0, paint);
        energyImage.setImageBitmap(energyBitmap);

        Canvas activeCanvas = new Canvas(activeBitmap);
        // Example: 15 active minutes against the default 60 gives round(360 * 15 / 60) = 90
        // degrees.
        int activeAngle = (int)Math.round(360. * activeMinutes / activeMinutesGoalToDisplay);
        drawPercentage(paint, activeCanvas, activeAngle);

        activeCanvas.drawBitmap(activeResourceBitmap, 0, 0, paint);
        activeImage.setImageBitmap(activeBitmap);

        // Only charts whose interval covers the present moment are redrawn here; charts showing
        // past intervals keep their data.
        if (stepsIntervalIncludesNow)
            displayStepsChart();
        if (altitudeIntervalIncludesNow)
            displayAltitudeChart();
        if (energyIntervalIncludesNow)
            displayEnergyChart();
        if (intensityIntervalIncludesNow)
            displayIntensityChart();
    }

    /**
     * Sums the per-intensity minutes of the aggregationType 3 rows inside the selected interval,
     * converts them to minutes, hours or days depending on intensityIntervalType, sets the labels
     * and plots five bars.
     */
    private void displayIntensityChart() {
        if (displayActivityIntensity) {
            // Subtracting 1 ms from the start makes the start timestamp inclusive, while less(end)
            // leaves the end out; both bounds go through Utils.toGmt to match the stored
            // timestamps.
            List<AggregatedMeasurement> aggregatedMeasurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                    .equal(AggregatedMeasurement_.aggregationType, 3L)
                    .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(intensityIntervalStart).getTime() - 1L)
                    .less(AggregatedMeasurement_.timestamp, Utils.toGmt(intensityIntervalEnd))
                    .order(AggregatedMeasurement_.timestamp)
                    .build()
                    .find();

            List<BarEntry> barEntries = new ArrayList<>();

            float lightActiveSum = 0;
            float moderateActiveSum = 0;
            float heavyActiveSum = 0;
            float veryHeavyActiveSum = 0;
            float extremeActiveSum = 0;

            for (AggregatedMeasurement m: aggregatedMeasurements) {
                lightActiveSum += m.getLightTime();
                moderateActiveSum += m.getModerateTime();
                heavyActiveSum += m.getHeavyTime();
                veryHeavyActiveSum += m.getVeryHeavyTime();
                extremeActiveSum += m.getExtremeTime();
            }

            // If every sum is zero, the chart is hidden and a no-activity message is shown; the
            // interval label is still set below, but no bars are added.
            boolean withActivity = true;
            if (lightActiveSum == 0 && moderateActiveSum == 0 && heavyActiveSum == 0 &&
                    veryHeavyActiveSum == 0 && extremeActiveSum == 0) {
                timePerIntensity.setText(getString(R.string.no_activity_yet));
                activityClassificationChart.setVisibility(View.GONE);
                withActivity = false;
            }
            else
                activityClassificationChart.setVisibility(View.VISIBLE);

            // 0: day interval
            if (intensityIntervalType == 0) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_minutes_per_intensity));
                // The label reads "today" only when the start matches the local beginning of the
                // current day; any other day shows its date and its total in minutes.
                if (intensityIntervalStart.getTime() == Utils.beginningOfDay(new Date()).getTime())
                    intensityIntervalDisplay.setText(R.string.today);
                else
                    intensityIntervalDisplay.setText(Utils.humanReadable(intensityIntervalStart)
                            + ": " +
                            Utils.formatDecimal(lightActiveSum + moderateActiveSum + heavyActiveSum +
                                    veryHeavyActiveSum + extremeActiveSum, 0)
                            + " active minutes");
            }
            // 1: week interval
            else if (intensityIntervalType == 1) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
                // The week view works in hours; for example 90 light minutes become 1.5.
                lightActiveSum /= 60;
                moderateActiveSum /= 60;
                heavyActiveSum /= 60;
                veryHeavyActiveSum /= 60;
                extremeActiveSum /= 60;

                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                // The query leaves the end date out, so the label shows the day before
                // intensityIntervalEnd as the last day of the range.
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "d/M/yy")
                        + " - " + Utils.dateToString(Utils.changeDay(intensityIntervalEnd, -1), "d/M/yy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 1) + " active hours");
            }
            // 2: month interval
            else if (intensityIntervalType == 2) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
                // The month view also uses hours but formats the total with no decimals.
                lightActiveSum /= 60;
                moderateActiveSum /= 60;
                heavyActiveSum /= 60;
                veryHeavyActiveSum /= 60;
                extremeActiveSum /= 60;

                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "MMM yyyy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 0) + " active hours");
            }
            // 3: year interval
            else if (intensityIntervalType == 3) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_days_per_intensity));

                // The year view uses days of 1440 minutes each; for example 2880 minutes become
                // 2.0 days.
                lightActiveSum /= 1440;
                moderateActiveSum /= 1440;
                heavyActiveSum /= 1440;
                veryHeavyActiveSum /= 1440;
                extremeActiveSum /= 1440;
                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "yyyy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 1) + " active days");
            }

            if (withActivity) {
                // The x positions 0 to 4 map to light through extreme, in the same order as the
                // colors set below.
                barEntries.add(new BarEntry(0, lightActiveSum));
                barEntries.add(new BarEntry(1, moderateActiveSum));
                barEntries.add(new BarEntry(2, heavyActiveSum));
                barEntries.add(new BarEntry(3, veryHeavyActiveSum));
                barEntries.add(new BarEntry(4, extremeActiveSum));

                BarDataSet barDataSet = new BarDataSet(barEntries, "");
                // The colors are resource ids, so this overload resolves them through the
                // application context.
                barDataSet.setColors(new int[]{R.color.light, R.color.moderate,
                                R.color.heavy, R.color.very_heavy, R.color.extreme},
                        getApplicationContext());
                barDataSet.setValueTextSize(12);

                BarData barData = new BarData(barDataSet);
                activityClassificationChart.setData(barData);
                // Redraws the chart with the new data.
                activityClassificationChart.invalidate();
            }
        }
    }
}
