package gr.valvorix.msa.goalmainapp.activities;

import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;

/**
 * Tests of the coins, games and summaries screens: the stand-in gets the user's data as the apps
 * give it, the app's own steps and the games' scores, and the app fetches what follows from them.
 */
public abstract class GoalDataTestCase extends ServerTestCase {

    protected static final int HOUR = 3600 * 1000;
    protected static final long DAY = 24L * HOUR;

    /**
     * The system creates the providers that the manifest declares; Picasso's gives it its context.
     */
    @Before
    public void createPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Reports the day's step count so far at the time, as this app does.
     */
    protected void reportSteps(Date date, int dailySteps) throws IOException {
        Measurement measurement = new Measurement();
        measurement.setTimestamp(date);
        measurement.setDailyStepCount(dailySteps);
        app.getApiInterface().reportUserActivityMetadata(app.getSessionId(),
                Collections.singletonList(new ReportActivityRequest(measurement, "Steps"))).execute();
    }

    /**
     * Reports a score as the game does, in its own session of the stored user.
     */
    protected void reportScore(String game, Date date, int score) throws IOException {
        String sessionId = app.getApiInterface().createSessionUserLogin(new SessionCreateUserLoginRequest(
                game, game + "-token", app.getLoggedInUser().getEmail(), app.getLoggedInUser().getPassword()))
                .execute().body().getSessionId();
        Measurement measurement = new Measurement();
        measurement.setTimestamp(date);
        ReportActivityRequest report = new ReportActivityRequest(measurement, "GameScore");
        report.setNormalizedScore(score);
        report.setGameScore(score + " points");
        app.getApiInterface().reportUserActivityMetadata(sessionId, Collections.singletonList(report)).execute();
    }

    /**
     * Fetches the server's data as the app does after a sync, until the expected transactions
     * and scores and the balance that the transactions make up are stored.
     */
    protected void fetchServerData(int transactions, int scores) {
        app.getServerData("test");
        waitUntil(() -> app.getCoinTransactionBox().count() == transactions && app.getGameScoreBox().count() == scores
                && app.getGoalBox().count() > 0 && app.getLoggedInUser().getCoins() == balance());
    }

    private double balance() {
        double sum = 0;
        for (CoinTransaction transaction : app.getCoinTransactionBox().getAll()) {
            sum += transaction.getAmount();
        }
        return sum;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
