/*
 * Builds the charts of an activity screen from records read through the application's object
 * boxes. One chart shows meters climbed over a day, week, month or year; two line charts show
 * monthly weight and heart rate. displayAltitudeChart reads the interval fields, queries the
 * aggregated measurements inside that window, pads the gaps with zero bars so each bar sits at its
 * time position, writes the interval label and scales both axes. displayVitalsCharts builds min,
 * max and mean series with one axis label per calendar month. Each method does nothing unless its
 * display flag is set, and each ends by calling invalidate on its chart.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chart views, the label view and the interval fields are dereferenced without null checks, so
 * they must be bound and set before either display method runs.
 */
public class ActivityActivity extends AppCompatActivity {

    /**
     * Holds a bar series of measured altitude and, for the daily view only, a red line series of
     * modelled activity in the same CombinedData.
     */
    private CombinedChart altitudeChart;
    private LineChart weightChart, heartChart;
    private TextView altitudeIntervalDisplay;

    /**
     * Each display method returns at once while its flag is false; altitudeChartCumulative turns
     * the daily bars and modelled line into running totals.
     */
    private boolean displayFloorChart = false, displayVitalsCharts = false, altitudeChartCumulative = false;
    /**
     * Selects the branch in displayAltitudeChart; 0, 1 and 2 pick day, week and month, and any
     * other value falls through to the yearly branch.
     */
    private int altitudeIntervalType;
    /**
     * Local-time window of the altitude chart: queries treat the start as inclusive and the end as
     * exclusive, which is why the week label prints the end moved back one day.
     */
    private Date altitudeIntervalStart, altitudeIntervalEnd;

    /**
     * Altitude interval types
     */
    private static final int ALTITUDE_INTERVAL_DAY = 0;
    /**
     * Only day, week and month have names; the yearly view is simply whatever value matches none
     * of them.
     */
    private static final int ALTITUDE_INTERVAL_WEEK = 1;
    private static final int ALTITUDE_INTERVAL_MONTH = 2;


    /**
     * Altitude chart methods
     */

