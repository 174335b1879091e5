/*
 * Builds SummariesActivity over stored day aggregates and step reports, and reads its RecyclerView
 * rows by binding every adapter position into a fresh view holder. One test walks the day, week,
 * month and year buttons, the sort toggle and the income view, checking values, goals, percentage
 * changes and their colours. The other sets the default locale to US, whose calendar starts weeks
 * on Sunday, and checks that weeks still start on Monday.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SummariesActivityTest extends GoalDataTestCase {

    /**
     * The day's totals as the sensing service stores them.
     */
    private void aggregate(Date day, int steps) {
        // The day is stored through Utils.toGmt rather than as given.
        AggregatedMeasurement measurement = new AggregatedMeasurement(3, Utils.toGmt(day));
        measurement.setSteps(steps);
        app.getAggregatedMeasurementBox().put(measurement);
    }

    /**
     * The rows on screen: each one's texts by view id.
     */
    private static List<View> rows(SummariesActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder, created with view type 0 under a throwaway
            // FrameLayout parent. Rows are therefore never recycled into one another, and all of
            // them can be read after the loop.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    @Test
    public void eachMetricByDayWeekMonthAndYearWithGoalAndChange() throws Exception {
        signUp("maria@example.org", "secret1");
        // Monday to Wednesday of a week within last month
        Date monday = Utils.beginningOfWeek(Utils.changeDay(Utils.beginningOfMonth(Utils.changeMonth(new Date(), -1)), 7));
        int[] steps = {6000, 3000, 4000};
        for (int i = 0; i < steps.length; i++) {
            Date day = Utils.changeDay(monday, i);
            // Reports are placed 20 hours into each day, and the same totals, 6000, 3000 and 4000
            // steps, are also stored as aggregates.
            reportSteps(new Date(day.getTime() + 20 * HOUR), steps[i]);
            aggregate(day, steps[i]);
        }
        fetchServerData(1, 0);

        SummariesActivity activity = Robolectric.buildActivity(SummariesActivity.class).setup().get();
        List<View> days = rows(activity);
        assertEquals(3, days.size());
        // Rows run newest first. The third day shows 4000 against a 5000 goal, up 33.3% on 3000
        // (1000 / 3000), in green. The second day, 3000 against 6000, is down 50.0% in red, and
        // the last row is the first day.
        assertEquals("4000", text(days.get(0), R.id.value));
        assertEquals("5000", text(days.get(0), R.id.goal));
        assertEquals("33.3%", text(days.get(0), R.id.delta));
        assertEquals(ContextCompat.getColor(activity, R.color.income_green),
                ((TextView) days.get(0).findViewById(R.id.delta)).getCurrentTextColor());
        assertEquals("50.0%", text(days.get(1), R.id.delta));
        assertEquals(ContextCompat.getColor(activity, R.color.expense_red),
                ((TextView) days.get(1).findViewById(R.id.delta)).getCurrentTextColor());
        assertEquals(Utils.humanReadableToday(monday), text(days.get(2), R.id.date));

        // One click sorts by value, so 6000 comes first. The second click toggles back to date
        // order, which the row indexes used for the income view rely on.
        activity.findViewById(R.id.sort_button).performClick();
        assertEquals("Sorted by value", ((TextView) activity.findViewById(R.id.sort_button)).getText().toString());
        assertEquals("6000", text(rows(activity).get(0), R.id.value));
        activity.findViewById(R.id.sort_button).performClick();

        activity.findViewById(R.id.week_button).performClick();
        List<View> weeks = rows(activity);
        assertEquals(1, weeks.size());
        // The week's value is the mean of the three days: (6000 + 3000 + 4000) / 3 = 4333.3, shown
        // as 4333, with the same 5000 goal.
        assertEquals("4333", text(weeks.get(0), R.id.value));
        assertEquals("5000", text(weeks.get(0), R.id.goal));
        activity.findViewById(R.id.month_button).performClick();
        // All three days fall in one month and one year, so the month and year views each have a
        // single row.
        assertEquals(1, rows(activity).size());
        activity.findViewById(R.id.year_button).performClick();
        assertEquals(1, rows(activity).size());

        // Monday's goal brought 10 coins
        activity.findViewById(R.id.day_button).performClick();
        // The income view keeps date order. Row 2, the first day where 6000 met the 5000 goal,
        // shows 10 coins, and row 0, the 4000 day, shows 0.
        activity.findViewById(R.id.income_image).performClick();
        assertEquals("10", text(rows(activity).get(2), R.id.value));
        assertEquals("0", text(rows(activity).get(0), R.id.value));
    }

    @Test
    public void weeksStartOnMondayWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // GregorianCalendar counts months from zero, so month 2 is the third month. The three
            // days are a Saturday, a Sunday and a Monday.
            aggregate(new GregorianCalendar(2024, 2, 9).getTime(), 1000);
            aggregate(new GregorianCalendar(2024, 2, 10).getTime(), 2000);
            aggregate(new GregorianCalendar(2024, 2, 11).getTime(), 3000);

            SummariesActivity activity = Robolectric.buildActivity(SummariesActivity.class).setup().get();
            activity.findViewById(R.id.week_button).performClick();
            List<View> weeks = rows(activity);
            // With weeks starting on Monday, the Monday forms its own week of 3000 and is listed
            // first. Saturday and Sunday average (1000 + 2000) / 2 = 1500. A Sunday start would
            // instead have put Sunday with Monday.
            assertEquals(2, weeks.size());
            assertEquals("3000", text(weeks.get(0), R.id.value));
            assertEquals("1500", text(weeks.get(1), R.id.value));
        } finally {
            // The locale is restored in finally so that later tests keep their own.
            Locale.setDefault(locale);
        }
    }
}
