/*
 * Sets up the charts on the activity screen. There are five collapsible cards: vitals, active
 * minutes, steps, energy and altitude. For each one, a method looks up the current user's stored
 * CardPositions row by email and card view id. The row's expanded flag picks the arrow glyph,
 * shows or hides the chart and its interval controls, and sets a matching display flag. Each
 * method then applies a fixed chart style: gridded background, bottom X labels, a labelled left Y
 * axis and a blank right axis. The cards, charts, selectors and cardPositionsBox must all be
 * assigned before any of these methods run.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.User;

import io.objectbox.Box;
import java.util.ArrayList;

public class ActivityActivity extends AppCompatActivity {

    /**
     * Bar chart with one bar per intensity level, in the order of the labels built in the
     * intensity initialiser.
     */
    private BarChart activityClassificationChart;
    private CombinedChart stepsChart;
    private CombinedChart altitudeChart;
    private CombinedChart energyChart;
    /**
     * Heading of the active-minutes card. Its text depends on both the expanded state and
     * intensityIntervalType.
     */
    private TextView timePerIntensity;
    private TextView activeMinutes;

    /**
     * Arrow views that show an icon-font glyph. Each one is set to up or down from its card's
     * stored expanded state.
     */
    private TextView stepsArrow;
    private TextView energyArrow;
    private TextView activeArrowImage;
    private TextView floorsArrow;
    private TextView vitalsArrow;
    private TextView heartChartLabel;
    private TextView weightChartLabel;
    private LineChart heartChart;
    private LineChart weightChart;
    private RadioGroup intensityIntervalSelector;
    private RadioGroup stepsIntervalSelector;
    private RadioGroup altitudeIntervalSelector;
    private CardView stepsCard;
    private CardView energyCard;
    private CardView climbCard;
    private CardView activeMinutesCard;
    private CardView heartRateCard;
    /**
     * Declared apart from the other selectors, but it works like them: it is shown and hidden
     * together with energyIntervalLayout.
     */
    private RadioGroup energyIntervalSelector;
    private LinearLayout altitudeIntervalLayout;
    private LinearLayout stepsIntervalLayout;
    private LinearLayout intensityIntervalLayout;
    private LinearLayout energyIntervalLayout;

    /**
     * Chooses the unit in the intensity heading. 0 gives minutes, 1 or 2 give hours and 3 gives
     * days. Any other value leaves the heading text as it was.
     */
    private int intensityIntervalType;
    /**
     * Each display flag mirrors its card's expanded state as last read by that card's initialiser.
     * All start false until the initialiser runs.
     */
    private boolean displayActivityIntensity = false;
    private boolean displayStepChart = false;
    private boolean displayFloorChart = false;
    private boolean displayEnergyChart = false;
    private boolean displayVitalsCharts = false;

    /**
     * ObjectBox store of per-user card state, keyed by user email and card view id. Every
     * initialiser queries it.
     */
    private Box<CardPositions> cardPositionsBox;


    // Initialisation of charts.

    private void initialiseVitalsCharts(){
        // The vitals card's state is read once and controls both the heart-rate chart and the
        // weight chart, together with their labels.
        User user = ((GoalApp) getApplication()).getUser_2();

        // Matches the row on both user email and the card's view id. findFirst keeps only one row.
        // A row for this pair must already exist, because the result is used without a check.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.heartRateCard.getId())
                .build().findFirst();
        // Expanded shows the up glyph and makes both charts visible. Collapsed uses GONE rather
        // than INVISIBLE, so the hidden charts give up their layout space and the card shrinks.
        if (currentPosition.isExpanded()){
            // Icon-font glyphs for the collapse / expand arrows
            vitalsArrow.setText("\uf106");

            displayVitalsCharts = true;

            weightChart.setVisibility(View.VISIBLE);
            weightChartLabel.setVisibility(View.VISIBLE);

            heartChart.setVisibility(View.VISIBLE);
            heartChartLabel.setVisibility(View.VISIBLE);
        } else {
            vitalsArrow.setText("\uf107");

            displayVitalsCharts = false;

            weightChart.setVisibility(View.GONE);
            weightChartLabel.setVisibility(View.GONE);

            heartChart.setVisibility(View.GONE);
            heartChartLabel.setVisibility(View.GONE);

        }

        // The styling below runs whatever the expanded state, so a collapsed chart is already
        // configured when it is later shown.
        weightChart.getDescription().setEnabled(false);
        weightChart.getLegend().setEnabled(false);

        weightChart.setDrawGridBackground(true);
        weightChart.setDrawBorders(false);
        // Only vertical zoom is disabled, so horizontal scaling stays available. Both tap and drag
        // highlighting are off, which makes values read-only.
        weightChart.setScaleYEnabled(false);
        weightChart.setHighlightPerDragEnabled(false);
        weightChart.setHighlightPerTapEnabled(false);

        // Vertical grid lines with labels along the bottom. The axis line itself is hidden, so
        // only the grid marks the edge.
        XAxis XAxis2 = weightChart.getXAxis();
        XAxis2.setDrawGridLines(true);
        XAxis2.setDrawLabels(true);
        XAxis2.setDrawAxisLine(false);
        XAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = weightChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        // Enabling granularity stops Y labels from being spaced closer than the axis granularity,
        // so zooming does not produce repeated rounded labels.
        YAxis1.setGranularityEnabled(true);

        // The right axis is fully blanked, so the left axis is the only source of value labels.
        YAxis YAxis2 = weightChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

        heartChart.getDescription().setEnabled(false);
        heartChart.getLegend().setEnabled(false);

        heartChart.setDrawGridBackground(true);
        heartChart.setDrawBorders(false);
        heartChart.setScaleYEnabled(false);
        heartChart.setHighlightPerDragEnabled(false);
        heartChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = heartChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Reuses the weight chart's axis variables for the heart chart. The settings are the same
        // so both vitals charts look alike.
        YAxis1 =heartChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis2 = heartChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

    }

    private void initialiseActivityIntensityClassificationChart(){

        User user = ((GoalApp) getApplication()).getUser_2();

        // Same lookup as the other cards, keyed to the active-minutes card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.activeMinutesCard.getId())
                .build().findFirst();

        // Expanded reveals the chart, its interval row and activeMinutes, and picks the heading
        // unit from intensityIntervalType. For example, type 2 selects the hours heading.
        if (currentPosition.isExpanded()){
            activeArrowImage.setText("\uf106");

            activityClassificationChart.setVisibility(View.VISIBLE);
            intensityIntervalLayout.setVisibility(View.VISIBLE);
            intensityIntervalSelector.setVisibility(View.VISIBLE);

            if (intensityIntervalType == 0){
                timePerIntensity.setText(getString(R.string.active_minutes_per_intensity));
            } else if (intensityIntervalType == 1 ||  intensityIntervalType == 2){
                timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
            } else if (intensityIntervalType == 3){
                timePerIntensity.setText(getString(R.string.active_days_per_intensity));
            }
            activeMinutes.setVisibility(View.VISIBLE);

            displayActivityIntensity = true;

        } else {
            activeArrowImage.setText("\uf107");

            activityClassificationChart.setVisibility(View.GONE);
            intensityIntervalLayout.setVisibility(View.GONE);
            intensityIntervalSelector.setVisibility(View.GONE);

            // A collapsed card always shows the plain active-minutes heading, whatever interval
            // type is selected.
            timePerIntensity.setText(getString(R.string.active_minutes));
            activeMinutes.setVisibility(View.GONE);

            displayActivityIntensity = false;

        }

        // The description is placed at pixel position (0, 0), which overrides the library's
        // default corner placement.
        Description description2 = new Description();
        description2.setText("Active minutes");
        description2.setPosition(0, 0);
        // The label and colour arrays are parallel. Index i in both describes the bar at x = i, so
        // all three must keep the same order and length.
        String[] activityLabels = {"Light", "Moderate", "Heavy", "Very heavy", "Extreme"};
        int[] activityColor = {R.color.light, R.color.moderate, R.color.heavy, R.color.very_heavy, R.color.extreme};

        Legend legend2 = activityClassificationChart.getLegend();
        ArrayList<LegendEntry> entries2 = new ArrayList<>();
        // Builds one legend entry per intensity level in label order. The legend is then given
        // these custom entries and disabled, so nothing is drawn for it.
        for (int i = 0; i < activityLabels.length; i++) {
            LegendEntry et = new LegendEntry();
            et.formColor = activityColor[i];
            et.label = activityLabels[i];
            entries2.add(et);
        }
        legend2.setCustom(entries2);
        legend2.setEnabled(false);

        activityClassificationChart.setDescription(description2);
        activityClassificationChart.setDrawGridBackground(false);
        activityClassificationChart.setDrawBorders(false);
        // Fitting the bars and drawing values above them lets the bar values stand in for the
        // hidden Y axes.
        activityClassificationChart.setFitBars(true);
        activityClassificationChart.setDrawValueAboveBar(true);
        // All touch is off, so the intensity chart stays fixed with no zoom, drag or highlight.
        activityClassificationChart.setTouchEnabled(false);
        // The negative left and right offsets push the plot area 40 px past each side of the view.
        // The top and bottom offsets leave 40 px and 60 px for the description and the X labels.
        activityClassificationChart.setViewPortOffsets(-40f, 40f, -40f, 60f);

        XAxis activityChartXAxis = activityClassificationChart.getXAxis();
        // The formatter turns each whole x value into its intensity name, so the axis shows words
        // instead of 0 to 4.
        MyXAxisValueFormatter activityFormatter = new MyXAxisValueFormatter(activityLabels);
        activityChartXAxis.setValueFormatter(activityFormatter);
        // A granularity of 1 places labels only at whole x values. Each one maps to a single entry
        // in activityLabels.
        activityChartXAxis.setGranularity(1f);
        activityChartXAxis.setDrawGridLines(false);
        activityChartXAxis.setDrawLabels(true);
        activityChartXAxis.setDrawAxisLine(false);
        activityChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Both Y axes are blanked. The left one is reused for the right.
        YAxis activityChartYAxis = activityClassificationChart.getAxisLeft();
        activityChartYAxis.setDrawGridLines(false);
        activityChartYAxis.setDrawLabels(false);
        activityChartYAxis.setDrawAxisLine(false);

        activityChartYAxis = activityClassificationChart.getAxisRight();
        activityChartYAxis.setDrawGridLines(false);
        activityChartYAxis.setDrawLabels(false);
        activityChartYAxis.setDrawAxisLine(false);
    }

    private void initialiseStepsChart(){

        User user = ((GoalApp) getApplication()).getUser_2();

        // Same lookup as the other cards, keyed to the steps card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.stepsCard.getId())
                .build().findFirst();

        // Expanded shows the steps chart and its interval controls; collapsed removes them from
        // the layout and clears displayStepChart.
        if (currentPosition.isExpanded()){
            stepsArrow.setText("\uf106");

            stepsChart.setVisibility(View.VISIBLE);
            stepsIntervalLayout.setVisibility(View.VISIBLE);
            stepsIntervalSelector.setVisibility(View.VISIBLE);

            displayStepChart = true;

        } else {
            stepsArrow.setText("\uf107");

            stepsChart.setVisibility(View.GONE);
            stepsIntervalLayout.setVisibility(View.GONE);
            stepsIntervalSelector.setVisibility(View.GONE);

            displayStepChart = false;

        }

        Description description3 = new Description();
        description3.setText("Steps");
        description3.setPosition(0, 0);

        stepsChart.getLegend().setEnabled(false);
        stepsChart.setDescription(description3);
        stepsChart.setDrawGridBackground(true);
        stepsChart.setDrawBorders(false);
        // Values are drawn inside the bar tops rather than above them, unlike the intensity chart.
        stepsChart.setDrawValueAboveBar(false);
        // Steps keeps the same interaction limits as the vitals charts: horizontal scaling only
        // and no highlighting.
        stepsChart.setScaleYEnabled(false);
        stepsChart.setHighlightPerDragEnabled(false);
        stepsChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = stepsChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = stepsChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = stepsChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);
    }

    private void initialiseEnergyChart(){

        User user = ((GoalApp) getApplication()).getUser_2();

        // Same lookup as the other cards, keyed to the energy card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.energyCard.getId())
                .build().findFirst();

        // Expanded state drives the energy chart, its interval row and selector, and
        // displayEnergyChart together.
        if (currentPosition.isExpanded()){
            energyArrow.setText("\uf106");

            energyChart.setVisibility(View.VISIBLE);
            energyIntervalLayout.setVisibility(View.VISIBLE);
            energyIntervalSelector.setVisibility(View.VISIBLE);

            displayEnergyChart = true;

        } else {
            energyArrow.setText("\uf107");

            energyChart.setVisibility(View.GONE);
            energyIntervalLayout.setVisibility(View.GONE);
            energyIntervalSelector.setVisibility(View.GONE);

            displayEnergyChart = false;

        }

        Description description4 = new Description();
        description4.setText("Energy burned");
        description4.setPosition(0, 0);

        energyChart.getLegend().setEnabled(false);
        // The energy chart shares the steps chart's style and differs only in its description
        // text.
        energyChart.setDescription(description4);
        energyChart.setDrawGridBackground(true);
        energyChart.setDrawBorders(false);
        energyChart.setDrawValueAboveBar(false);
        energyChart.setScaleYEnabled(false);
        energyChart.setHighlightPerDragEnabled(false);
        energyChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = energyChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = energyChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = energyChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

    }

    private void initialiseAltitudeChart(){

        User user = ((GoalApp) getApplication()).getUser_2();

        // The altitude chart is keyed to the climb card's view id, and displayFloorChart records
        // its state.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.climbCard.getId())
                .build().findFirst();


        // Same show-or-remove pattern as the other cards, applied to the altitude chart, its
        // interval layout and selector.
        if (currentPosition.isExpanded()){
            floorsArrow.setText("\uf106");

            altitudeChart.setVisibility(View.VISIBLE);
            altitudeIntervalLayout.setVisibility(View.VISIBLE);
            altitudeIntervalSelector.setVisibility(View.VISIBLE);

            displayFloorChart = true;

        } else {
            floorsArrow.setText("\uf107");

            altitudeChart.setVisibility(View.GONE);
            altitudeIntervalLayout.setVisibility(View.GONE);
            altitudeIntervalSelector.setVisibility(View.GONE);

            displayFloorChart = false;

        }

        Description description5 = new Description();
        description5.setText("Altitude climbed");
        description5.setPosition(0, 0);

        altitudeChart.getLegend().setEnabled(false);
        // The altitude chart also shares the steps chart's style and differs only in its
        // description text.
        altitudeChart.setDescription(description5);
        altitudeChart.setDrawGridBackground(true);
        altitudeChart.setDrawBorders(false);
        altitudeChart.setDrawValueAboveBar(false);
        altitudeChart.setScaleYEnabled(false);
        altitudeChart.setHighlightPerDragEnabled(false);
        altitudeChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = altitudeChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = altitudeChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = altitudeChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);
    }


    /**
     * Maps x-axis values to fixed text labels by position in an array.
     */
    private class MyXAxisValueFormatter implements IAxisValueFormatter {

        /**
         * Holds the array passed to the constructor itself, so later changes to that array appear
         * on the axis.
         */
        private String[] mValues;

        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }


        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates toward zero. For example, 2.0 and 2.7 both give index 2 ("Heavy"
            // for the intensity labels). Any value that truncates below 0 or to at least
            // mValues.length throws ArrayIndexOutOfBoundsException, so axis values must stay
            // within the label range.
            return mValues[(int) value];
        }
    }

}