    private void displayAltitudeChart() {

        // With the flag off nothing is queried or redrawn, and the chart keeps whatever data it
        // last held.
        if (displayFloorChart) {

            ArrayList<BarEntry> floorValues;
            ArrayList<Entry> activityValues;
            CombinedData allFloorData = new CombinedData();
            BarData floorData;
            BarDataSet set;
            LineData activityData;
            // Every branch below sets its own x limits on this shared axis, so switching interval
            // type always replaces the previous range.
            XAxis xAxis = altitudeChart.getXAxis();
            // Sum of altitudeClimbed over the queried records; it is used only for the interval
            // label.
            int total = 0;
            // Largest bar height seen, used to scale the left axis; it starts at 0 and is raised
            // to at least 4 before scaling.
            float floorMax = 0;

            if (altitudeIntervalType == ALTITUDE_INTERVAL_DAY) {

                // Get the aggregated measurements for the particular day
                floorValues = new ArrayList<>();
                // aggregationType 1 records inside the day. The interval bounds are converted with
                // Utils.toGmt before comparing against stored timestamps, and greater(start - 1)
                // makes the start inclusive for millisecond timestamps.
                List<AggregatedMeasurement> floorsPerHour =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 1L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();


                // Set altitude chart label: total meters climbed in the particular day
                if (altitudeIntervalStart.getTime() == Utils.beginningOfDay(new Date()).getTime())
                    altitudeIntervalDisplay.setText(R.string.today);
                else {
                    // The total is skipped when the day is today, so the label then shows only the
                    // today string.
                    for (AggregatedMeasurement measurement : floorsPerHour)
                        total += measurement.getAltitudeClimbed();
                    altitudeIntervalDisplay.setText(Utils.humanReadable(altitudeIntervalStart) + ": " +
                            Utils.formatDecimal(total, 0) + " meters");
                }


                // With no records the list stays empty and the chart shows only the modelled line
                // and the axes.
                if (!floorsPerHour.isEmpty()) {
                    // Scale the x axis: position of the first measurement in hours, on a 15 minute grid
                    float xAxisPosition = (Utils.gmtToLocal(floorsPerHour.get(0).getTimestamp()).getTime() -
                            altitudeIntervalStart.getTime()) / 900000.0f * 0.25f;

                    // Adds zero bars at each quarter-hour position before the first record. The
                    // position is in hours: the millisecond offset divided by 900000 counts
                    // quarter-hours, and multiplying by 0.25 turns them into hours, so an offset
                    // of 5400000 ms gives 6 quarter-hours, which is 1.5.
                    for (float i = 0.00f; i < xAxisPosition; i += 0.25f)
                        floorValues.add(new BarEntry(i, 0));


                    // Add every aggregated value on its appropriate position on the x axis
                    AggregatedMeasurement current = floorsPerHour.get(0);
                    int boundsCounter = 0;
                    // Walks the 96 quarter-hour slots of the day. Steps of 0.25f are exact in
                    // binary floating point, so i * 4 is always a whole number and can be cast to
                    // an index.
                    for (float i = 0.00f; i < 24; i += 0.25f) {

                        // Start of slot i: 15 * i * 60 * 1000 / 0.25 equals i * 3600000 ms, so i =
                        // 1.25 gives 4500000 ms, which is 1h15m after the day start, then
                        // converted to GMT.
                        Date mapper = Utils.toGmt(new Date(altitudeIntervalStart.getTime() +
                                (long) (15.0f * i * 60.0f * 1000.0f / 0.25f)));

                        // A record is placed only when its timestamp equals a slot start to the
                        // millisecond. current advances only after a match, so the records are
                        // expected to lie exactly on the 15-minute grid.
                        if (current.getTimestamp().getTime() == mapper.getTime()) {

                            // In cumulative mode the bar adds this record to the entry stored just
                            // before index i * 4; the first slot has no predecessor and takes the
                            // raw value.
                            if (altitudeChartCumulative && i > 0.00f)
                                floorValues.add(new BarEntry(i, floorValues.get(((int) (i * 4)) - 1).getY() +
                                        (float) current.getAltitudeClimbed()));
                            else
                                floorValues.add(new BarEntry(i, (float) current.getAltitudeClimbed()));

                            // Reads the entry just added back by index i * 4 to track the tallest
                            // bar, so cumulative totals rather than single values set the axis
                            // height.
                            if (floorValues.get((int) (i * 4)).getY() > floorMax)
                                floorMax = floorValues.get((int) (i * 4)).getY();

                            boundsCounter++;
                            // After the last record has matched, current stays on it; later slot
                            // times are larger, so it matches nothing further.
                            if (floorsPerHour.size() > boundsCounter)
                                current = floorsPerHour.get(boundsCounter);

                        } else if (altitudeChartCumulative && i > 0.00f)
                            floorValues.add(new BarEntry(i, floorValues.get(((int) (i * 4)) - 1).getY()));
                        else
                            floorValues.add(new BarEntry(i, 0));

                    }
                }

                // Set x axis limits
                xAxis.setAxisMinimum(-0.09f);
                // The axis runs from -0.09, half the 0.18 bar width, so the bar at 0 is not
                // clipped, up to hour 24.
                xAxis.setAxisMaximum(24);

                // Get modelled activity for the particular day
                activityValues = new ArrayList<>();
                // Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 indexes the days array
                // starting at Sunday.
                Calendar cal = Calendar.getInstance();
                cal.setTime(altitudeIntervalStart);
                String[] days = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
                String day = days[cal.get(Calendar.DAY_OF_WEEK) - 1];
                // Modelled rows for that weekday, ordered by index, so row k is read as
                // quarter-hour slot k of the day.
                List<ModelledActivity> modelledActivity =
                        ((GoalApp) getApplication()).getModelledActivityBox().query()
                                .equal(ModelledActivity_.name, day)
                                .order(ModelledActivity_.index)
                                .build()
                                .find();

                // for every hour with 15 min measurements get the modelled activity for the day of the altitudeIntervalStart value
                for (float i = 0.00f; i < 24; i += 0.25f) {
                    // Comparing the size against i * 4 means slots beyond the stored rows get 0,
                    // or carry the previous running total in cumulative mode, so the line always
                    // has 96 points.
                    if (modelledActivity.size() > i * 4) { // if modelled data for this position (hour) exist
                        if (altitudeChartCumulative && i > 0.00f)
                            activityValues.add(new Entry(i, activityValues.get(((int) (i * 4)) - 1).getY() +
                                    (float) modelledActivity.get((int) (i * 4)).getAltitudeClimbed()));
                        else
                            activityValues.add(new Entry(i, (float) modelledActivity.get((int) (i * 4)).getAltitudeClimbed()));
                    } else { // no modelled data exist
                        if (altitudeChartCumulative && i > 0.00f)
                            activityValues.add(new Entry(i, activityValues.get((int) (i * 4) - 1).getY()));
                        else
                            activityValues.add(new Entry(i, 0.00f));
                    }
                }

                // The modelled line is red with no circles or value labels, so it reads as a
                // reference curve over the blue bars.
                LineDataSet activitySet = new LineDataSet(activityValues, "");
                activitySet.setColor(ColorTemplate.rgb("FF0000"));
                activitySet.setDrawValues(false);
                activitySet.setDrawCircles(false);
                activityData = new LineData(activitySet);
                allFloorData.setData(activityData);


                // Make the chart
                set = new BarDataSet(floorValues, "");
                set.setColor(ColorTemplate.getHoloBlue());
                set.setDrawValues(false);
                floorData = new BarData(set);
                // A width of 0.18 leaves a gap between bars spaced 0.25 hours apart.
                floorData.setBarWidth(0.18f);
                allFloorData.setData(floorData);
                altitudeChart.setData(allFloorData);

                // Set axis limits
                YAxis yAxis = altitudeChart.getAxisLeft();
                // Scales the axis into four equal steps with 10% headroom. floorMax 10 becomes 2.5
                // and rounds up to 3, giving granularity 3 and a maximum of 13.2. Any height under
                // 4 is raised to 4, which gives steps of 1 and a maximum of 4.4.
                if (floorMax < 4)
                    floorMax = 4;
                floorMax /= 4;
                yAxis.setGranularity((float) (1.00 * Math.ceil(floorMax)));
                yAxis.setAxisMinimum(0f);
                yAxis.setAxisMaximum((float) (4.00 * Math.ceil(floorMax)) * 1.1f);
            } else if (altitudeIntervalType == ALTITUDE_INTERVAL_WEEK) {

                // Get the aggregated measurements for the designated week
                floorValues = new ArrayList<>();
                // aggregationType 2 records inside the week; each one fills one hour-wide slot of
                // the x axis below.
                List<AggregatedMeasurement> floorsPerDay =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 2L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();

                // Set altitude chart label: average meters climbed each day for the designated week
                for (AggregatedMeasurement measurement : floorsPerDay)
                    total += measurement.getAltitudeClimbed();
                // With a zero total the label shows only the date range, and the division below is
                // never reached with an empty list.
                if (total > 0) {

                    // days covered by the measurements
                    int counter = floorsPerDay.size();
                    // Days covered run from the first to the last record plus one hour
                    // (0.041666668 is 1/24). For example, 168 hourly records span 167 hours, which
                    // gives 6.958 + 0.042 = 7 days.
                    float days = (floorsPerDay.get(counter - 1).getTimestamp().getTime() -
                            floorsPerDay.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 0.041666668f;
                    // The average is rounded to whole meters before formatting.
                    int rem = Math.round((total / days));

                    // The end bound is exclusive, so the label shows the day before it as the last
                    // day of the week.
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "d/M/yy") +
                            " - " + Utils.dateToString(Utils.changeDay(altitudeIntervalEnd, -1), "d/M/yy") +
                        ": " + Utils.formatDecimal(rem, 0) + " meters per day");
                } else
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "d/M/yy") +
                            " - " + Utils.dateToString(Utils.changeDay(altitudeIntervalEnd, -1), "d/M/yy"));

