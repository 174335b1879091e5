package gr.valvorix.msa.goalmainapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.User;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the activities, adapters, services and entities.
 *
 * Dates are local unless a name says Gmt. A "GMT" date, as the aggregates and goals store it, is
 * the local wall time written as if it were UTC: local 2024-03-05 00:00 in any zone becomes
 * 2024-03-05T00:00Z. Goals and aggregates are matched on these values by exact equality.
 */
public class Utils {

    /**
     * Local date of the given "GMT" date, the exact inverse of toGmt. A wall time that occurs
     * twice at the end of daylight saving time resolves the way Calendar resolves it; one that
     * does not exist locally (skipped at its start) moves forward by the skipped amount.
     */
    public static Date gmtToLocal(Date date) {
        Calendar gmt = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        gmt.setTime(date);
        Calendar local = new GregorianCalendar();
        local.clear();
        local.set(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DAY_OF_MONTH),
                gmt.get(Calendar.HOUR_OF_DAY), gmt.get(Calendar.MINUTE), gmt.get(Calendar.SECOND));
        local.set(Calendar.MILLISECOND, gmt.get(Calendar.MILLISECOND));
        return local.getTime();
    }

    /**
     * The local wall time of the date written as if it were UTC, shifted by the local zone's
     * offset at that instant.
     */
    public static Date toGmt(Date date) {
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * Start of the local quarter hour (:00, :15, :30 or :45). Only the minutes, seconds and
     * milliseconds within the quarter are taken off, so the hour repeated at the end of daylight
     * saving time keeps its own quarters.
     */
    public static Date beginningOfQuarter(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long intoQuarter = (calendar.get(Calendar.MINUTE) % 15) * 60000L
                + calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND);
        return new Date(date.getTime() - intoQuarter);
    }

    /**
     * Start of the local hour, taken off the same way as in beginningOfQuarter.
     */
    public static Date beginningOfHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long intoHour = calendar.get(Calendar.MINUTE) * 60000L
                + calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND);
        return new Date(date.getTime() - intoHour);
    }

    /**
     * Local midnight that starts the date's day.
     */
    public static Date beginningOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Local midnight of the Monday that starts the date's week, whatever the locale's first day
     * of the week. Weekly goals from the server are matched against it.
     */
    public static Date beginningOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginningOfDay(date));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday: Monday is 0 days back, Sunday 6.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return beginningOfDay(calendar.getTime());
    }

    /**
     * Local midnight of the first day of the date's month.
     */
    public static Date beginningOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginningOfDay(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return beginningOfDay(calendar.getTime());
    }

    /**
     * Local midnight of the first of January of the date's year.
     */
    public static Date beginningOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginningOfDay(date));
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return beginningOfDay(calendar.getTime());
    }

    public static Date beginningOfDayGmt(Date date) {
        return toGmt(beginningOfDay(date));
    }

    public static Date beginningOfWeekGmt(Date date) {
        return toGmt(beginningOfWeek(date));
    }

    public static Date beginningOfMonthGmt(Date date) {
        return toGmt(beginningOfMonth(date));
    }

    public static Date beginningOfYearGmt(Date date) {
        return toGmt(beginningOfYear(date));
    }

    /**
     * Moves the date by a number of local calendar days, keeping its wall time, so a local
     * midnight stays a local midnight across daylight saving changes.
     */
    public static Date changeDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date changeWeek(Date date, int weeks) {
        return add(date, Calendar.WEEK_OF_YEAR, weeks);
    }

    /**
     * Moves the date by whole months; a day past the end of the new month becomes its last day.
     */
    public static Date changeMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date changeYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Parses a server timestamp in the local zone unless the pattern reads one. Text after the
     * pattern is ignored. Returns null when the text is null or does not parse.
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats the date in the local zone for display, with the device's language.
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Strict check of a date text such as a birthday: the result's date is null when the text is
     * null or is not a real date in the pattern (for example "2001-02-30").
     */
    public static DateValidator dateValidator(String text, String pattern) {
        Date date = null;
        if (text != null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            date = format.parse(text, new ParsePosition(0));
        }
        return new DateValidator(date);
    }

    /**
     * Outcome of dateValidator.
     */
    public static class DateValidator {

        private final Date date;

        DateValidator(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }
    }

    /**
     * The date as "Tue 5 Mar 2024", with ", 14:30" added when it is not a local midnight.
     */
    public static String humanReadable(Date date) {
        if (date.equals(beginningOfDay(date))) {
            return dateToString(date, "EEE d MMM yyyy");
        }
        return dateToString(date, "EEE d MMM yyyy, HH:mm");
    }

    /**
     * "Today" for any time of the current local day, otherwise as humanReadable.
     */
    public static String humanReadableToday(Date date) {
        if (beginningOfDay(date).equals(beginningOfDay(new Date()))) {
            return "Today";
        }
        return humanReadable(date);
    }

    /**
     * The value rounded to the given number of decimals, e.g. 20.04 with 1 gives "20.0".
     */
    public static String formatDecimal(double value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    /**
     * A password is accepted when it is longer than four characters.
     */
    public static boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * Shows a ConfirmActionDialog with no title. The activity must implement
     * ConfirmActionDialog.ConfirmActionDialogListener; the tag tells its callbacks which dialog
     * was answered.
     */
    public static void launchConfirmationDialog(AppCompatActivity activity, String message,
                                                String positiveButton, String negativeButton,
                                                String tag) {
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putString("positiveButton", positiveButton);
        arguments.putString("negativeButton", negativeButton);
        ConfirmActionDialog dialog = new ConfirmActionDialog();
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Sets the list's height to that of all its rows, for a list inside a scrolling parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildren(listView, Integer.MAX_VALUE);
    }

    /**
     * Sets the list's height to that of its first maxRows rows (all of them when there are
     * fewer), dividers included.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxRows) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = Math.min(adapter.getCount(), maxRows);
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        if (rows > 1) {
            height += listView.getDividerHeight() * (rows - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * True when the user's coins cover the prizes that the user sends: those of the task's
     * winners (comma-separated ids in place order) other than the user, at the same places of
     * the task's prizes (comma-separated whole numbers, "50,20,10").
     */
    public static boolean enoughCoinsForPrizes(Task task, User user) {
        String[] prizes = task.getPrizes().split(",");
        String[] winners = task.getWinners().split(",");
        int sum = 0;
        for (int i = 0; i < winners.length && i < prizes.length; i++) {
            if (!winners[i].isEmpty() && !winners[i].equals(user.getUserId())) {
                sum += Integer.parseInt(prizes[i].trim());
            }
        }
        return sum <= user.getCoins();
    }
}
