/*
 * Draws a step-count chart for a day, week, month or year in a CombinedChart and writes a matching
 * summary into a text view. displayStepsChart reads pre-aggregated step measurements from the
 * GoalApp entity boxes, choosing the aggregation type and query window by stepsIntervalType. It
 * then turns the rows into bar entries, adds a modelled-activity line in daily mode only, and
 * scales the left Y axis from the tallest bar. Stored timestamps are GMT while the interval bounds
 * are local, so each query and comparison goes through Utils.toGmt or Utils.gmtToLocal.
 * stepsChart, stepsIntervalDisplay and both interval dates must be set before the call.
 */
package gr.valvorix.msa.goalmainapp.activities;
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

/**
 * Holds the chart state; displayStepsChart rebuilds the whole chart from these fields each time it
 * runs.
 */
public class ActivityActivity extends AppCompatActivity {

  /**
   * Shows the interval label, plus a steps total or a per-day average when there is data.
   */
  private TextView stepsIntervalDisplay;

  // step chart data
  private CombinedChart stepsChart;

  /**
   * Gate for displayStepsChart; while false, the method changes nothing.
   */
  private boolean displayStepChart = false;
  /**
   * When true, each bar and line point adds the previous point's value, giving a running total; it
   * is read only in the daily branch.
   */
  private boolean stepsChartCumulative = false;

  // indexes used
  // - 0 :: daily
  // - 1 :: weekly
  // - 2 :: monthly (all histograms for a month displayed)
  // - 3 :: yearly
  private int stepsIntervalType;

  /**
   * Local start of the shown interval, included in queries through the "greater than start minus 1
   * ms" bound.
   */
  private Date stepsIntervalStart;
  /**
   * Local end of the interval, excluded from queries by the "less than" bound; labels show the day
   * before it as the last day.
   */
  private Date stepsIntervalEnd;


  /**
   * Builds one bar dataset, and in daily mode one line dataset, then replaces the chart data and
   * redraws.
   */
  private void displayStepsChart() {
    if (displayStepChart) {
      CombinedData combinedData = new CombinedData();

      XAxis xAxis = stepsChart.getXAxis();

      // Each branch assigns both; maxValue later sets the Y axis range.
      float barWidth;
      float maxValue;


      ArrayList<BarEntry> bars = new ArrayList<BarEntry>();
      ArrayList<Entry> line = new ArrayList<Entry>();


      // Daily view: 96 fifteen-minute slots with x in hours, from 0 to 23.75.
      if (stepsIntervalType == 0) {

        // daily interval
        // chart between 00:00 and 24:00

        // get usage for the entire day; this will be 96 entries
        List<AggregatedMeasurement> aggregatedMeasurementList = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
          .equal(AggregatedMeasurement_.aggregationType, 1)
          .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalStart).getTime() - 1)
          .less(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalEnd))
          .order(AggregatedMeasurement_.timestamp).build().find();

        // display date information as midnight to midnight
        if (stepsIntervalStart.getTime() == Utils.beginningOfDay(new Date()).getTime()) {
          // For today only the label is shown, with no step total.
          stepsIntervalDisplay.setText(R.string.today);
        } else {
          int stepsInDay = 0;
          for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
            stepsInDay += measurement.getSteps();
          }