                // x position in days, advancing one hour per value
                float days = 0.00f;

                if (!floorsPerDay.isEmpty()) {
                    // Offset of the first record from the week start, in days; the leading zero
                    // bars fill that gap in one-hour steps.
                    float xAxisPosition = (Utils.gmtToLocal(floorsPerDay.get(0).getTimestamp()).getTime() -
                            altitudeIntervalStart.getTime()) / 3600000f / 24f;

                    // Every x value is shifted by 1, so the week occupies x from 1 to 8 and
                    // matches the axis limits set below.
                    for (; days < xAxisPosition; days += 0.041666668f)
                        floorValues.add(new BarEntry(days + 1.00f, 0));
                }

                // Add every aggregated value
                for (AggregatedMeasurement measurement : floorsPerDay) {
                    // Records are placed one hour after another starting where the padding
                    // stopped; their own timestamps are not checked again, so the ordered query
                    // supplies the sequence.
                    floorValues.add(new BarEntry(days + 1.00f, (float) measurement.getAltitudeClimbed()));
                    days += 0.041666668f;
                    if (measurement.getAltitudeClimbed() > floorMax)
                        floorMax = (float) measurement.getAltitudeClimbed();
                }

                // Pads with zero bars to the end of day 7 so the series always spans the whole
                // week.
                float xAxisEnd = 7.00f;
                for (; days < xAxisEnd; days += 0.041666668f)
                    floorValues.add(new BarEntry(days + 1.00f, 0));

