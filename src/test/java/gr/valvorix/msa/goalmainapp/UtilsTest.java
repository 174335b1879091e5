package gr.valvorix.msa.goalmainapp;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The date, password and prize rules that aggregation, goal matching, login and task awarding
 * rest on. Runs in fixed zones (Athens, New York) with a US locale, which starts weeks on Sunday.
 */
public class UtilsTest {

    private TimeZone savedZone;
    private Locale savedLocale;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Athens"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    private static Date local(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).parse(text);
    }

    private static Date utc(String text) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }

    @Test
    public void toGmtWritesWallTimeAndGmtToLocalUndoesItAcrossDst() throws Exception {
        // Spring and autumn changes of 2024 in a zone east and one west of Greenwich.
        String[][] changes = {
                {"Europe/Athens", "2024-03-30 12:00:00.000", "2024-10-26 12:00:00.000"},
                {"America/New_York", "2024-03-09 12:00:00.000", "2024-11-02 12:00:00.000"}};
        for (String[] zone : changes) {
            TimeZone tz = TimeZone.getTimeZone(zone[0]);
            TimeZone.setDefault(tz);
            SimpleDateFormat wall = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            for (int c = 1; c <= 2; c++) {
                long start = utc(zone[c]).getTime();
                int notBack = 0;
                int notThere = 0;
                for (long t = start; t < start + 36 * 3600000L; t += 7 * 60000L + 1) {
                    Date d = new Date(t);
                    Date gmt = Utils.toGmt(d);
                    assertEquals(zone[0] + " " + d, utc(wall.format(d)), gmt);
                    Date back = Utils.gmtToLocal(gmt);
                    if (!back.equals(d)) {
                        // Only the other occurrence of a wall time repeated in autumn
                        assertEquals(gmt, Utils.toGmt(back));
                        assertNotEquals(tz.getOffset(t), tz.getOffset(back.getTime()));
                        notBack++;
                    }
                    // Read the same instant as a stored "GMT" wall time
                    if (!Utils.toGmt(Utils.gmtToLocal(d)).equals(d)) {
                        notThere++;
                    }
                }
                // At most the hour that is repeated (autumn) or skipped (spring) misses
                assertTrue(zone[0] + " " + notBack, notBack <= 9 && (c == 2 || notBack == 0));
                assertTrue(zone[0] + " " + notThere, notThere <= 9 && (c == 1 || notThere == 0));
            }
        }
    }

    @Test
    public void periodStartsAreLocalAndTheirGmtFormsMatchStoredKeys() throws Exception {
        // Sunday 31 March 2024, the day Athens moves from +2 to +3
        Date d = local("2024-03-31 15:37:12.345");
        assertEquals(local("2024-03-31 15:30:00.000"), Utils.beginningOfQuarter(d));
        assertEquals(local("2024-03-31 15:00:00.000"), Utils.beginningOfHour(d));
        assertEquals(local("2024-03-31 00:00:00.000"), Utils.beginningOfDay(d));
        assertEquals(local("2024-03-25 00:00:00.000"), Utils.beginningOfWeek(d));
        assertEquals(local("2024-03-01 00:00:00.000"), Utils.beginningOfMonth(d));
        assertEquals(local("2024-01-01 00:00:00.000"), Utils.beginningOfYear(d));
        assertEquals(utc("2024-03-31 00:00:00.000"), Utils.beginningOfDayGmt(d));
        assertEquals(utc("2024-03-25 00:00:00.000"), Utils.beginningOfWeekGmt(d));
        assertEquals(utc("2024-03-01 00:00:00.000"), Utils.beginningOfMonthGmt(d));
        assertEquals(utc("2024-01-01 00:00:00.000"), Utils.beginningOfYearGmt(d));

        // Both occurrences of 03:40 on 27 October 2024 start their own quarter and hour
        for (Date repeated : new Date[]{utc("2024-10-27 00:40:00.000"),
                utc("2024-10-27 01:40:00.000")}) {
            assertEquals(repeated.getTime() - 10 * 60000L, Utils.beginningOfQuarter(repeated).getTime());
            assertEquals(repeated.getTime() - 40 * 60000L, Utils.beginningOfHour(repeated).getTime());
        }

        // A daily goal from the server is found again from a day aggregate stored the way
        // SensingService stores it and read back the way SummariesActivity reads it.
        GoalResponse goalResponse = new Gson().fromJson(
                "{\"FromDateTime\":\"2024-03-31T00:00:00\",\"UntilDateTime\":\"2024-04-01T00:00:00\"}",
                GoalResponse.class);
        Goal goal = new Goal(goalResponse);
        Date dayAggregate = Utils.toGmt(Utils.beginningOfDay(d));
        assertEquals(goal.getDate(), Utils.beginningOfDayGmt(Utils.gmtToLocal(dayAggregate)));
        assertEquals("Daily", goal.getDurationType());
    }

    @Test
    public void weeksStartOnMondayAndChangesKeepLocalMidnight() throws Exception {
        assertEquals(local("2024-03-25 00:00:00.000"), Utils.beginningOfWeek(local("2024-03-25 00:00:00.000")));
        assertEquals(local("2024-03-25 00:00:00.000"), Utils.beginningOfWeek(local("2024-03-27 09:00:00.000")));
        assertEquals(local("2024-03-18 00:00:00.000"), Utils.beginningOfWeek(local("2024-03-24 23:59:59.999")));

        // The 23-hour day in spring and the 25-hour day in autumn
        Date day = local("2024-03-30 00:00:00.000");
        assertEquals(local("2024-03-31 00:00:00.000"), Utils.changeDay(day, 1));
        assertEquals(local("2024-04-01 00:00:00.000"), Utils.changeDay(day, 2));
        assertEquals(local("2024-03-30 00:00:00.000"), Utils.changeDay(local("2024-04-01 00:00:00.000"), -2));
        assertEquals(local("2024-10-28 00:00:00.000"), Utils.changeDay(local("2024-10-27 00:00:00.000"), 1));
        assertEquals(local("2024-04-01 00:00:00.000"), Utils.changeWeek(local("2024-03-25 00:00:00.000"), 1));
        assertEquals(local("2024-03-18 00:00:00.000"), Utils.changeWeek(local("2024-03-25 00:00:00.000"), -1));
        assertEquals(local("2024-04-01 00:00:00.000"), Utils.changeMonth(local("2024-03-01 00:00:00.000"), 1));
        assertEquals(local("2024-02-29 00:00:00.000"), Utils.changeMonth(local("2024-01-31 00:00:00.000"), 1));
        assertEquals(local("2023-03-01 00:00:00.000"), Utils.changeYear(local("2024-03-01 00:00:00.000"), -1));
    }

    @Test
    public void textDatesParseAndFormatInTheFormatsTheCodeUses() throws Exception {
        // Server local times carry no zone; a trailing offset is ignored
        assertEquals(local("2024-03-05 12:00:10.000"),
                Utils.stringToDate("2024-03-05T12:00:10", "yyyy-MM-dd'T'HH:mm:ss"));
        assertEquals(local("2024-03-05 12:00:10.000"),
                Utils.stringToDate("2024-03-05T12:00:10+0100", "yyyy-MM-dd'T'HH:mm:ss"));
        // Task times carry their offset
        assertEquals(utc("2024-05-01 10:00:00.000"),
                Utils.stringToDate("2024-05-01T10:00:00+0000", "yyyy-MM-dd'T'HH:mm:ssZ"));
        assertNull(Utils.stringToDate("2024-05-01 10:00", "yyyy-MM-dd'T'HH:mm:ssZ"));
        assertNull(Utils.stringToDate(null, "yyyy-MM-dd'T'HH:mm:ss"));

        Date d = local("2024-03-05 12:00:10.000");
        assertEquals("5/3/24", Utils.dateToString(d, "d/M/yy"));
        assertEquals("Mar 2024", Utils.dateToString(d, "MMM yyyy"));
        assertEquals("2024", Utils.dateToString(d, "yyyy"));

        // Birthdays: a real date is kept, an impossible one is refused
        assertEquals(local("1990-05-03 00:00:00.000"), Utils.dateValidator("1990-05-03", "yyyy-MM-dd").getDate());
        assertNull(Utils.dateValidator("2001-02-30", "yyyy-MM-dd").getDate());

        // SummariesRecyclerAdapter projects the day's value only when it reads "Today"
        assertEquals("Today", Utils.humanReadableToday(new Date()));
        assertNotEquals("Today", Utils.humanReadableToday(Utils.changeDay(new Date(), -1)));
    }

    @Test
    public void passwordsLongerThanFourCharactersAreValid() {
        assertFalse(Utils.isPasswordValid("abcd"));
        assertTrue(Utils.isPasswordValid("abcde"));
    }

    @Test
    public void theWinnersPrizesMustBeCoveredByTheCreatorsCoins() {
        Task task = new Task();
        task.setPrizes("50,20,10");
        task.setWinners("u2,u3");
        Gson gson = new Gson();
        assertTrue(Utils.enoughCoinsForPrizes(task,
                new User(gson.fromJson("{\"UserId\":\"u1\",\"Coins\":70}", UserCreateResponse.class))));
        assertFalse(Utils.enoughCoinsForPrizes(task,
                new User(gson.fromJson("{\"UserId\":\"u1\",\"Coins\":69.5}", UserCreateResponse.class))));
        // the creator pays no prize to themself
        task.setWinners("u1,u3");
        assertTrue(Utils.enoughCoinsForPrizes(task,
                new User(gson.fromJson("{\"UserId\":\"u1\",\"Coins\":20}", UserCreateResponse.class))));
    }
}