          stepsIntervalDisplay.setText(Utils.humanReadable(stepsIntervalStart) + ": " + Utils.formatDecimal(stepsInDay, 0) + " steps");
        }

        maxValue = 0.0f;

        // With no measurements, no bars are added and maxValue stays 0.
        if (!aggregatedMeasurementList.isEmpty()) {
          // there is a period at the beginning where there is no aggregated measurement
          float intervalBeforeFirstMeasurement = (float) (Utils.gmtToLocal(aggregatedMeasurementList.get(0).getTimestamp()).getTime() - stepsIntervalStart.getTime()) / (60 * 1000 * 15) * 0.25f;   // in hours

          // during this period nothing should be displayed
          for (float entry = 0; entry < intervalBeforeFirstMeasurement; entry += 0.25) {
            bars.add(new BarEntry(entry, 0));
          }

          AggregatedMeasurement currentAggregatedMeasurement = aggregatedMeasurementList.get(0);

          // Position in the time-ordered list; it moves only when a slot matches, so the rows are
          // consumed in order.
          int index = 0;
          // Steps of 0.25 give 96 slots; entry * 4 is the slot number.
          for (float entry = 0; entry < 24; entry += 0.25) {
            // compute the time corresponding to each period
            Date localTimestamp = new Date(stepsIntervalStart.getTime() + (long) ((entry) * (60 * 1000 * 15 / 0.25)));
            // Slot start in GMT for an exact comparison: entry 1.5 gives 1.5 * 3,600,000 ms after
            // the start, i.e. 01:30 local.
            Date conversion = Utils.toGmt(localTimestamp);

            // Match on exact milliseconds; a slot with no matching row gets a zero bar, or the
            // carried-over value when cumulative.
            if (currentAggregatedMeasurement.getTimestamp().getTime() == conversion.getTime()) {
              // Cumulative mode adds this slot's steps to the previous bar's height.
              if (stepsChartCumulative && entry > 0) {
                // contribution to previous entries
                bars.add(new BarEntry(entry, bars.get((int) (entry * 4) - 1).getY() + currentAggregatedMeasurement.getSteps()));
              } else {
                bars.add(new BarEntry(entry, currentAggregatedMeasurement.getSteps()));
              }

              if (bars.get((int) (entry * 4)).getY() > maxValue) {
                maxValue = bars.get((int) (entry * 4)).getY();
              }
              index += 1;

              // After the last row, current stays on that row; timestamps only grow, so no later
              // slot matches it again.
              if (aggregatedMeasurementList.size() > index) {
                currentAggregatedMeasurement = aggregatedMeasurementList.get(index);
              }
            } else {
              if (stepsChartCumulative && entry > 0) {
                bars.add(new BarEntry(entry, bars.get((int) (entry * 4) - 1).getY()));
              } else {
                bars.add(new BarEntry(entry, 0));
              }
            }
          }
        }

        // Bars are 0.18 h wide inside 0.25 h slots, leaving a gap between them.
        barWidth = 0.18f;

        // Starts half a bar width before 0 so the first bar is not cut off.
        xAxis.setAxisMinimum(-0.09f);
        xAxis.setAxisMaximum(24);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stepsIntervalStart);

        // Index matches Calendar.DAY_OF_WEEK minus 1, where 1 is Sunday.
        String[] dayOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

        // Modelled rows named after the interval's weekday, ordered by index; row i feeds slot i.
        List<ModelledActivity> modelledActivityList = ((GoalApp) getApplication()).getModelledActivityBox().query().equal(ModelledActivity_.name, dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1]).order(ModelledActivity_.index).build().find();

        for (float entry = 0; entry < 24; entry += 0.25) {
          // If there are fewer than 96 rows, later slots are 0, or repeat the running total when
          // cumulative.
          if (modelledActivityList.size() > entry * 4) {
            if (stepsChartCumulative && entry > 0) {
              int index = (int) (entry * 4);
              line.add(new Entry(entry, line.get(index - 1).getY() + modelledActivityList.get(index).getSteps()));
            } else {
              line.add(new Entry(entry, modelledActivityList.get((int) (entry * 4)).getSteps()));
            }
          } else {
            if (stepsChartCumulative && entry > 0) {
              line.add(new Entry(entry, line.get((int) (entry * 4) - 1).getY()));
            } else {
              line.add(new Entry(entry, 0));
            }
          }
        }

        // modelled activity for the weekday drawn as a line over the bars
        LineDataSet lineDataSet = new LineDataSet(line, "");
        // Red line, no value labels and no point markers, drawn over the blue bars.
        lineDataSet.setColor(ColorTemplate.rgb("FF0000"));
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        // Only the daily view has a line dataset.
        combinedData.setData(new LineData(lineDataSet));
      } else if (stepsIntervalType == 1) {
        // weekly

        // get hourly usage for the entire week
        List<AggregatedMeasurement> aggregatedMeasurementList = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
          .equal(AggregatedMeasurement_.aggregationType, 2)
          .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalStart).getTime() - 1)
          .less(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalEnd))
          .order(AggregatedMeasurement_.timestamp).build().find();

        // Total of the aggregation type 2 rows in the window; a positive total also means the list
        // is not empty.
        int stepsInWeek = 0;
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          stepsInWeek += measurement.getSteps();
        }

        if (stepsInWeek > 0) {
          // sampling period of measurements is one hour
          float actualSamplingTime = (aggregatedMeasurementList.get(aggregatedMeasurementList.size() - 1).getTimestamp().getTime() - aggregatedMeasurementList.get(0).getTimestamp().getTime()) / 1000.0f;

          // before and after each measurement if spaced by one hour then account for the entire interval
          // this is an approximation that will reduce the value from the true
          float estimatedActualDays = actualSamplingTime / 3600.0f / 24.0f + 1.0f / 24.0f;
          // Example: rows from 00:00 on day one to 23:00 on day three span 71 h, and 71/24 + 1/24
          // = 3 days; 9000 steps then give 3000 per day.
          int estimatedStepsPerDay = Math.round((float) (stepsInWeek) / estimatedActualDays);

          // The end is exclusive, so the label shows the day before it as the last date.
          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "d/M/yy") + " - " + Utils.dateToString(Utils.changeDay(stepsIntervalEnd, -1), "d/M/yy") + ": " + Utils.formatDecimal(estimatedStepsPerDay, 0) + " steps per day");
        } else {
          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "d/M/yy") + " - " + Utils.dateToString(Utils.changeDay(stepsIntervalEnd, -1), "d/M/yy"));
        }


        maxValue = 0.0f;

        // Offset in days; bars sit at x = 1 + dayCount, so the week spans x 1 to 8.
        float dayCount = 0;
        if (!aggregatedMeasurementList.isEmpty()) {
          // there is a period at the beginning where there is no aggregated measurement
          float intervalBeforeFirstMeasurement = (Utils.gmtToLocal(aggregatedMeasurementList.get(0).getTimestamp()).getTime() - stepsIntervalStart.getTime()) / (60.0f * 60.0f * 1000.0f) / 24f;

          dayCount = 0.0f;
          // Adds zero bars for the hours before the first row; a first row at 05:00 local gives
          // 5/24 days and five zero bars.
          while (dayCount < intervalBeforeFirstMeasurement) {
            // no steps in this hour
            bars.add(new BarEntry(1 + dayCount, 0));
            dayCount += 1.0f / 24.0f;
          }
        }

        // one bar per hourly measurement
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          // Each row takes the next 1/24-day slot in list order; its timestamp is not used for
          // placement.
          bars.add(new BarEntry(1 + dayCount, measurement.getSteps()));
          dayCount += 1.0f / 24.0f;

          if (measurement.getSteps() > maxValue) {
            maxValue = measurement.getSteps();
          }
        }

        // pad with zero values until the end of the week is reached
        while (dayCount < 7) {
          bars.add(new BarEntry(1 + dayCount, 0));
          dayCount += 1.0f / 24.0f;
        }

        // Narrower than the 1/24 ≈ 0.0417 slot spacing.
        barWidth = 0.030000001f;

        // 0.985 is 1 minus half the bar width, so the first bar is fully visible.
        xAxis.setAxisMinimum(0.985f);
        xAxis.setAxisMaximum(8);
      } else if (stepsIntervalType == 2) {
        // monthly chart

        // first get all the daily values
        List<AggregatedMeasurement> aggregatedMeasurementList = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
          .equal(AggregatedMeasurement_.aggregationType, 3)
          .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalStart).getTime() - 1)
          .less(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalEnd))
          .order(AggregatedMeasurement_.timestamp).build().find();


        // Sums the aggregation type 3 rows for the month; a positive sum ensures the list has a
        // last element.
        int stepsInMonth = 0;
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          stepsInMonth += measurement.getSteps();
        }

        if (stepsInMonth > 0) {
          float actualSamplingTime = (aggregatedMeasurementList.get(aggregatedMeasurementList.size() - 1).getTimestamp().getTime() - aggregatedMeasurementList.get(0).getTimestamp().getTime()) / 1000.0f;

          // the first and last day are counted as whole days
          float estimatedActualDays = actualSamplingTime / 3600.0f / 24.0f + 1.0f;
          // Example: rows on the 1st and the 10th span 9 days, plus 1 gives 10 days; 50000 steps
          // give 5000 per day.
          int estimatedStepsPerDay = Math.round((float) (stepsInMonth) / estimatedActualDays);

          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "MMM yyyy") + ": " + Utils.formatDecimal(estimatedStepsPerDay, 0) + " steps per day");
        } else {
          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "MMM yyyy"));
        }


        maxValue = 0.0f;

        float dayCount = 0;
        if (!aggregatedMeasurementList.isEmpty()) {
          // there is a period at the beginning where there is no aggregated measurement
          float intervalBeforeFirstMeasurement = (Utils.gmtToLocal(aggregatedMeasurementList.get(0).getTimestamp()).getTime() - stepsIntervalStart.getTime()) / (24.0f * 60.0f * 60.0f * 1000.0f);

          dayCount = 0.0f;
          // dayCount rises before each add, so the first bar is at x = 1.
          while (dayCount < intervalBeforeFirstMeasurement) {
            // no steps on this day
            dayCount += 1.0f;
            bars.add(new BarEntry(dayCount, 0));
          }
        }

        // one bar per daily measurement
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          // Rows take consecutive whole-day positions in list order.
          dayCount += 1.0f;
          bars.add(new BarEntry(dayCount, measurement.getSteps()));

          if (measurement.getSteps() > maxValue) {
            maxValue = measurement.getSteps();
          }
        }

        // pad with zero values until the end of the month is reached
        while (dayCount < (stepsIntervalEnd.getTime() - stepsIntervalStart.getTime()) / (1000 * 60 * 60 * 24)) {
          dayCount += 1.0f;
          bars.add(new BarEntry(dayCount, 0));
        }


        // Bars take 0.72 of each one-day slot.
        barWidth = 0.72f * 1.0f;

        // 0.64 is 1 minus half of 0.72, so the first bar is fully visible.
        xAxis.setAxisMinimum(0.64f);
        // The last bar is at x = bars.size(), plus half a bar width of margin.
        xAxis.setAxisMaximum(bars.size() + 0.72f * 1.0f / 2.0f);
      } else {
        // yearly chart

        // first get all the daily values
        List<AggregatedMeasurement> aggregatedMeasurementList = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
          .equal(AggregatedMeasurement_.aggregationType, 3)
          .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalStart).getTime() - 1)
          .less(AggregatedMeasurement_.timestamp, Utils.toGmt(stepsIntervalEnd))
          .order(AggregatedMeasurement_.timestamp).build().find();


        // Yearly sum of the aggregation type 3 rows, used only for the per-day average in the
        // label.
        int stepsInMonth = 0;
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          stepsInMonth += measurement.getSteps();
        }

        if (stepsInMonth > 0) {
          float actualSamplingTime = (aggregatedMeasurementList.get(aggregatedMeasurementList.size() - 1).getTimestamp().getTime() - aggregatedMeasurementList.get(0).getTimestamp().getTime()) / 1000.0f;

          // the first and last day are counted as whole days
          float estimatedActualDays = actualSamplingTime / 3600.0f / 24.0f + 1.0f;
          int estimatedStepsPerDay = Math.round((float) (stepsInMonth) / estimatedActualDays);

          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "yyyy") + ": " + Utils.formatDecimal(estimatedStepsPerDay, 0) + " steps per day");
        } else {
          stepsIntervalDisplay.setText(Utils.dateToString(stepsIntervalStart, "yyyy"));
        }


        maxValue = 0.0f;

        // combine values into weekly values
        for (int week = 0; week < 53; week++) {
          long weekEnd = Utils.toGmt(Utils.changeDay(stepsIntervalStart, 7 * (week + 1))).getTime();
          long yearEnd = Utils.toGmt(stepsIntervalEnd).getTime();
          // Clips the last partial week so it does not read into the next year.
          if (weekEnd > yearEnd) {
            weekEnd = yearEnd;
          }

          List<AggregatedMeasurement> weekAggregatedMeasurementList = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
            .equal(AggregatedMeasurement_.aggregationType, 3)
            .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(Utils.changeDay(stepsIntervalStart, 7 * week)).getTime() - 1)
            .less(AggregatedMeasurement_.timestamp, weekEnd)
            .order(AggregatedMeasurement_.timestamp).build().find();

          float totalWeekSteps = 0;
          for (AggregatedMeasurement measurement2 : weekAggregatedMeasurementList) {
            totalWeekSteps += measurement2.getSteps();
          }

          // Weeks sit 0.2395 apart from x = 1, so several fit into each unit of the axis.
          bars.add(new BarEntry(1 + week * 0.2395f, totalWeekSteps));

          if (totalWeekSteps > maxValue) {
            maxValue = totalWeekSteps;
          }
        }

        // Half this width is 0.08622, which gives the axis minimum 1 − 0.08622 = 0.91378.
        barWidth = 0.17244f;

        xAxis.setAxisMinimum(0.91378f);
        xAxis.setAxisMaximum(13.08622f);
      }


      // All branches share this blue bar styling, with value labels off.
      BarDataSet barDataSet = new BarDataSet(bars, "");
      barDataSet.setColor(ColorTemplate.getHoloBlue());
      barDataSet.setDrawValues(false);

      BarData barData = new BarData(barDataSet);
      barData.setBarWidth(barWidth);

      // Adding the bars after the line keeps any line already set in daily mode in the combined
      // data.
      combinedData.setData(barData);

      stepsChart.setData(combinedData);

      YAxis yAxisLeft = stepsChart.getAxisLeft();
      float maxGraph = maxValue;
      // A floor of 200 keeps the axis readable when there are few or no steps.
      if (maxGraph < 200.0f) {
        maxGraph = 200.0f;
      }
      double order = maxGraph / 200.0f;
      // Rounds the range up to a multiple of 200. Example: max 850 gives 4.25, then 5, so
      // gridlines fall every 250 and the top is 1000 * 1.1 = 1100.
      double order_magnitude = Math.ceil(order);
      yAxisLeft.setGranularity((float) (50.0 * order_magnitude));
      yAxisLeft.setAxisMinimum(0.0f);
      yAxisLeft.setAxisMaximum((float) (200.0 * order_magnitude) * 1.10f);
      // Forces a redraw with the new data and axis limits.
      stepsChart.invalidate();


    }
  }
}