                // Set x axis limits
                xAxis.setAxisMinimum(0.985f);
                // 0.985 is 1 minus half the 0.03 bar width, so the first bar is not clipped; 8 is
                // the end of the seventh day after the +1 shift.
                xAxis.setAxisMaximum(8);



                // Make the chart
                set = new BarDataSet(floorValues, "");
                set.setColor(ColorTemplate.getHoloBlue());
                set.setDrawValues(false);
                floorData = new BarData(set);
                // 0.03 is a little narrower than the 1/24 spacing, which leaves a small gap
                // between hourly bars.
                floorData.setBarWidth(0.030000001f);
                allFloorData.setData(floorData);
                altitudeChart.setData(allFloorData);

                // Set axis limits
                YAxis yAxis = altitudeChart.getAxisLeft();
                if (floorMax < 4)
                    floorMax = 4;
                floorMax /= 4;
                yAxis.setGranularity((float) (1.00 * Math.ceil(floorMax)));
                yAxis.setAxisMinimum(0f);
                yAxis.setAxisMaximum((float) (4.00 * Math.ceil(floorMax)) * 1.1f);


            } else if (altitudeIntervalType == ALTITUDE_INTERVAL_MONTH) {

                // Get the aggregated measurements for the designated month
                floorValues = new ArrayList<>();
                List<AggregatedMeasurement> floorsPerDay =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 3L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();

                // Set altitude chart label: average meters climbed each day for the designated month
                for (AggregatedMeasurement measurement : floorsPerDay)
                    total += measurement.getAltitudeClimbed();
                if (total > 0) {
                    int counter = floorsPerDay.size();
                    // Divides by the span between the first and last record plus one day, so a
                    // single record counts as one day rather than zero.
                    float days = (floorsPerDay.get(counter - 1).getTimestamp().getTime() -
                            floorsPerDay.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 1.0f;
                    int rem = Math.round((total / days));

                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "MMM yyyy") +
                            ": " + Utils.formatDecimal(rem, 0) + " meters per day");
                } else
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "MMM yyyy"));

                // Day number of the last bar placed; pre-incrementing puts the first bar at x = 1.
                float coordinateCounter = 0.00f;

                if (!floorsPerDay.isEmpty()) {
                    // Offset of the first record from the month start in days; one zero bar is
                    // added for each day before it.
                    float xAxisPosition = (Utils.gmtToLocal(floorsPerDay.get(0).getTimestamp()).getTime() -
                            altitudeIntervalStart.getTime()) / 86400000f;
                    while (coordinateCounter < xAxisPosition) {
                        // Each record takes the next day position, so the records are placed in
                        // query order without further checks on their dates.
                        floorValues.add(new BarEntry(++coordinateCounter, 0));
                    }
                }

                // Add every aggregated value
                for (AggregatedMeasurement measurement : floorsPerDay) {
                    floorValues.add(new BarEntry(++coordinateCounter, (float) measurement.getAltitudeClimbed()));
                    if (measurement.getAltitudeClimbed() > floorMax)
                        floorMax = (float) measurement.getAltitudeClimbed();
                }

                // getTime returns long, so this chain is integer division and yields whole days;
                // the trailing zero bars run up to that count.
                float xAxisEnd = (altitudeIntervalEnd.getTime() - altitudeIntervalStart.getTime()) / 1000 / 60 / 60 / 24;
                while (coordinateCounter < xAxisEnd) {
                    floorValues.add(new BarEntry(++coordinateCounter, 0));
                }

                // Set x axis limits
                xAxis.setAxisMinimum(1.00f - 0.18f * 2);
                // 0.18 * 2 is half of the 0.72 bar width, so the first and last bars stay fully
                // visible.
                xAxis.setAxisMaximum((float) floorValues.size() + 0.18f * 2);


                // Make the chart
                set = new BarDataSet(floorValues, "");
                set.setColor(ColorTemplate.getHoloBlue());
                set.setDrawValues(false);
                floorData = new BarData(set);
                // Bars are one unit apart, so a width of 0.72 leaves a gap of 0.28 between days.
                floorData.setBarWidth(0.72f);
                allFloorData.setData(floorData);
                altitudeChart.setData(allFloorData);

                // Set axis limits
                YAxis yAxis = altitudeChart.getAxisLeft();
                if (floorMax < 4)
                    floorMax = 4;
                floorMax /= 4;
                yAxis.setGranularity((float) (1.00 * Math.ceil(floorMax)));
                yAxis.setAxisMinimum(0f);
                yAxis.setAxisMaximum((float) (4.00 * Math.ceil(floorMax)) * 1.1f);

            } else {

                // Get the aggregated measurements for the designated year
                floorValues = new ArrayList<>();
                // Read only to compute the yearly label; the bars come from the separate weekly
                // queries below.
                List<AggregatedMeasurement> floorPerMonth =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 3L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();

                // Set altitude chart label: average meters climbed each day for the designated year
                for (AggregatedMeasurement measurement : floorPerMonth)
                    total += measurement.getAltitudeClimbed();
                if (total > 0) {
                    int counter = floorPerMonth.size();
                    float days = (floorPerMonth.get(counter - 1).getTimestamp().getTime() -
                            floorPerMonth.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 1.0f;
                    int rem = Math.round((total / days));

                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "yyyy") +
                            ": " + Utils.formatDecimal(rem, 0) + " meters per day");
                } else
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "yyyy"));

                // we use weeks
                for (int i = 0; i < 53; i++) {

                    // Bucket i covers 7 days from start + 7i; the end is clamped to the interval
                    // end so the last bucket never reaches past the year.
                    long this_end = Utils.toGmt(Utils.changeDay(altitudeIntervalStart, (i+1)*7)).getTime();
                    long end = Utils.toGmt(altitudeIntervalEnd).getTime();
                    // Both bounds are compared as GMT milliseconds, in the same form as the query
                    // arguments.
                    if(this_end > end)
                        this_end = end;

                    float f = 0;
                    // One query per week, 53 in all, with the same inclusive-start and
                    // exclusive-end rule as the other queries; a week with no records gives a bar
                    // of 0.
                    for (AggregatedMeasurement measurement :
                            ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                    .equal(AggregatedMeasurement_.aggregationType, 3L)
                                    .greater(AggregatedMeasurement_.timestamp,
                                            Utils.toGmt(Utils.changeDay(altitudeIntervalStart, i*7)).getTime() - 1)
                                    .less(AggregatedMeasurement_.timestamp, this_end)
                                    .order(AggregatedMeasurement_.timestamp)
                                    .build()
                                    .find()) {
                        f += measurement.getAltitudeClimbed();
                    }

                    // Week bars are 0.2395 apart starting at x = 1, for example week 4 sits at
                    // 1.958.
                    floorValues.add(new BarEntry(0.2395f * (float) i + 1.0f, f));
                    if (f > floorMax)
                        floorMax = f;
                }

                // Set x axis limits
                xAxis.setAxisMinimum(0.91378f);
                // 0.91378 and 13.08622 are 1 and 13 each moved out by 0.08622, half the 0.17244
                // bar width.
                xAxis.setAxisMaximum(13.08622f);


                // Make the chart
                set = new BarDataSet(floorValues, "");
                set.setColor(ColorTemplate.getHoloBlue());
                set.setDrawValues(false);
                floorData = new BarData(set);
                // 0.17244 is narrower than the 0.2395 spacing, which keeps a gap between weekly
                // bars.
                floorData.setBarWidth(0.17244f);
                allFloorData.setData(floorData);
                altitudeChart.setData(allFloorData);


                // Set axis limits
                YAxis yAxis = altitudeChart.getAxisLeft();
                if (floorMax < 4)
                    floorMax = 4;
                floorMax /= 4;
                yAxis.setGranularity((float) (1.00 * Math.ceil(floorMax)));
                yAxis.setAxisMinimum(0f);
                yAxis.setAxisMaximum((float) (4.00 * Math.ceil(floorMax)) * 1.1f);
            }
            // The chart is redrawn only when the floor chart is shown, after one branch has set
            // the data and both axes.
            altitudeChart.invalidate();
        }

    }


    /**
     * Vitals charts methods
     */

    private void displayVitalsCharts() {

        if (displayVitalsCharts) {

            // Two single quotes in the pattern print a literal apostrophe, so labels read as a
            // month abbreviation, an apostrophe and a two-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM ''yy", Locale.getDefault());
            // Plot monthly aggregated body weight values
            ArrayList<ILineDataSet> weightSets = new ArrayList<>();
            ArrayList<Entry> weightMin = new ArrayList<>(), weightMax = new ArrayList<>(), weightMean = new ArrayList<>();

            // Monthly weight records, ordered by time, so the first and last give the range of
            // months to walk.
            List<AggregatedVital> monthlyWeightValues =
                    ((GoalApp) getApplication()).getAggregatedVitalBox().query()
                            .equal(AggregatedVital_.aggregationType, "Month")
                            .equal(AggregatedVital_.vitalType, "Weight")
                            .order(AggregatedVital_.timestamp)
                            .build()
                            .find();

            if (!monthlyWeightValues.isEmpty()) {

                // Both ends are converted with Utils.gmtToLocal so they can be compared with the
                // local month steps below.
                Date start = Utils.gmtToLocal(monthlyWeightValues.get(0).getTimestamp()),
                        end = Utils.gmtToLocal(monthlyWeightValues.get(monthlyWeightValues.size() - 1).getTimestamp());
                final List<String> labelListWeight = new ArrayList<>();
                int i = 0, j = 0;

                // i counts every calendar month from first to last and adds one label each time,
                // so label index and x value stay equal. j advances only when a record falls on
                // the current month, so months without data have a label but no points.
                while (!start.after(end)) {
                    labelListWeight.add(sdf.format(start));

                    // Requires an exact timestamp match with the stepped month, so records must
                    // fall on the same instant that Utils.changeMonth produces from the first one.
                    if (Utils.gmtToLocal(monthlyWeightValues.get(j).getTimestamp()).compareTo(start) == 0) {
                        // Stored weight values are divided by 1000 for display; heart rate below
                        // is plotted unscaled.
                        weightMin.add(new Entry(i, (float) monthlyWeightValues.get(j).getMin() / 1000));
                        weightMax.add(new Entry(i, (float) monthlyWeightValues.get(j).getMax() / 1000));
                        weightMean.add(new Entry(i, (float) monthlyWeightValues.get(j).getMean() / 1000));
                        ++j;
                    }
                    ++i;
                    start = Utils.changeMonth(start, 1);
                }

                // Min and max are gray lines of width 0 with no circles, drawn as a faint band
                // around the mean.
                LineDataSet set1 = new LineDataSet(weightMin, "Min");
                set1.setColor(Color.GRAY);
                set1.setLineWidth(0f);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                weightSets.add(set1);

                LineDataSet set2 = new LineDataSet(weightMax, "Max");
                set2.setColor(Color.GRAY);
                set2.setLineWidth(0f);
                set2.setDrawValues(false);
                set2.setDrawCircles(false);
                weightSets.add(set2);

                // Only the mean series is blue and shows circles, marking the months that have
                // data.
                LineDataSet set3 = new LineDataSet(weightMean, "Mean");
                set3.setColor(ColorTemplate.getHoloBlue());
                set3.setCircleColor(ColorTemplate.getHoloBlue());
                set3.setLineWidth(1f);
                set3.setDrawValues(false);
                set3.setDrawCircles(true);
                weightSets.add(set3);

                weightChart.setData(new LineData(weightSets));

                // Show the last 12 months
                XAxis xAxis = weightChart.getXAxis();
                // After the loop i equals the number of months, so the axis spans the last 12
                // indices; with 15 months it shows 3 to 14. With fewer months the minimum is
                // negative, and the formatter leaves those positions blank.
                xAxis.setAxisMaximum(i - 1);
                xAxis.setAxisMinimum(i - 12);
                xAxis.setGranularity(1f);
                // The formatter keeps a reference to this call's label list and maps an axis value
                // to a month label by its integer index.
                xAxis.setValueFormatter(new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        int monthIndex = (int) value;

                        // Values outside the label list, including negative ones, get an empty
                        // label instead of throwing.
                        if (monthIndex < 0 || monthIndex >= labelListWeight.size())
                            return "";
                        else
                            return labelListWeight.get(monthIndex);
                    }

                });

                weightChart.invalidate();
            }


            // Plot monthly aggregated heart rate values
            ArrayList<ILineDataSet> heartSets = new ArrayList<>();
            ArrayList<Entry> heartMin = new ArrayList<>(), heartMax = new ArrayList<>(), heartMean = new ArrayList<>();

            List<AggregatedVital> monthlyHeartRateValues =
                    ((GoalApp) getApplication()).getAggregatedVitalBox().query()
                            .equal(AggregatedVital_.aggregationType, "Month")
                            .equal(AggregatedVital_.vitalType, "HeartRate")
                            .order(AggregatedVital_.timestamp)
                            .build()
                            .find();

            if (!monthlyHeartRateValues.isEmpty()) {

                Date start = Utils.gmtToLocal(monthlyHeartRateValues.get(0).getTimestamp()),
                        end = Utils.gmtToLocal(monthlyHeartRateValues.get(monthlyHeartRateValues.size() - 1).getTimestamp());
                final List<String> labelListHeart = new ArrayList<>();
                int i = 0, j = 0;

                while (!start.after(end)) {
                    labelListHeart.add(sdf.format(start));

                    if (Utils.gmtToLocal(monthlyHeartRateValues.get(j).getTimestamp()).compareTo(start) == 0) {
                        // Same month walk as for weight: points are added only for months with a
                        // record, while every month gets a label.
                        heartMin.add(new Entry(i, (float) monthlyHeartRateValues.get(j).getMin()));
                        heartMax.add(new Entry(i, (float) monthlyHeartRateValues.get(j).getMax()));
                        heartMean.add(new Entry(i, (float) monthlyHeartRateValues.get(j).getMean()));
                        ++j;
                    }
                    ++i;
                    start = Utils.changeMonth(start, 1);
                }

                LineDataSet set1 = new LineDataSet(heartMin, "Min");
                set1.setColor(Color.GRAY);
                set1.setLineWidth(0f);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                heartSets.add(set1);

                LineDataSet set2 = new LineDataSet(heartMax, "Max");
                set2.setColor(Color.GRAY);
                set2.setLineWidth(0f);
                set2.setDrawValues(false);
                set2.setDrawCircles(false);
                heartSets.add(set2);

                LineDataSet set3 = new LineDataSet(heartMean, "Mean");
                set3.setColor(ColorTemplate.getHoloBlue());
                set3.setCircleColor(ColorTemplate.getHoloBlue());
                set3.setLineWidth(1f);
                set3.setDrawValues(false);
                set3.setDrawCircles(true);
                heartSets.add(set3);

                heartChart.setData(new LineData(heartSets));

                // Show the last 12 months
                XAxis xAxis = heartChart.getXAxis();
                // Same last-12-months window as the weight chart, counted from the number of heart
                // rate months.
                xAxis.setAxisMaximum(i - 1);
                xAxis.setAxisMinimum(i - 12);
                xAxis.setGranularity(1f);
                xAxis.setValueFormatter(new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        int monthIndex = (int) value;

                        if (monthIndex < 0 || monthIndex >= labelListHeart.size())
                            return "";
                        else
                            return labelListHeart.get(monthIndex);
                    }

                });

                heartChart.invalidate();
            }
        }
    }

}
