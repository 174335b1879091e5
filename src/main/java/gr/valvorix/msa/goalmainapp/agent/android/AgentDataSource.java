/*
 * Turns the app's stored measurements, coin transactions, game scores and goals, read through the
 * GoalApp boxes, into single integer figures for the agent. Each method runs its own queries and
 * keeps no state beyond the GoalApp reference, so calls may come in any order. The past-week
 * methods share one window starting six days before now, as Utils.changeDay computes it, and a
 * missing record yields 0 rather than an error.
 */
package gr.valvorix.msa.goalmainapp.agent.android;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction_;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.GameScore_;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;

import java.util.Date;
import java.util.List;

public class AgentDataSource  {

    private GoalApp goalApp;

    public AgentDataSource(GoalApp goalApp) {
        this.goalApp = goalApp;
    }

    /**
     * Takes the record with the highest id as the latest, with no date filter. Own tracking reads
     * a Measurement, otherwise a type-3 aggregate, and either path gives 0 when nothing is stored.
     */
    public int getStepCountToday() {
        if (goalApp.isOwnActivityTracking()) {
            Measurement m = goalApp.getMeasurementBox().query()
                    .orderDesc(Measurement_.id)
                    .build().findFirst();

            if (m == null) {
                return 0;
            } else {
                if (goalApp.isUseAndroidStepCounter()) {
                    return m.getDailyStepCount();
                } else {
                    return m.getDailySteps();
                }
            }
        } else {
            // aggregation type 3: daily step aggregates
            AggregatedMeasurement aggm = goalApp.getAggregatedMeasurementBox().query()
                    .equal(AggregatedMeasurement_.aggregationType, 3L)
                    .orderDesc(AggregatedMeasurement_.id)
                    .build().findFirst();

            if (aggm == null) {
                return 0;
            } else {
                return aggm.getSteps();
            }

        }
    }

    public int getCoinsEarnedPastWeek() {
        Date sixDaysAgo = Utils.changeDay(new Date(), -6);
        // Moving one millisecond earlier makes the strict greater-than below also keep records
        // stamped exactly at sixDaysAgo, so the window includes its start.
        Date cutoff = new Date(sixDaysAgo.getTime() - 1);

        List<CoinTransaction> list = goalApp.getCoinTransactionBox().query()
                .greater(CoinTransaction_.timestamp, cutoff)
                .build().find();

        double value = 0.0;

        for (CoinTransaction tr : list) {
            // Only positive amounts are summed, so negative transactions never lower the total;
            // for example +5, -3 and +2.5 give 7.5.
            if (tr.getAmount() > 0.0) {
                value += tr.getAmount();
            }
        }

        // The cast truncates toward zero, so 7.5 becomes 7.
        return (int) value;

    }

    public int getStepGoalAchievedPastWeek() {

        Date sixDaysAgo = Utils.changeDay(new Date(), -6);
        Date cutoff = new Date(sixDaysAgo.getTime() - 1);

        // Goals must be dated strictly before now, so a daily goal stamped at a later day start is
        // left out.
        List<Goal> goals = goalApp.getGoalBox().query()
                .greater(Goal_.date, cutoff)
                .less(Goal_.date, new Date())
                .equal(Goal_.durationType, "Daily")
                .equal(Goal_.type, "StepsGoal")
                .build().find();

        List<AggregatedMeasurement> dailyAggregates = goalApp.getAggregatedMeasurementBox().query()
                .equal(AggregatedMeasurement_.aggregationType, 3L)
                .greater(AggregatedMeasurement_.timestamp, cutoff)
                .build().find();

        int done = 0;

        // Each goal is paired with the daily aggregate of its own day (both stamped with the day's
        // start in GMT). Goals of days without an aggregate are never counted.
        for (int i = 0; i < goals.size(); i++) {
            for (AggregatedMeasurement day : dailyAggregates) {
                // Date.equals needs the same millisecond, so a goal and an aggregate pair only
                // when both hold the identical day-start value.
                if (!day.getTimestamp().equals(goals.get(i).getDate())) {
                    continue;
                }
                double target = goals.get(i).getTargetValue();
                double achieved = day.getSteps();

                // Meeting the target exactly counts: a target of 8000 with 8000 steps adds one.
                if (target <= achieved) {
                    done++;
                }
            }
        }

        return done;
    }

    public int getGamePointsEarnedPastWeek() {
        Date sixDaysAgo = Utils.changeDay(new Date(), -6);
        Date cutoff = new Date(sixDaysAgo.getTime() - 1);

        List<GameScore> list = goalApp.getGameScoreBox().query()
                .greater(GameScore_.timestamp, cutoff)
                .build().find();

        int value = 0;

        for (GameScore gs : list) {
            value += gs.getScore();
        }

        return value;
    }

    /**
     * Looks up the daily steps goal dated exactly at today's GMT start from
     * Utils.beginningOfDayGmt and uses the first match. Its target is cast to int, so 7500.9 gives
     * 7500.
     */
    public int getStepGoalToday() {
        Goal goal = goalApp.getGoalBox().query()
                .equal(Goal_.date, Utils.beginningOfDayGmt(new Date()))
                .equal(Goal_.durationType, "Daily")
                .equal(Goal_.type, "StepsGoal")
                .build().findFirst();

        if (goal == null) {
            return 0;
        } else {
            return (int) goal.getTargetValue();
        }
    }

    public int getStepGoalTomorrow() {
        Goal goal = goalApp.getGoalBox().query()
                .equal(Goal_.date, Utils.changeDay(Utils.beginningOfDayGmt(new Date()), 1))
                .equal(Goal_.durationType, "Daily")
                .equal(Goal_.type, "StepsGoal")
                .build().findFirst();

        if (goal == null) {
            return 0;
        } else {
            return (int) goal.getTargetValue();
        }
    }

}
