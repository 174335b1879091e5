/*
 * Builds an energy-expenditure chart and a summary label for a chosen day, week, month or year
 * from aggregated measurement records held in the application object's box, and can paint a
 * pie-style progress disc onto a canvas. The interval fields and unit flags are read by
 * displayEnergyChart, which queries the records, turns them into bar entries (plus a
 * planned-activity line in the day view), scales the Y axis and redraws. energyChart,
 * energyIntervalDisplay and both interval dates must be non-null before it runs with
 * displayEnergyChart set to true.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityActivity extends AppCompatActivity {


    /**
     * Receives the interval description, with a total or per-day average appended when one is
     * computed.
     */
    private TextView energyIntervalDisplay;
    /**
     * Start and end are local times; every query converts them with Utils.toGmt, because stored
     * timestamps are compared in GMT and converted back with Utils.gmtToLocal.
     */
    private Date energyIntervalStart;
    /**
     * Exclusive bound: queries use less(end), and labels show end minus one day as the last day.
     */
    private Date energyIntervalEnd;
    /**
     * Any value other than 0, 1 or 2 falls through to the year view.
     */
    private int energyIntervalType; //0 == day, 1 == week, 2 == month, 3 = year
    private double metMinutes;
    private boolean energyInMet; //true == MET minutes, false == calories
    private CombinedChart energyChart;
    /**
     * Gate for displayEnergyChart; while false the method does nothing at all.
     */
    private boolean displayEnergyChart =false;
    /**
     * Only the day view honours this; week, month and year bars are always per-slot values.
     */
    private boolean energyChartCumulative = false;

    /**
     * Picks one of four branches by energyIntervalType, each filling entries with one bar per slot
     * and setting bar width and X-axis limits so slots line up, then shares the bar styling and
     * Y-axis scaling at the end.
     */
    private void displayEnergyChart () {
        if (displayEnergyChart) {
            CombinedData data = new CombinedData();

            XAxis xAxis = energyChart.getXAxis();

            float barWidth;

            // Stays 1 for MET minutes; the label code also tests it against 1.0f to choose between
            // the MET and calorie wording.
            float correctionToCalories = 1.0f;

            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Entry> lineEntries = new ArrayList<>();

            // Largest bar value seen, used to size the Y axis below.
            float highestValue = 0;

            float xValue = 0;
            // Value given to padding bars; it is 0 except in the day view, where it is overwritten
            // after each matched record.
            double yValue = 0;

            // In the day view X is in hours, so one 15-minute slot is a quarter and a day holds 96
            // slots.
            float step = 0.25f; // 0.25 = 15 minutes
            float qlen = 15f;
            // In the week view X is in days, so each hourly slot advances by 1/24.
            float hourStep = 1f / 24; // one hour, in days

            List<AggregatedMeasurement> measurements;

            if (!energyInMet) {
                double weight = ((GoalApp) getApplication()).getUser_2().getWeightInGrams();
                // Weight in kg times 3.5 / 200; for 70000 g this gives 1.225, so 100 MET minutes
                // show as 122.5 calories.
                correctionToCalories = (float) (weight / 1000.0 * 3.5 / 200.0);
            }

            if (energyIntervalType == 0) {

                // Records of aggregationType 1 with start <= timestamp < end, sorted ascending,
                // which the slot loop below relies on.
                measurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().
                        equal(AggregatedMeasurement_.aggregationType, 1).
                        greater(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalStart).getTime() - 1).
                        less(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalEnd)).
                        order(AggregatedMeasurement_.timestamp).
                        build().find();

                // For the current day only the word for today is shown, without a total.
                if (energyIntervalStart.getTime() == Utils.beginningOfDay(new Date()).getTime()) {
                    energyIntervalDisplay.setText(R.string.today);
                }
                else {
                    int metMinutes = 0;

                    for (AggregatedMeasurement measurement: measurements) {
                        metMinutes += measurement.getMetMinutes();
                    }

                    if (correctionToCalories == 1.0f)
                        energyIntervalDisplay.setText(Utils.humanReadable(energyIntervalStart)+ ": " + Utils.formatDecimal(metMinutes, 0)+" MET minutes");
                    else
                        energyIntervalDisplay.setText(Utils.humanReadable(energyIntervalStart)+ ": " + Utils.formatDecimal(metMinutes*correctionToCalories, 0)+" calories");
                }

                // With no records the day view gets no bars, only the plan line.
                if (!measurements.isEmpty()) {
                    // Offset of the first record from the interval start, counted in quarters and
                    // scaled to hours: a first record at 06:30 gives 26 quarters, b = 6.5, so zero
                    // bars fill x = 0 to 6.25.
                    float b = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / (qlen * 60 * 1000) * step;
                    for (xValue = 0; xValue < b; xValue += step) {
                        entries.add(new BarEntry(xValue, (float) yValue));
                    }

                    // k points at the next record to place; current only advances on an exact slot
                    // match, and after the last record it stays put.
                    int k = 0;
                    AggregatedMeasurement current = measurements.get(k);
                    // continues after the leading empty quarters, so that entry index == xValue * 4
                    for (; xValue < 24; xValue += step) {
                        // Rebuilds the slot's clock time (xValue hours after start) in GMT so it
                        // can be compared exactly with the stored timestamp.
                        Date curTimeStamp = Utils.toGmt(new Date(energyIntervalStart.getTime() + (long) ((xValue * qlen * 60 * 1000) / step)));
                        if (current.getTimestamp().getTime() == curTimeStamp.getTime()) {
                            // Entry index equals xValue * 4 because one entry exists per slot from
                            // x = 0, so index minus one is the previous slot's bar.
                            if (energyChartCumulative && xValue > 0)
                                entries.add(new BarEntry(xValue, entries.get((int) ((xValue * (1 / step)) - 1)).getY() + (float) current.getMetMinutes() * correctionToCalories));
                            else
                                entries.add(new BarEntry(xValue, (float) current.getMetMinutes() * correctionToCalories));
                            yValue = entries.get((int) (xValue * (1 / step))).getY();
                            if (yValue > highestValue) {
                                highestValue = entries.get((int) (xValue * (1 / step))).getY();
                            }
                            k++;
                            if (measurements.size() > k) {
                                current = measurements.get(k);
                            }
                        } else {
                            if (energyChartCumulative && xValue > 0) {
                                entries.add(new BarEntry(xValue, entries.get((int) (xValue * (1 / step)) - 1).getY()));
                            } else {
                                entries.add(new BarEntry(xValue, 0));
                            }
                        }

                    }
                }

                // Bars 0.18 wide in 0.25-hour slots leave gaps; the minimum of -0.09 keeps the
                // first bar fully visible.
                barWidth = 0.18f;
                xAxis.setAxisMinimum(-barWidth/2f);
                xAxis.setAxisMaximum(24);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(energyIntervalStart);
                // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, hence dow-1 into dayNames.
                int dow = calendar.get(Calendar.DAY_OF_WEEK);
                String dayNames[] = { "Sunday","Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
                // Planned records are named after the weekday and sorted by index; the i-th record
                // supplies slot i.
                List<ModelledActivity> modelledActivities = ((GoalApp) getApplication()).getModelledActivityBox().query().equal(ModelledActivity_.name, dayNames[dow-1]).order(ModelledActivity_.index).build().find();

                for (xValue = 0; xValue < 24; xValue += step) {
                    // Slots beyond the number of planned records get 0, or carry the previous
                    // total flat in cumulative mode; records past the 96th are never read.
                    if (modelledActivities.size() > (xValue * (1/step))) {
                        if (energyChartCumulative && xValue > 0)
                            lineEntries.add(new Entry(xValue, lineEntries.get((int) (xValue * (1/step)) - 1).getY() + (float) modelledActivities.get((int) (xValue * (1/step))).getMetMinutes()*correctionToCalories));
                        else
                            lineEntries.add(new Entry(xValue, (float) modelledActivities.get((int) (xValue * (1/step))).getMetMinutes()*correctionToCalories));
                    }
                    else {
                        if (energyChartCumulative && xValue > 0) {
                            lineEntries.add(new Entry(xValue, lineEntries.get((int) (xValue * (1/step)) - 1).getY()));

                        } else {
                            lineEntries.add(new Entry(xValue, 0));
                        }
                    }
                }

                LineDataSet lineData = new LineDataSet(lineEntries, "");
                lineData.setColor(ColorTemplate.rgb("FF0000"));
                lineData.setDrawValues(false);
                lineData.setDrawCircles(false);
                LineData planData = new LineData(lineData);
                // The plan line goes into the same CombinedData that later receives the bars, so
                // both share the chart.
                data.setData(planData);

            }
            else if (energyIntervalType == 1) {

                // Week view uses aggregationType 2 records, one bar per hour across seven days.
                measurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().
                        equal(AggregatedMeasurement_.aggregationType, 2).
                        greater(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalStart).getTime() - 1).
                        less(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalEnd)).
                        order(AggregatedMeasurement_.timestamp).
                        build().find();

                int metMinutes = 0;
                for (AggregatedMeasurement measurement: measurements) {
                    metMinutes += measurement.getMetMinutes();
                }

                // The positive-total check also keeps the first/last lookups away from an empty
                // list.
                if (metMinutes > 0) {
                    // Days covered from first to last record plus one hour: records from Monday
                    // 00:00 to Wednesday 23:00 give 2 23/24 + 1/24 = 3 days.
                    float dayCount = (measurements.get(measurements.size()-1).getTimestamp().getTime() - measurements.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + hourStep;

                    // Float division before rounding, so the label shows an average per covered
                    // day.
                    metMinutes = Math.round(metMinutes/dayCount);
                    if (correctionToCalories == 1.0f)
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "d/M/yy") + " - " + Utils.dateToString(Utils.changeDay(energyIntervalEnd, -1), "d/M/yy") + ": " + Utils.formatDecimal(metMinutes, 0)+" MET minutes per day");
                    else
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "d/M/yy") + " - " + Utils.dateToString(Utils.changeDay(energyIntervalEnd, -1), "d/M/yy") + ": " + Utils.formatDecimal(correctionToCalories*metMinutes, 0)+" calories per day");
                } else {
                    energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "d/M/yy") + " - " + Utils.dateToString(Utils.changeDay(energyIntervalEnd, -1), "d/M/yy"));
                }

                if (!measurements.isEmpty()) {
                    // Offset of the first record from the interval start, in days.
                    float b = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / 3600000f / 24f;
                    for (; xValue < b; xValue += hourStep) {
                        // Every bar is drawn at xValue+1 so the first day starts at x = 1.
                        entries.add(new BarEntry(xValue+1, (float) yValue));
                    }
                }

                // Records take consecutive hourly slots in query order; their own timestamps are
                // not consulted here.
                for (AggregatedMeasurement measurement: measurements) {
                    entries.add(new BarEntry(xValue+1, (float) measurement.getMetMinutes()*correctionToCalories));
                    xValue += hourStep;
                    if (measurement.getMetMinutes() > highestValue)
                        highestValue = (float)measurement.getMetMinutes();
                }

                // Pads to seven days, 168 hourly slots in total.
                for (; xValue < (7f); xValue += hourStep) {
                    entries.add(new BarEntry(xValue+1, (float) yValue));
                }

                // A width of 0.03 days inside 1/24-day slots leaves a gap; the axis from 0.985 to
                // 8 spans days 1 to 7.
                barWidth = 0.030000001f;
                xAxis.setAxisMinimum(0.985f);
                xAxis.setAxisMaximum(8);

            }
            else if (energyIntervalType == 2) {

                // Month view uses aggregationType 3 records, one bar per day.
                measurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().
                        equal(AggregatedMeasurement_.aggregationType, 3).
                        greater(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalStart).getTime() - 1).
                        less(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalEnd)).
                        order(AggregatedMeasurement_.timestamp).
                        build().find();

                int metMinutes = 0;
                for (AggregatedMeasurement measurement: measurements) {
                    metMinutes += measurement.getMetMinutes();
                }

                if (metMinutes > 0) {
                    float dayCount = (measurements.get(measurements.size()-1).getTimestamp().getTime() - measurements.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + hourStep;

                    metMinutes = Math.round(metMinutes/dayCount);
                    if (correctionToCalories == 1.0f)
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy") + ": " + Utils.formatDecimal(metMinutes, 0)+" MET minutes per day");
                    else
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy") + ": " + Utils.formatDecimal(correctionToCalories*metMinutes, 0)+" calories per day");
                } else {
                    energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy"));
                }



                if (!measurements.isEmpty()) {
                    float b = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / (1000f * 3600 * 24);
                    for (; xValue < b; xValue ++) {
                        entries.add(new BarEntry(xValue + 1, (float)yValue));
                    }
                }

                for (AggregatedMeasurement measurement: measurements) {
                    entries.add(new BarEntry(xValue+1, (float) measurement.getMetMinutes()*correctionToCalories));
                    if (measurement.getMetMinutes() > highestValue)
                        highestValue = (float)measurement.getMetMinutes();
                    xValue += 1;
                }

                // Pads up to the whole number of days between start and end, e.g. 30 bars for a
                // 30-day month.
                for (; xValue < ((energyIntervalEnd.getTime() - energyIntervalStart.getTime()) / (1000L * 3600 * 24)); xValue ++) {
                    entries.add(new BarEntry(xValue+1, (float) yValue));
                }

                // With bars 0.72 wide centred on 1 to n, limits of 1 - 0.36 and n + 0.36 put the
                // outer bar edges exactly on the axis ends.
                xAxis.setAxisMinimum(0.64f);
                xAxis.setAxisMaximum(entries.size()+0.36f);
                barWidth = 0.72f;
            }
            //year view
            else {

                // This query only feeds the label; bars come from the per-week queries below.
                measurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().
                        equal(AggregatedMeasurement_.aggregationType, 3).
                        greater(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalStart).getTime() - 1).
                        less(AggregatedMeasurement_.timestamp, Utils.toGmt(energyIntervalEnd)).
                        order(AggregatedMeasurement_.timestamp).
                        build().find();

                int metMinutes = 0;
                for (AggregatedMeasurement measurement: measurements) {
                    metMinutes += measurement.getMetMinutes();
                }

                if (metMinutes > 0) {
                    float dayCount = (measurements.get(measurements.size()-1).getTimestamp().getTime() - measurements.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + hourStep;

                    metMinutes = Math.round(metMinutes/dayCount);
                    if (correctionToCalories == 1.0f)
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "yyyy") + ": " + Utils.formatDecimal(metMinutes, 0)+" MET minutes per day");
                    else
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "yyyy") + ": " + Utils.formatDecimal(correctionToCalories*metMinutes, 0)+" calories per day");
                } else {
                    energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "yyyy"));
                }

                // Week k covers start + 7k days to start + 7(k+1) days, clipped to the interval
                // end; weeks starting past the end find nothing and become zero bars.
                for (int k = 0; k < 53; k++) {
                    Date weekEndTimestamp = Utils.toGmt(Utils.changeDay(energyIntervalStart, 7*(k+1)));
                    if (weekEndTimestamp.getTime() > Utils.toGmt(energyIntervalEnd).getTime())
                        weekEndTimestamp = Utils.toGmt(energyIntervalEnd);
                    List<AggregatedMeasurement> weeklyMeasurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().
                            equal(AggregatedMeasurement_.aggregationType, 3).
                            greater(AggregatedMeasurement_.timestamp, Utils.toGmt(Utils.changeDay(energyIntervalStart, 7*k)).getTime() - 1).
                            less(AggregatedMeasurement_.timestamp, weekEndTimestamp.getTime()).
                            order(AggregatedMeasurement_.timestamp).
                            build().find();

                    float weeklyEnergy = 0;
                    for (AggregatedMeasurement weeklyMeasurement: weeklyMeasurements) {
                        weeklyEnergy += weeklyMeasurement.getMetMinutes()*correctionToCalories;
                    }
                    // Weekly bars sit 0.2395 apart starting at x = 1.
                    entries.add(new BarEntry(k * 0.2395f + 1, weeklyEnergy));
                    if (weeklyEnergy > highestValue)
                        highestValue = weeklyEnergy;
                }

                barWidth = 0.17244f;
                // Axis runs from 1 - barWidth/2 to 13 + barWidth/2.
                xAxis.setAxisMinimum(0.91378f);
                xAxis.setAxisMaximum(13.08622f);
            }

            BarDataSet set = new BarDataSet(entries, "");
            set.setColor(ColorTemplate.getHoloBlue());
            set.setDrawValues(false);
            BarData barData = new BarData(set);
            // Width set per branch above, in the same X units as that branch's slots.
            barData.setBarWidth(barWidth);
            data.setData(barData);

            energyChart.setData(data);

            YAxis leftAxis = energyChart.getAxisLeft();
            // Highest value is rounded up to a multiple of 10 (at least 10) with grid lines a
            // quarter apart and 10% headroom: a highest value of 37 gives step 10 and maximum 44.
            leftAxis.setGranularity((float)(Math.ceil((highestValue < 10 ? 10 : highestValue) / 10f) * 2.5d));
            leftAxis.setAxisMinimum(0f);
            leftAxis.setAxisMaximum((float)(Math.ceil((highestValue < 10 ? 10 : highestValue) / 10f) * 10d) * 1.1f);

            // Forces the chart to redraw with the new data.
            energyChart.invalidate();
        }
    }

    /**
     * Draws a filled wedge starting at the top (270 degrees) sweeping clockwise by degrees in
     * blue, capped at a full circle, then fills the remainder gray.
     */
    private void drawPercentage(Paint p, Canvas c, int degrees) {
        // The drawArc overload taking four float bounds needs API 21, so nothing is drawn on older
        // versions.
        if (Build.VERSION.SDK_INT >= 21) {
            p.setColor(Color.BLUE);
            if (degrees > 360)
                degrees = 360;
            c.drawArc(0, 0, c.getWidth(), c.getHeight(), 270, degrees, true, p);
            // At a full circle there is no remainder to paint.
            if (degrees < 360) {
                p.setColor(Color.GRAY);
                c.drawArc(0, 0, c.getWidth(), c.getHeight(), 270 + degrees, 360 - degrees, true, p);
            }
        }
    }

}
