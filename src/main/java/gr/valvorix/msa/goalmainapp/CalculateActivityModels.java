/*
 * Runs as a background job that folds every stored quarter-hour aggregate (aggregation type 1)
 * into per-weekday, per-slot ModelledActivity records. onHandleWork takes both boxes from the
 * GoalApp instance and then calls calculateDayModels. That method reads the quarters oldest first
 * and maps each one to a weekday name and a slot index in local time. It then loads or creates the
 * matching model, updates it and stores it. The query has no time bound, so each run feeds every
 * stored quarter again.
 */
package gr.valvorix.msa.goalmainapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;

import io.objectbox.Box;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalculateActivityModels extends JobIntentService {

    private static final int JOB_ID = 1002;

    private GoalApp app;

    private Box<AggregatedMeasurement> aggregatedMeasurementBox;
    private Box<ModelledActivity> modelledActivityBox;

    /**
     * Schedules this job under JOB_ID; work enqueued here is handled one intent at a time in
     * onHandleWork on a background thread.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CalculateActivityModels.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        app = (GoalApp)getApplication();

        aggregatedMeasurementBox = app.getAggregatedMeasurementBox();
        modelledActivityBox = app.getModelledActivityBox();

        calculateDayModels();

    }

    private void calculateDayModels(){
        String[] dayNames=new String[]{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        List<AggregatedMeasurement> aggregatedMeasurementList = aggregatedMeasurementBox.query()
                .equal(AggregatedMeasurement_.aggregationType, 1L)
                .order(AggregatedMeasurement_.timestamp)
                .build().find();
        for(AggregatedMeasurement aggregatedMeasurement : aggregatedMeasurementList){

            Date localDate = Utils.gmtToLocal(aggregatedMeasurement.getTimestamp());

            Calendar cal = Calendar.getInstance();
            cal.setTime(localDate);

            // Index of the 15-minute slot within the day
            long differenceInMillis = localDate.getTime() - Utils.beginningOfDay(localDate).getTime();
            // Example: a quarter at 09:40 local time is 580 minutes past the day's start, and 580
            // / 15 = 38 after integer division, so it lands in slot 38; a 24-hour day gives slots
            // 0 to 95.
            int index = (int) (differenceInMillis / 1000 / 60 / 15);

            // Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 lines it up with dayNames,
            // which starts at Sunday.
            String name = dayNames[cal.get(Calendar.DAY_OF_WEEK) - 1];
            ModelledActivity modelledActivity = modelledActivityBox.query()
                    .equal(ModelledActivity_.name, name)
                    .equal(ModelledActivity_.index, index)
                    .build()
                    .findFirst();


            // A missing model for this weekday and slot is created with the current time, so
            // update always receives a non-null model, and put then inserts or overwrites it.
            if(modelledActivity == null){
                modelledActivity = new ModelledActivity(new Date(), name, index);
            }
            modelledActivity.update(aggregatedMeasurement, 0.1f);

            modelledActivityBox.put(modelledActivity);

        }
    }
}
