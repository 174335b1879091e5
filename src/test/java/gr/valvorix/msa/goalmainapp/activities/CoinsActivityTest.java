/*
 * Server-backed tests of the coins screen. The first checks the empty state, then reports steps
 * and makes payments through the API and pulls them into the app with fetchServerData. It then
 * checks the balance, income and expense cards as taps cycle their periods, and the transaction
 * list with its order, colours and period filter. The second checks that cards saved on the same
 * layout row are all placed on screen.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest extends GoalDataTestCase {

    /**
     * Pays amount coins from the logged-in user to otherPartyId through the API with a fixed
     * reason; the response is not checked.
     */
    private void pay(String otherPartyId, int amount, Date date) throws Exception {
        app.getApiInterface().createCoinTransaction(app.getSessionId(), new CoinTransactionsRequest(
                app.getLoggedInUser().getUserId(), otherPartyId, amount, date, "Prize for Bob")).execute();
    }

    @Test
    public void balanceIncomeAndExpensesByPeriodAndTheTransactionsNewestFirst() throws Exception {
        signUp("maria@example.org", "secret1");
        // Before any data is fetched, the empty-list message shows in place of the transaction
        // list.
        CoinsActivity empty = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_transactions_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list_transactions).getVisibility());

        // Steps goals met today and 400 days ago, each worth 10 coins; 2 and 3 coins paid to Bob
        Date now = new Date();
        reportSteps(new Date(now.getTime() - 400 * DAY), 6000);
        reportSteps(now, 5200);
        // Waits for the two step rewards; no game scores are expected.
        fetchServerData(2, 0);
        String bob = app.getApiInterface().registerUser(new UserCreateRequest(app.getApplicationId(),
                app.getApplicationToken(), "bob@example.org", "secret2")).execute().body().getUserId();
        pay(bob, 2, new Date(now.getTime() - 399 * DAY));
        // Dated a second ahead of now, so this payment sorts first in the newest-first list.
        pay(bob, 3, new Date(now.getTime() + 1000));
        fetchServerData(4, 0);

        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Spending is 2 + 3 = 5 and income is 10 + 10 = 20, so the wallet holds 20 - 5 = 15.
        assertEquals("15", text(screen, R.id.coins_in_wallet));
        assertEquals("20", text(screen, R.id.coins_earned));
        assertEquals("5", text(screen, R.id.coins_spent));

        // A tap moves a card to the next period: year, month, week, and back to all time
        activity.findViewById(R.id.income_card).performClick();
        // After one tap the income card covers the year, which leaves out the reward from 400 days
        // ago: 10.
        assertEquals("10", text(screen, R.id.coins_earned));
        assertEquals(ContextCompat.getColor(activity, R.color.active_option),
                ((TextView) activity.findViewById(R.id.income_year)).getCurrentTextColor());
        activity.findViewById(R.id.income_card).performClick();
        activity.findViewById(R.id.income_card).performClick();
        // Month and week still hold only today's reward, so both taps leave 10.
        assertEquals("10", text(screen, R.id.coins_earned));
        activity.findViewById(R.id.income_card).performClick();
        // The fourth tap returns to all time and the total of 20.
        assertEquals("20", text(screen, R.id.coins_earned));
        activity.findViewById(R.id.expenses_card).performClick();
        // Expenses on their own card move to the year independently; the payment 399 days back
        // drops out, leaving 3.
        assertEquals("3", text(screen, R.id.coins_spent));

        activity.findViewById(R.id.coin_transaction_arrow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coins_list_layout).getVisibility());
        ListView list = activity.findViewById(R.id.list_transactions);
        assertEquals(4, list.getAdapter().getCount());
        // Position 0 is the newest transaction, the 3-coin payment, shown in the expense colour.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("3", text(newest, R.id.amount));
        assertEquals("Prize for Bob", text(newest, R.id.reason));
        assertEquals(ContextCompat.getColor(activity, R.color.expense_red),
                ((TextView) newest.findViewById(R.id.amount)).getCurrentTextColor());
        // Position 1 is today's step reward, labelled with the goal type and shown in the income
        // colour.
        View income = list.getAdapter().getView(1, null, list);
        assertEquals("StepsGoal reached", text(income, R.id.reason));
        assertEquals(ContextCompat.getColor(activity, R.color.income_green),
                ((TextView) income.findViewById(R.id.amount)).getCurrentTextColor());

        activity.findViewById(R.id.coin_period_transaction).performClick();
        // The period filter leaves 2 of the 4 entries in the list.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_transactions)).getAdapter().getCount());
    }

    @Test
    public void cardsSavedOnOneRowAllStayOnTheScreen() {
        signUp("maria@example.org", "secret1");
        // Each pair is a card id and a saved row number; the first two cards share row 1.
        savedCardRows("maria@example.org", new int[]{R.id.total_coins_card, 1}, new int[]{R.id.income_card, 1},
                new int[]{R.id.expenses_card, 2});
        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.total_coins_card).getParent()).getChildCount());
    }
}
