/*
 * Holds the state of an AppCompatActivity screen that shows activity figures: step, climb, energy,
 * active-minute, heart-rate and weight views, MPAndroidChart charts, and ObjectBox boxes for card
 * positions, vital signs and UI events. The altitude, energy, steps and intensity charts each get
 * the same set of fields. That set is a previous and next image, a display text, a layout, a
 * radio-group selector, a start and end Date, an includes-now flag and an int type.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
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
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import gr.valvorix.msa.goalmainapp.ConfirmActionDialog;
import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital_;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.FontAwesome;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.entities.VitalSign_;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.MeasurementEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.listeners.MyDragListener;
import gr.valvorix.msa.goalmainapp.listeners.MyLongClickListener;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;
import io.objectbox.Box;
import io.objectbox.query.Query;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityActivity extends AppCompatActivity implements ConfirmActionDialog.ConfirmActionDialogListener {

    /**
     * Constant string equal to the class's simple name.
     */
    private static final String TAG = "ActivityActivity";

    // Activity layout elements
    private TextView activeMinutes, totalActiveMinutes, activeArrowImage, totalActiveMinutesGoal;
    private TextView metUnit;
    private TextView caloriesUnit;
    private TextView timePerIntensity;
    private TextView steps, stepsArrow, metersClimbedGoal;
    private TextView climb, stepsGoal, floorsArrow, textEnergyGoal;
    private TextView energy, energyArrow, heartRateValue, stepRate,heartChartLabel;
    private TextView vitalsArrow, heartEditIcon, weightEditIcon, weightChartLabel;

    private ImageView activeImage, climbImage, energyImage;
    private ImageView stepsImage;
    private TextView altitude;
    /**
     * Altitude chart section. The interval selector, arrows and display sit beside a start and end
     * Date pair, a flag for whether that range reaches the present, and an int type that has no
     * initializer and so starts at 0.
     */
    private CombinedChart altitudeChart;
    private ImageView altitudeIntervalPrevious;
    private ImageView altitudeIntervalNext;
    private TextView altitudeIntervalDisplay;
    private LinearLayout altitudeIntervalLayout, activity3rdParty;
    private RadioGroup altitudeIntervalSelector;
    /**
     * No initializer, so both Dates are null until assigned.
     */
    private Date altitudeIntervalStart, altitudeIntervalEnd;
    private boolean altitudeIntervalIncludesNow;
    private int altitudeIntervalType;

    /**
     * Energy chart section, with the same interval fields as altitude.
     */
    private CombinedChart energyChart;
    private ImageView energyIntervalPrevious;
    private ImageView energyIntervalNext;
    private TextView energyIntervalDisplay;
    private LinearLayout energyIntervalLayout;
    private RadioGroup energyIntervalSelector;
    private Date energyIntervalStart;
    private Date energyIntervalEnd;
    private boolean energyIntervalIncludesNow;
    private int energyIntervalType;
    /**
     * energyInMet starts false and metMinutes starts at 0.0.
     */
    private boolean energyInMet;
    private double metMinutes;

    private LineChart heartChart;
    private LineChart weightChart;
    private CombinedChart stepsChart;

    private BarChart activityClassificationChart;

    private CardView climbCard, stepsCard, energyCard, activeMinutesCard,heartRateCard;
    /**
     * Steps chart controls, laid out the same way as the altitude and energy groups.
     */
    private ImageView stepsIntervalPrevious;
    private ImageView stepsIntervalNext;
    private TextView stepsIntervalDisplay;
    private LinearLayout stepsIntervalLayout;
    private RadioGroup stepsIntervalSelector;
    private Date stepsIntervalStart;
    private Date stepsIntervalEnd;
    private boolean stepsIntervalIncludesNow;
    private int stepsIntervalType;

    /**
     * Intensity section, with the same interval fields again; intensityIntervalType also starts at
     * 0.
     */
    private ImageView intensityIntervalPrevious;
    private ImageView intensityIntervalNext;
    private TextView intensityIntervalDisplay;
    private LinearLayout intensityIntervalLayout;
    private RadioGroup intensityIntervalSelector;
    private Date intensityIntervalStart;
    private Date intensityIntervalEnd;
    private boolean intensityIntervalIncludesNow;
    private int intensityIntervalType;

    private Button helpButton;
    private Button dismissButton;

    private LinearLayout helpLayout;
    private TextView helpText;

    /**
     * The explicit false on each display flag matches the Java default for boolean fields.
     */
    private boolean displayActivityIntensity = false;
    private boolean displayStepChart = false;
    private boolean displayFloorChart = false;
    private boolean displayEnergyChart = false;
    private boolean displayVitalsCharts = false;

    /**
     * All three cumulative flags start false.
     */
    private boolean stepsChartCumulative = false;
    private boolean altitudeChartCumulative = false;
    private boolean energyChartCumulative = false;
    /**
     * No initializer, so showHeart starts false.
     */
    private boolean showHeart;

    /**
     * Stays null until a Runnable is assigned to it.
     */
    private Runnable updateAggregationsRunnable = null;

    //User
    private User user;
    //The ObjectBox that will hold all the CardPositions saved.
    private Box<CardPositions> cardPositionsBox;
    //List of saved cardPositions entities
    private List<CardPositions> savedPositions;
    //Energy goal
    private double energyGoal;
    //The ObjectBox that will hold all VitalSigns saved.
    private Box<VitalSign> vitalSignBox;
    private Box<UiEvent> uiEventBox;
    /**
     * Both int fields start at 0.
     */
    private int initialStepCount;
    private int dayOfInitialStepCount;

    /**
     * Null until a Handler is assigned.
     */
    private Handler repetitionHandler;

    private TextView weightValue;
    /**
     * stepCount and heartRate both start at 0.
     */
    private int stepCount;
    private int heartRate;

    /**
     * Each of the four cards (steps, climb, energy, active) has one bitmap here and a separate
     * resource bitmap below, and all of them start null.
     */
    private Bitmap stepsBitmap,climbBitmap,energyBitmap,activeBitmap;
    private Bitmap stepsResourceBitmap;

    private Bitmap climbResourceBitmap;

    private Bitmap energyResourceBitmap;

    private Bitmap activeResourceBitmap;


    /**
     * The steps run in a fixed order. setContentView must come before every findViewById, and the
     * cards must be bound before the saved-order pass moves them. The charts are initialised only
     * after the reordering, and the third-party branch at the end hides cards last, so it
     * overrides the visibility set earlier.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        this.setTitle(R.string.physical_activity);
        uiEventBox = ((GoalApp) getApplication()).getUiEventBox();
        helpLayout = (LinearLayout) findViewById(R.id.activity_help_layout);
        helpButton = (Button) findViewById(R.id.activity_help_button);
        dismissButton = (Button) findViewById(R.id.activity_dismiss_button);
        activity3rdParty = (LinearLayout) findViewById(R.id.activity_3rd_party);
        stepsIntervalSelector = (RadioGroup) findViewById(R.id.steps_interval_radio_group);
        altitudeIntervalSelector = (RadioGroup) findViewById(R.id.altitude_interval_radio_group);
        energyIntervalSelector = (RadioGroup) findViewById(R.id.energy_interval_radio_group);
        intensityIntervalSelector = (RadioGroup) findViewById(R.id.activity_interval_radio_group);

        // steps interval navigation
        stepsIntervalDisplay = (TextView) findViewById(R.id.steps_interval);
        stepsIntervalPrevious = (ImageView) findViewById(R.id.steps_interval_previous);
        stepsIntervalNext = (ImageView) findViewById(R.id.steps_interval_next);
        // Each interval starts on the current day: start is the beginning of today and end is one
        // day later. The interval therefore contains now, and Next starts hidden, since there is
        // nothing later to show.
        stepsIntervalStart = Utils.beginningOfDay(new Date());
        stepsIntervalEnd = Utils.changeDay(stepsIntervalStart, 1);
        stepsIntervalType = 0;
        stepsIntervalIncludesNow = true;
        stepsIntervalNext.setVisibility(View.INVISIBLE);
        // Next moves start forward by one period of the current type, and end is recomputed from
        // the new start. In day mode, viewing [yesterday, today) and tapping Next gives [today,
        // tomorrow); tomorrow lies at or after now, so Next hides and includesNow becomes true.
        stepsIntervalNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepsIntervalType == 0) {
                    stepsIntervalStart = Utils.changeDay(stepsIntervalStart, 1);
                    stepsIntervalEnd = Utils.changeDay(stepsIntervalStart, 1);
                } else if (stepsIntervalType == 1) {
                    stepsIntervalStart = Utils.changeWeek(stepsIntervalStart, 1);
                    stepsIntervalEnd = Utils.changeWeek(stepsIntervalStart, 1);
                } else if (stepsIntervalType == 2) {
                    stepsIntervalStart = Utils.changeMonth(stepsIntervalStart, 1);
                    stepsIntervalEnd = Utils.changeMonth(stepsIntervalStart, 1);
                } else {
                    stepsIntervalStart = Utils.changeYear(stepsIntervalStart, 1);
                    stepsIntervalEnd = Utils.changeYear(stepsIntervalStart, 1);
                }
                // The comparison uses >=, so an end exactly equal to the current time still counts
                // as containing now. When end is still in the past, Next stays visible, because
                // Previous made it visible earlier.
                if (stepsIntervalEnd.getTime() >= new Date().getTime()) {
                    stepsIntervalNext.setVisibility(View.INVISIBLE);
                    stepsIntervalIncludesNow = true;
                } else {
                    stepsIntervalIncludesNow = false;
                }
                displayStepsChart();
            }
        });
        // Previous always moves away from the present, so includesNow is cleared and Next is made
        // visible without checking the clock. End is recomputed from the new start rather than
        // shifted by itself, so the interval always spans exactly one period of the current type.
        stepsIntervalPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepsIntervalIncludesNow = false;
                if (stepsIntervalType == 0) {
                    stepsIntervalStart = Utils.changeDay(stepsIntervalStart, -1);
                    stepsIntervalEnd = Utils.changeDay(stepsIntervalStart, 1);
                } else if (stepsIntervalType == 1) {
                    stepsIntervalStart = Utils.changeWeek(stepsIntervalStart, -1);
                    stepsIntervalEnd = Utils.changeWeek(stepsIntervalStart, 1);
                } else if (stepsIntervalType == 2) {
                    stepsIntervalStart = Utils.changeMonth(stepsIntervalStart, -1);
                    stepsIntervalEnd = Utils.changeMonth(stepsIntervalStart, 1);
                } else {
                    stepsIntervalStart = Utils.changeYear(stepsIntervalStart, -1);
                    stepsIntervalEnd = Utils.changeYear(stepsIntervalStart, 1);
                }
                stepsIntervalNext.setVisibility(View.VISIBLE);
                displayStepsChart();
            }
        });
        // Choosing a period resets the interval to the period that contains today: the beginning
        // of the day, week, month or year, plus one unit. Next is hidden after the reset. The type
        // guard means checking the type already in use keeps the interval being browsed.
        // displayStepsChart runs in every case, including an id that matches no branch.
        stepsIntervalSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.steps_interval_radio_day && stepsIntervalType != 0) {
                    stepsIntervalType = 0;
                    stepsIntervalStart = Utils.beginningOfDay(new Date());
                    stepsIntervalEnd = Utils.changeDay(stepsIntervalStart, 1);
                    stepsIntervalNext.setVisibility(View.INVISIBLE);
                    stepsIntervalIncludesNow = true;
                } else if (checkedId == R.id.steps_interval_radio_week && stepsIntervalType != 1) {
                    stepsIntervalType = 1;
                    stepsIntervalStart = Utils.beginningOfWeek(new Date());
                    stepsIntervalEnd = Utils.changeWeek(stepsIntervalStart, 1);
                    stepsIntervalNext.setVisibility(View.INVISIBLE);
                    stepsIntervalIncludesNow = true;
                } else if (checkedId == R.id.steps_interval_radio_month && stepsIntervalType != 2) {
                    stepsIntervalType = 2;
                    stepsIntervalStart = Utils.beginningOfMonth(new Date());
                    stepsIntervalEnd = Utils.changeMonth(stepsIntervalStart, 1);
                    stepsIntervalNext.setVisibility(View.INVISIBLE);
                    stepsIntervalIncludesNow = true;
                } else if (checkedId == R.id.steps_interval_radio_year && stepsIntervalType != 3) {
                    stepsIntervalType = 3;
                    stepsIntervalStart = Utils.beginningOfYear(new Date());
                    stepsIntervalEnd = Utils.changeYear(stepsIntervalStart, 1);
                    stepsIntervalNext.setVisibility(View.INVISIBLE);
                    stepsIntervalIncludesNow = true;
                }
                displayStepsChart();
            }
        });

        // altitude interval navigation
        altitudeIntervalDisplay = (TextView) findViewById(R.id.altitude_interval);
        // Altitude navigation repeats the steps logic on the altitude fields and redraws through
        // displayAltitudeChart. The two are kept apart so each chart can show a different period.
        altitudeIntervalPrevious = (ImageView) findViewById(R.id.altitude_interval_previous);
        altitudeIntervalNext = (ImageView) findViewById(R.id.altitude_interval_next);
        altitudeIntervalStart = Utils.beginningOfDay(new Date());
        altitudeIntervalEnd = Utils.changeDay(altitudeIntervalStart, 1);
        altitudeIntervalType = 0;
        altitudeIntervalIncludesNow = true;
        altitudeIntervalNext.setVisibility(View.INVISIBLE);
        altitudeIntervalNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward by one period of altitudeIntervalType; end is always start plus
                // one period.
                if (altitudeIntervalType == 0) {
                    altitudeIntervalStart = Utils.changeDay(altitudeIntervalStart, 1);
                    altitudeIntervalEnd = Utils.changeDay(altitudeIntervalStart, 1);
                } else if (altitudeIntervalType == 1) {
                    altitudeIntervalStart = Utils.changeWeek(altitudeIntervalStart, 1);
                    altitudeIntervalEnd = Utils.changeWeek(altitudeIntervalStart, 1);
                } else if (altitudeIntervalType == 2) {
                    altitudeIntervalStart = Utils.changeMonth(altitudeIntervalStart, 1);
                    altitudeIntervalEnd = Utils.changeMonth(altitudeIntervalStart, 1);
                } else {
                    altitudeIntervalStart = Utils.changeYear(altitudeIntervalStart, 1);
                    altitudeIntervalEnd = Utils.changeYear(altitudeIntervalStart, 1);
                }
                // Same boundary rule as for steps: once end reaches or passes now, the interval is
                // current again and Next hides.
                if (altitudeIntervalEnd.getTime() >= new Date().getTime()) {
                    altitudeIntervalNext.setVisibility(View.INVISIBLE);
                    altitudeIntervalIncludesNow = true;
                } else {
                    altitudeIntervalIncludesNow = false;
                }
                displayAltitudeChart();
            }
        });
        // Moves back by one period, clears includesNow and shows Next, as in the steps Previous
        // handler.
        altitudeIntervalPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                altitudeIntervalIncludesNow = false;
                if (altitudeIntervalType == 0) {
                    altitudeIntervalStart = Utils.changeDay(altitudeIntervalStart, -1);
                    altitudeIntervalEnd = Utils.changeDay(altitudeIntervalStart, 1);
                } else if (altitudeIntervalType == 1) {
                    altitudeIntervalStart = Utils.changeWeek(altitudeIntervalStart, -1);
                    altitudeIntervalEnd = Utils.changeWeek(altitudeIntervalStart, 1);
                } else if (altitudeIntervalType == 2) {
                    altitudeIntervalStart = Utils.changeMonth(altitudeIntervalStart, -1);
                    altitudeIntervalEnd = Utils.changeMonth(altitudeIntervalStart, 1);
                } else {
                    altitudeIntervalStart = Utils.changeYear(altitudeIntervalStart, -1);
                    altitudeIntervalEnd = Utils.changeYear(altitudeIntervalStart, 1);
                }
                altitudeIntervalNext.setVisibility(View.VISIBLE);
                displayAltitudeChart();
            }
        });
        // Resets only when the type actually changes. A repeated selection keeps the interval
        // being browsed but still redraws.
        altitudeIntervalSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.altitude_interval_radio_day && altitudeIntervalType != 0) {
                    altitudeIntervalType = 0;
                    altitudeIntervalStart = Utils.beginningOfDay(new Date());
                    altitudeIntervalEnd = Utils.changeDay(altitudeIntervalStart, 1);
                    altitudeIntervalNext.setVisibility(View.INVISIBLE);
                    altitudeIntervalIncludesNow = true;
                } else if (checkedId == R.id.altitude_interval_radio_week && altitudeIntervalType != 1) {
                    altitudeIntervalType = 1;
                    altitudeIntervalStart = Utils.beginningOfWeek(new Date());
                    altitudeIntervalEnd = Utils.changeWeek(altitudeIntervalStart, 1);
                    altitudeIntervalNext.setVisibility(View.INVISIBLE);
                    altitudeIntervalIncludesNow = true;
                } else if (checkedId == R.id.altitude_interval_radio_month && altitudeIntervalType != 2) {
                    altitudeIntervalType = 2;
                    altitudeIntervalStart = Utils.beginningOfMonth(new Date());
                    altitudeIntervalEnd = Utils.changeMonth(altitudeIntervalStart, 1);
                    altitudeIntervalNext.setVisibility(View.INVISIBLE);
                    altitudeIntervalIncludesNow = true;
                } else if (checkedId == R.id.altitude_interval_radio_year && altitudeIntervalType != 3) {
                    altitudeIntervalType = 3;
                    altitudeIntervalStart = Utils.beginningOfYear(new Date());
                    altitudeIntervalEnd = Utils.changeYear(altitudeIntervalStart, 1);
                    altitudeIntervalNext.setVisibility(View.INVISIBLE);
                    altitudeIntervalIncludesNow = true;
                }
                displayAltitudeChart();
            }
        });

        // energy interval navigation
        energyIntervalDisplay = (TextView) findViewById(R.id.energy_interval);
        // Energy navigation repeats the same pattern on its own fields and redraws through
        // displayEnergyChart.
        energyIntervalPrevious = (ImageView) findViewById(R.id.energy_interval_previous);
        energyIntervalNext = (ImageView) findViewById(R.id.energy_interval_next);
        energyIntervalStart = Utils.beginningOfDay(new Date());
        energyIntervalEnd = Utils.changeDay(energyIntervalStart, 1);
        energyIntervalType = 0;
        energyIntervalIncludesNow = true;
        energyIntervalNext.setVisibility(View.INVISIBLE);
        energyIntervalNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward by one period of energyIntervalType and recomputes end from the
                // new start.
                if (energyIntervalType == 0) {
                    energyIntervalStart = Utils.changeDay(energyIntervalStart, 1);
                    energyIntervalEnd = Utils.changeDay(energyIntervalStart, 1);
                } else if (energyIntervalType == 1) {
                    energyIntervalStart = Utils.changeWeek(energyIntervalStart, 1);
                    energyIntervalEnd = Utils.changeWeek(energyIntervalStart, 1);
                } else if (energyIntervalType == 2) {
                    energyIntervalStart = Utils.changeMonth(energyIntervalStart, 1);
                    energyIntervalEnd = Utils.changeMonth(energyIntervalStart, 1);
                } else {
                    energyIntervalStart = Utils.changeYear(energyIntervalStart, 1);
                    energyIntervalEnd = Utils.changeYear(energyIntervalStart, 1);
                }
                // An end at or after the current time hides Next and marks the interval as
                // current.
                if (energyIntervalEnd.getTime() >= new Date().getTime()) {
                    energyIntervalNext.setVisibility(View.INVISIBLE);
                    energyIntervalIncludesNow = true;
                } else {
                    energyIntervalIncludesNow = false;
                }
                displayEnergyChart();
            }
        });
        // Stepping back always leaves the present, so Next becomes visible and includesNow becomes
        // false.
        energyIntervalPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                energyIntervalIncludesNow = false;
                if (energyIntervalType == 0) {
                    energyIntervalStart = Utils.changeDay(energyIntervalStart, -1);
                    energyIntervalEnd = Utils.changeDay(energyIntervalStart, 1);
                } else if (energyIntervalType == 1) {
                    energyIntervalStart = Utils.changeWeek(energyIntervalStart, -1);
                    energyIntervalEnd = Utils.changeWeek(energyIntervalStart, 1);
                } else if (energyIntervalType == 2) {
                    energyIntervalStart = Utils.changeMonth(energyIntervalStart, -1);
                    energyIntervalEnd = Utils.changeMonth(energyIntervalStart, 1);
                } else {
                    energyIntervalStart = Utils.changeYear(energyIntervalStart, -1);
                    energyIntervalEnd = Utils.changeYear(energyIntervalStart, 1);
                }
                energyIntervalNext.setVisibility(View.VISIBLE);
                displayEnergyChart();
            }
        });
        // Jumps to the period containing today when a different type is picked, then always
        // redraws the energy chart.
        energyIntervalSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.energy_interval_radio_day && energyIntervalType != 0) {
                    energyIntervalType = 0;
                    energyIntervalStart = Utils.beginningOfDay(new Date());
                    energyIntervalEnd = Utils.changeDay(energyIntervalStart, 1);
                    energyIntervalNext.setVisibility(View.INVISIBLE);
                    energyIntervalIncludesNow = true;
                } else if (checkedId == R.id.energy_interval_radio_week && energyIntervalType != 1) {
                    energyIntervalType = 1;
                    energyIntervalStart = Utils.beginningOfWeek(new Date());
                    energyIntervalEnd = Utils.changeWeek(energyIntervalStart, 1);
                    energyIntervalNext.setVisibility(View.INVISIBLE);
                    energyIntervalIncludesNow = true;
                } else if (checkedId == R.id.energy_interval_radio_month && energyIntervalType != 2) {
                    energyIntervalType = 2;
                    energyIntervalStart = Utils.beginningOfMonth(new Date());
                    energyIntervalEnd = Utils.changeMonth(energyIntervalStart, 1);
                    energyIntervalNext.setVisibility(View.INVISIBLE);
                    energyIntervalIncludesNow = true;
                } else if (checkedId == R.id.energy_interval_radio_year && energyIntervalType != 3) {
                    energyIntervalType = 3;
                    energyIntervalStart = Utils.beginningOfYear(new Date());
                    energyIntervalEnd = Utils.changeYear(energyIntervalStart, 1);
                    energyIntervalNext.setVisibility(View.INVISIBLE);
                    energyIntervalIncludesNow = true;
                }
                displayEnergyChart();
            }
        });

        // intensity interval navigation
        intensityIntervalDisplay = (TextView) findViewById(R.id.activity_interval);
        // Intensity navigation repeats the pattern on its own fields and redraws through
        // displayIntensityChart.
        intensityIntervalPrevious = (ImageView) findViewById(R.id.activity_interval_previous);
        intensityIntervalNext = (ImageView) findViewById(R.id.activity_interval_next);
        intensityIntervalStart = Utils.beginningOfDay(new Date());
        intensityIntervalEnd = Utils.changeDay(intensityIntervalStart, 1);
        intensityIntervalType = 0;
        intensityIntervalIncludesNow = true;
        intensityIntervalNext.setVisibility(View.INVISIBLE);
        intensityIntervalNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward by one period of intensityIntervalType; end is always start plus
                // one period.
                if (intensityIntervalType == 0) {
                    intensityIntervalStart = Utils.changeDay(intensityIntervalStart, 1);
                    intensityIntervalEnd = Utils.changeDay(intensityIntervalStart, 1);
                } else if (intensityIntervalType == 1) {
                    intensityIntervalStart = Utils.changeWeek(intensityIntervalStart, 1);
                    intensityIntervalEnd = Utils.changeWeek(intensityIntervalStart, 1);
                } else if (intensityIntervalType == 2) {
                    intensityIntervalStart = Utils.changeMonth(intensityIntervalStart, 1);
                    intensityIntervalEnd = Utils.changeMonth(intensityIntervalStart, 1);
                } else {
                    intensityIntervalStart = Utils.changeYear(intensityIntervalStart, 1);
                    intensityIntervalEnd = Utils.changeYear(intensityIntervalStart, 1);
                }
                // The same >= test against the current time decides whether Next hides and whether
                // the interval counts as current.
                if (intensityIntervalEnd.getTime() >= new Date().getTime()) {
                    intensityIntervalNext.setVisibility(View.INVISIBLE);
                    intensityIntervalIncludesNow = true;
                } else {
                    intensityIntervalIncludesNow = false;
                }
                displayIntensityChart();
            }
        });
        // Previous moves back by one period, clears includesNow and makes Next visible.
        intensityIntervalPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intensityIntervalIncludesNow = false;
                if (intensityIntervalType == 0) {
                    intensityIntervalStart = Utils.changeDay(intensityIntervalStart, -1);
                    intensityIntervalEnd = Utils.changeDay(intensityIntervalStart, 1);
                } else if (intensityIntervalType == 1) {
                    intensityIntervalStart = Utils.changeWeek(intensityIntervalStart, -1);
                    intensityIntervalEnd = Utils.changeWeek(intensityIntervalStart, 1);
                } else if (intensityIntervalType == 2) {
                    intensityIntervalStart = Utils.changeMonth(intensityIntervalStart, -1);
                    intensityIntervalEnd = Utils.changeMonth(intensityIntervalStart, 1);
                } else {
                    intensityIntervalStart = Utils.changeYear(intensityIntervalStart, -1);
                    intensityIntervalEnd = Utils.changeYear(intensityIntervalStart, 1);
                }
                intensityIntervalNext.setVisibility(View.VISIBLE);
                displayIntensityChart();
            }
        });
        // Picking a different period resets the interval to the one containing today; the same
        // type keeps it. The label above the chart is not changed here; the expand handler sets
        // it.
        intensityIntervalSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_interval_radio_day && intensityIntervalType != 0) {
                    intensityIntervalType = 0;
                    intensityIntervalStart = Utils.beginningOfDay(new Date());
                    intensityIntervalEnd = Utils.changeDay(intensityIntervalStart, 1);
                    intensityIntervalNext.setVisibility(View.INVISIBLE);
                    intensityIntervalIncludesNow = true;
                } else if (checkedId == R.id.activity_interval_radio_week && intensityIntervalType != 1) {
                    intensityIntervalType = 1;
                    intensityIntervalStart = Utils.beginningOfWeek(new Date());
                    intensityIntervalEnd = Utils.changeWeek(intensityIntervalStart, 1);
                    intensityIntervalNext.setVisibility(View.INVISIBLE);
                    intensityIntervalIncludesNow = true;
                } else if (checkedId == R.id.activity_interval_radio_month && intensityIntervalType != 2) {
                    intensityIntervalType = 2;
                    intensityIntervalStart = Utils.beginningOfMonth(new Date());
                    intensityIntervalEnd = Utils.changeMonth(intensityIntervalStart, 1);
                    intensityIntervalNext.setVisibility(View.INVISIBLE);
                    intensityIntervalIncludesNow = true;
                } else if (checkedId == R.id.activity_interval_radio_year && intensityIntervalType != 3) {
                    intensityIntervalType = 3;
                    intensityIntervalStart = Utils.beginningOfYear(new Date());
                    intensityIntervalEnd = Utils.changeYear(intensityIntervalStart, 1);
                    intensityIntervalNext.setVisibility(View.INVISIBLE);
                    intensityIntervalIncludesNow = true;
                }
                displayIntensityChart();
            }
        });

        // setup initial step count
        initialStepCount = getIntent().getIntExtra("steps", 0);
        // Day of the year when the screen opened, stored alongside initialStepCount. For example,
        // opening on February 14 gives 45.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        dayOfInitialStepCount = cal.get(Calendar.DAY_OF_YEAR);

        // getSupportActionBar can return null when the theme has no action bar, hence the check
        // before the Up button is enabled.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Binds the value, chart, arrow, card and help views that the listeners below read and
        // write. Each id must exist in activity_activity or the later calls on that field will
        // fail.
        steps = (TextView) findViewById(R.id.steps);
        climb = (TextView) findViewById(R.id.meters_climbed);
        altitude = (TextView) findViewById(R.id.altitude);
        energy = (TextView) findViewById(R.id.energy);
        stepRate = (TextView) findViewById(R.id.steps_per_min);
        metUnit = (TextView) findViewById(R.id.met_unit);
        caloriesUnit = (TextView) findViewById(R.id.calories_unit);
        totalActiveMinutes = (TextView) findViewById(R.id.total_active_minutes);
        metersClimbedGoal = (TextView) findViewById(R.id.meters_climbed_goal);
        timePerIntensity = (TextView) findViewById(R.id.minutes_per_intensity);
        activeMinutes = (TextView) findViewById(R.id.active_minutes);
        activityClassificationChart = (BarChart) findViewById(R.id.activity_classification_chart);
        stepsChart = (CombinedChart) findViewById(R.id.steps_chart);
        energyChart = (CombinedChart) findViewById(R.id.energy_chart);
        altitudeChart = (CombinedChart) findViewById(R.id.altitude_chart);
        weightChart = (LineChart) findViewById(R.id.weight_chart);
        heartChart = (LineChart) findViewById(R.id.heart_chart);
        activeArrowImage = (TextView) findViewById(R.id.active_image_arrow);
        stepsArrow = (TextView) findViewById(R.id.steps_arrow);
        floorsArrow = (TextView) findViewById(R.id.climb_arrow);
        energyArrow = (TextView) findViewById(R.id.energy_arrow);
        vitalsArrow = (TextView) findViewById(R.id.vitals_arrow);
        textEnergyGoal = (TextView) findViewById(R.id.energy_goal);
        stepsImage = (ImageView) findViewById(R.id.steps_image);
        climbImage = (ImageView) findViewById(R.id.climb_image);
        energyImage = (ImageView) findViewById(R.id.energy_image);
        activeImage = (ImageView) findViewById(R.id.active_image);
        totalActiveMinutesGoal = (TextView) findViewById(R.id.total_active_minutes_goal);
        stepsGoal = (TextView) findViewById(R.id.steps_goal);
        // The five cards are the units whose order is saved, and their view ids are the cardId
        // values stored in CardPositions.
        stepsCard = (CardView) findViewById(R.id.steps_card);
        climbCard = (CardView) findViewById(R.id.climb_card);
        energyCard = (CardView) findViewById(R.id.energy_card);
        activeMinutesCard = (CardView) findViewById(R.id.active_minutes_card);
        heartRateCard = (CardView) findViewById(R.id.heart_weight_card);
        heartRateValue = (TextView) findViewById(R.id.heart_rate);
        weightValue = (TextView) findViewById(R.id.weight);
        heartEditIcon = (TextView) findViewById(R.id.heart_edit);
        weightEditIcon = (TextView) findViewById(R.id.weight_edit);
        stepsIntervalLayout = (LinearLayout) findViewById(R.id.steps_interval_layout);
        altitudeIntervalLayout = (LinearLayout) findViewById(R.id.altitude_interval_layout);
        energyIntervalLayout = (LinearLayout) findViewById(R.id.energy_interval_layout);
        intensityIntervalLayout = (LinearLayout) findViewById(R.id.activity_interval_layout);
        helpText = (TextView) findViewById(R.id.activity_help_text);
        weightChartLabel = (TextView) findViewById(R.id.weight_chart_label);
        heartChartLabel = (TextView) findViewById(R.id.heart_chart_label);

        // switch between cumulative and instantaneous steps
        stepsChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            // A single tap switches the steps chart between cumulative and per-interval values and
            // redraws it with the current interval. The other gesture callbacks are empty only
            // because OnChartGestureListener requires them.
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                stepsChartCumulative = !stepsChartCumulative;
                displayStepsChart();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        // switch between cumulative and instantaneous energy
        energyChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            // A single tap on the energy chart flips energyChartCumulative and redraws it; the
            // interval is unchanged.
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                energyChartCumulative = !energyChartCumulative;
                displayEnergyChart();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        // switch between cumulative and instantaneous altitude
        altitudeChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            // A single tap on the altitude chart flips altitudeChartCumulative and redraws it; no
            // other gesture changes the chart state.
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                altitudeChartCumulative = !altitudeChartCumulative;
                displayAltitudeChart();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        // The app's current user. Its weight fills the weight view, and its email and password are
        // sent when a new weight is stored.
        user = ((GoalApp) getApplication()).getLoggedInUser();
        vitalSignBox = ((GoalApp) getApplication()).getVitalSignBox();
        // Finds rows with heartRate > 0 and orders them by id descending, so the most recently
        // inserted positive reading wins. Each findFirst call runs the query again. The fallback
        // of 80 stays in the field only; the text view shows "--" in that case.
        Query<VitalSign> queryHeartRate = vitalSignBox.query().greater(VitalSign_.heartRate, 0).orderDesc(VitalSign_.id).build();
        if (null != queryHeartRate.findFirst()) {
            heartRate = queryHeartRate.findFirst().getHeartRate();
        } else {
            heartRate = 80;
        }

        // inScaled = false decodes the mipmaps at their stored pixel size with no density scaling.
        // ARGB_8888 keeps full colour plus an alpha channel in the decoded bitmaps.
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inDither = true;
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        stepsResourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_steps, opts);
        // copy with isMutable true returns a new, mutable bitmap in ARGB_8888, separate from the
        // decoded resource.
        stepsBitmap = stepsResourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        climbResourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_climb, opts);
        climbBitmap = climbResourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        energyResourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_energy, opts);
        energyBitmap = energyResourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        activeResourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_time, opts);
        activeBitmap = activeResourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Graphics code
        Typeface font = FontAwesome.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        // Applies the icon typeface to the arrow and edit views, so their text renders as icon
        // glyphs. The arrow listeners later swap each arrow's text between two glyph codes to show
        // its expanded or collapsed state.
        FontAwesome.markAsIconContainer(
                findViewById(R.id.active_image_arrow), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.steps_arrow), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.climb_arrow), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.energy_arrow), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.vitals_arrow), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.heart_edit), font);
        FontAwesome.markAsIconContainer(
                findViewById(R.id.weight_edit), font);

        //Drag listeners
        stepsCard.setOnLongClickListener(new MyLongClickListener());
        // Every card gets its own MyLongClickListener and MyDragListener. These are the same five
        // cards whose order is saved in CardPositions.
        climbCard.setOnLongClickListener(new MyLongClickListener());
        energyCard.setOnLongClickListener(new MyLongClickListener());
        activeMinutesCard.setOnLongClickListener(new MyLongClickListener());
        heartRateCard.setOnLongClickListener(new MyLongClickListener());
        stepsCard.setOnDragListener(new MyDragListener());
        climbCard.setOnDragListener(new MyDragListener());
        energyCard.setOnDragListener(new MyDragListener());
        activeMinutesCard.setOnDragListener(new MyDragListener());
        heartRateCard.setOnDragListener(new MyDragListener());

        // Shows "--" when no positive heart rate is stored; otherwise it shows the number found by
        // the query.
        if (null == queryHeartRate.findFirst()) {
            heartRateValue.setText("--");
        } else {
            heartRateValue.setText(String.valueOf(heartRate));
        }
        // Dividing by the double 1000. converts grams to kilograms without integer truncation. For
        // example, 72500 shows "72.5" and 72000 shows "72.0".
        weightValue.setText(String.valueOf(user.getWeightInGrams() / 1000.));
        // Without pressure data the climb card is hidden before anything else touches it.
        if(!((GoalApp) getApplication()).isPressureAvailable()) {
            climbCard.setVisibility(View.GONE);
        }
        // Energy starts in MET units, so the first tap on the energy card switches it to the other
        // unit.
        energyInMet = true;
        showHeart = true;
        metMinutes = 0;
        // Tapping the card flips the unit, shows the help layout only when isFirstEnergyChange
        // returns true, and then redraws both the figure and the chart in the new unit.
        energyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                energyInMet = !energyInMet;
                if (isFirstEnergyChange()) {
                    helpLayout.setVisibility(View.VISIBLE);
                }
                displayEnergy();
                displayEnergyChart();
            }
        });

        //Saved Positions
        User user = ((GoalApp) getApplication()).getLoggedInUser();
        // Runs one query per card: userId must equal the user's email and cardId must equal the
        // card's view id. A card with no stored row adds nothing, so savedPositions holds between
        // zero and five entries.
        cardPositionsBox = ((GoalApp) this.getApplication()).getCardPositionsBox();
        Query<CardPositions> queryStepCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, stepsCard.getId()).build();
        savedPositions = new ArrayList<>();
        if (null != queryStepCard.findFirst()) {
            savedPositions.add(queryStepCard.findFirst());
        }
        Query<CardPositions> queryFloorsCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, climbCard.getId()).build();
        if (null != queryFloorsCard.findFirst()) {
            savedPositions.add(queryFloorsCard.findFirst());
        }
        Query<CardPositions> queryEnergyCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, energyCard.getId()).build();
        if (null != queryEnergyCard.findFirst()) {
            savedPositions.add(queryEnergyCard.findFirst());
        }
        Query<CardPositions> queryActiveCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, activeMinutesCard.getId()).build();
        if (null != queryActiveCard.findFirst()) {
            savedPositions.add(queryActiveCard.findFirst());
        }
        Query<CardPositions> queryHeartCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, heartRateCard.getId()).build();
        if (null != queryHeartCard.findFirst()) {
            savedPositions.add(queryHeartCard.findFirst());
        }
        // With no rows for this user, savePreferences is called and the cards stay in their
        // inflated order.
        if (savedPositions.isEmpty()) {
            savePreferences();
        } else {
            int[] savepositionsArray;
            //Get the parent
            ViewGroup parent = (ViewGroup) stepsCard.getParent();
            // Index = row, value = card view id. The array is sized to the number of children of
            // the cards' shared parent.
            savepositionsArray = new int[parent.getChildCount()];

            // Counts must match exactly. A card without a stored row, or a parent that holds other
            // children too, makes the sizes differ, so savePreferences runs instead of reordering.
            if (savedPositions.size() != parent.getChildCount()) {
                savePreferences();
            } else {
                //Get the array with the saved positions
                Iterator<CardPositions> iterator = savedPositions.iterator();
                // Requires the stored rows to be distinct and within 0 to childCount-1. A row
                // outside that range throws ArrayIndexOutOfBoundsException here.
                while (iterator.hasNext()) {
                    CardPositions pos = iterator.next();
                    savepositionsArray[pos.getRow()] = pos.getCardId();
                }
                // Collects each card in row order and detaches it. getChildAt and indexOfChild
                // have to run before removeView, while the card is still a child. Example: stored
                // rows steps=2, climb=0, energy=1, active=3, heart=4 give the id array [climb,
                // energy, steps, active, heart].
                View[] views = new View[parent.getChildCount()];
                for (int i = 0; i < savepositionsArray.length; i++) {
                    views[i] = parent.getChildAt(parent.indexOfChild(findViewById(savepositionsArray[i])));
                    parent.removeView(findViewById(savepositionsArray[i]));
                }
                // For each row j, the view whose id equals savepositionsArray[j] is views[j], so
                // the cards are appended in row order; with the example the parent ends as climb,
                // energy, steps, active, heart. A row that no card filled (two cards stored on one
                // row) left its view null, which is passed over. The flag remains true only when no
                // id matched at all.
                boolean positionNotFound = true;
                for (int j = 0; j < savepositionsArray.length; j++) {
                    for (View view : views) {
                        if (view != null && savepositionsArray[j] == view.getId()) {
                            parent.addView(views[j]);
                            positionNotFound = false;
                        }
                    }
                }
                // When no card was re-added, savePreferences is called.
                if (positionNotFound) {
                    savePreferences();
                }
            }
        }

        // The charts are set up after the reordering. The vitals flag is set to true while
        // displayVitalsCharts draws their data, then again says whether the card shows them.
        initialiseActivityIntensityClassificationChart();
        initialiseStepsChart();
        initialiseEnergyChart();
        initialiseAltitudeChart();
        initialiseVitalsCharts();
        boolean vitalsChartsShown = displayVitalsCharts;
        displayVitalsCharts = true;
        displayVitalsCharts();
        displayVitalsCharts = vitalsChartsShown;

        // Collapsing the active-minutes card hides the intensity chart and its interval controls.
        // Expanding it refreshes the latest data and shows them again.
        activeArrowImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (displayActivityIntensity) {
                    activeArrowImage.setText("\uf107");
                    displayActivityIntensity = false;
                    // Every toggle is recorded twice: stored in the app's UiEvent box and sent to
                    // postUiEvent as a one-element list tagged with TAG.
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Hide intensity classification graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    activityClassificationChart.setVisibility(View.GONE);
                    // Collapsing restores the plain active-minutes label, replacing whatever
                    // per-intensity unit was shown.
                    timePerIntensity.setText(getString(R.string.active_minutes));
                    activeMinutes.setVisibility(View.GONE);
                    intensityIntervalLayout.setVisibility(View.GONE);
                    intensityIntervalSelector.setVisibility(View.GONE);
                } else {
                    // Every expand handler shares this check: the help layout appears only when
                    // isFirstCardExpanded returns true.
                    if (isFirstCardExpanded()) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    activeArrowImage.setText("\uf106");
                    displayActivityIntensity = true;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Show intensity classification graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);

                    // The newest Measurement by id is passed to displayOtherMeasurements when one
                    // exists. Afterwards only the charts whose interval still contains now are
                    // redrawn, so an interval the user has browsed back to keeps its view.
                    Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
                    if (null != measurement) {
                        ActivityActivity.this.displayOtherMeasurements(measurement);
                    }
                    if (stepsIntervalIncludesNow) {
                        displayStepsChart();
                    }
                    if (altitudeIntervalIncludesNow) {
                        displayAltitudeChart();
                    }
                    if (energyIntervalIncludesNow) {
                        displayEnergyChart();
                    }
                    if (intensityIntervalIncludesNow) {
                        displayIntensityChart();
                    }
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    activityClassificationChart.setVisibility(View.VISIBLE);
                    // The label unit follows the intensity period type at the moment of expanding:
                    // 0 shows minutes, 1 or 2 shows hours and 3 shows days. It is set only here,
                    // not when the period selector changes.
                    if (intensityIntervalType == 0) {
                        timePerIntensity.setText(getString(R.string.active_minutes_per_intensity));
                    } else if (intensityIntervalType == 1 || intensityIntervalType == 2) {
                        timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
                    } else if (intensityIntervalType == 3) {
                        timePerIntensity.setText(getString(R.string.active_days_per_intensity));
                    }
                    activeMinutes.setVisibility(View.VISIBLE);
                    intensityIntervalLayout.setVisibility(View.VISIBLE);
                    intensityIntervalSelector.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same toggle pattern for the steps chart. Here the newest Measurement is applied only
        // when the app tracks activity itself, and the event is posted after the redraws.
        stepsArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (displayStepChart) {
                    stepsArrow.setText("\uf107");
                    displayStepChart = false;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Hide steps graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    stepsChart.setVisibility(View.GONE);
                    stepsIntervalLayout.setVisibility(View.GONE);
                    stepsIntervalSelector.setVisibility(View.GONE);
                } else {
                    if (isFirstCardExpanded()) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    stepsArrow.setText("\uf106");
                    displayStepChart = true;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Show steps graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    if (((GoalApp) getApplication()).isOwnActivityTracking()) {
                        Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
                        if (null != measurement) {
                            ActivityActivity.this.displayOtherMeasurements(measurement);
                        }
                    }
                    if (stepsIntervalIncludesNow) {
                        displayStepsChart();
                    }
                    if (altitudeIntervalIncludesNow) {
                        displayAltitudeChart();
                    }
                    if (energyIntervalIncludesNow) {
                        displayEnergyChart();
                    }
                    if (intensityIntervalIncludesNow) {
                        displayIntensityChart();
                    }
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    stepsChart.setVisibility(View.VISIBLE);
                    stepsIntervalLayout.setVisibility(View.VISIBLE);
                    stepsIntervalSelector.setVisibility(View.VISIBLE);
                }
            }
        });

        // This arrow controls the altitude chart and its interval controls. On expand it always
        // applies the newest Measurement before redrawing the current charts.
        floorsArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (displayFloorChart) {
                    floorsArrow.setText("\uf107");
                    displayFloorChart = false;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Hide altitude graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    altitudeChart.setVisibility(View.GONE);
                    altitudeIntervalLayout.setVisibility(View.GONE);
                    altitudeIntervalSelector.setVisibility(View.GONE);
                } else {
                    if (isFirstCardExpanded()) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    floorsArrow.setText("\uf106");
                    displayFloorChart = true;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Show altitude graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    // displayOtherMeasurements runs only when at least one Measurement row exists;
                    // an empty box skips straight to the chart redraws.
                    Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
                    if (null != measurement) {
                        ActivityActivity.this.displayOtherMeasurements(measurement);
                    }
                    if (stepsIntervalIncludesNow) {
                        displayStepsChart();
                    }
                    if (altitudeIntervalIncludesNow) {
                        displayAltitudeChart();
                    }
                    if (energyIntervalIncludesNow) {
                        displayEnergyChart();
                    }
                    if (intensityIntervalIncludesNow) {
                        displayIntensityChart();
                    }
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    altitudeChart.setVisibility(View.VISIBLE);
                    altitudeIntervalLayout.setVisibility(View.VISIBLE);
                    altitudeIntervalSelector.setVisibility(View.VISIBLE);
                }
            }
        });

        // This arrow controls the energy chart. Unlike the steps and altitude handlers, it posts
        // the event before refreshing data and redrawing.
        energyArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (displayEnergyChart) {
                    energyArrow.setText("\uf107");
                    displayEnergyChart = false;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Hide energy graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    energyChart.setVisibility(View.GONE);
                    energyIntervalLayout.setVisibility(View.GONE);
                    energyIntervalSelector.setVisibility(View.GONE);
                } else {
                    if (isFirstCardExpanded()) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    energyArrow.setText("\uf106");
                    displayEnergyChart = true;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Show energy graph");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
                    if (null != measurement) {
                        ActivityActivity.this.displayOtherMeasurements(measurement);
                    }
                    if (stepsIntervalIncludesNow) {
                        displayStepsChart();
                    }
                    if (altitudeIntervalIncludesNow) {
                        displayAltitudeChart();
                    }
                    if (energyIntervalIncludesNow) {
                        displayEnergyChart();
                    }
                    if (intensityIntervalIncludesNow) {
                        displayIntensityChart();
                    }
                    energyChart.setVisibility(View.VISIBLE);
                    energyIntervalLayout.setVisibility(View.VISIBLE);
                    energyIntervalSelector.setVisibility(View.VISIBLE);
                }
            }
        });

        // The vitals toggle changes visibility of the weight and heart charts and their labels.
        // Showing them redraws them, since readings stored while they were hidden were not drawn.
        vitalsArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayVitalsCharts) {
                    vitalsArrow.setText("\uf107");
                    displayVitalsCharts = false;
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Hide vitals graphs");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    weightChart.setVisibility(View.GONE);
                    weightChartLabel.setVisibility(View.GONE);
                    heartChart.setVisibility(View.GONE);
                    heartChartLabel.setVisibility(View.GONE);
                } else {
                    if (isFirstCardExpanded()) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    vitalsArrow.setText("\uf106");
                    displayVitalsCharts = true;
                    displayVitalsCharts();
                    UiEvent uiEvent = new UiEvent(
                            new Date(),
                            "Physical activity: Show vitals graphs");
                    ((GoalApp) getApplication()).getUiEventBox().put(uiEvent);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    weightChart.setVisibility(View.VISIBLE);
                    weightChartLabel.setVisibility(View.VISIBLE);
                    heartChart.setVisibility(View.VISIBLE);
                    heartChartLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens a dialog for a new heart-rate reading. A stored value updates the field and the
        // view, adds a VitalSign, rebuilds this month's heart-rate aggregation and redraws the
        // vitals charts.
        heartEditIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityActivity.this);
                final EditText text = new EditText(ActivityActivity.this);
                // TYPE_CLASS_NUMBER gives a numeric keyboard with no decimal point. The field is
                // prefilled with the reading shown, and stays empty while "--" is shown.
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (TextUtils.isDigitsOnly(heartRateValue.getText())) {
                    text.setText(heartRateValue.getText());
                }
                alert.setView(text);
                alert.setTitle(getString(R.string.heart_rate)).setMessage(getString(R.string.heart_rate_prompt));
                alert.setPositiveButton(getString(R.string.store), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = text.getText().toString();
                        // Empty input stores nothing; the dialog still closes through the positive
                        // button.
                        if (!TextUtils.isEmpty(value)) {
                            Log.i(TAG, value);
                            int heartRate;
                            try {
                                heartRate = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                heartRate = 0; // too long a number: out of range, nothing stored
                            }
                            // Only values from 20 to 250 inclusive are stored. For example, 19 or
                            // 251 closes the dialog with no change.
                            if ((heartRate >= 20) && (heartRate <= 250)) {
                                heartRateValue.setText(value);
                                ActivityActivity.this.heartRate = heartRate;
                                // A fresh VitalSign carrying only the heart rate. Its timestamp is
                                // read back to find the month to aggregate.
                                VitalSign vitalSign = new VitalSign();
                                vitalSign.setHeartRate(heartRate);
                                vitalSignBox.put(vitalSign);
                                Date startMonth = Utils.beginningOfMonth(vitalSign.getTimestamp());
                                // Selects this month's positive heart-rate readings, including the
                                // one just stored. The lower bound is strict greater-than one
                                // millisecond before the month start, so a reading at exactly
                                // 00:00:00.000 on the first is included. The upper bound is strict
                                // less-than the next month's start, which excludes it.
                                List vitalSigns = vitalSignBox.query().greater(VitalSign_.heartRate, 0L).greater(VitalSign_.timestamp, new Date(startMonth.getTime() - 1L)).less(VitalSign_.timestamp, Utils.changeMonth(startMonth, 1)).build().find();
                                // A new monthly "HeartRate" aggregation built from all readings
                                // found for the month.
                                AggregatedVital aggregatedVital = new AggregatedVital("HeartRate", "Month", vitalSigns);
                                Box<AggregatedVital> aggregatedVitalBox = ((GoalApp) ActivityActivity.this.getApplication()).getAggregatedVitalBox();
                                // Looks up the stored aggregation for the same GMT month start and
                                // vital type. Copying its id makes put replace that row instead of
                                // inserting a second one, so each type and month keeps a single
                                // aggregation.
                                AggregatedVital storedAggregation = aggregatedVitalBox.query().equal(AggregatedVital_.timestamp, Utils.beginningOfMonthGmt(vitalSign.getTimestamp())).equal(AggregatedVital_.vitalType, "HeartRate").build().findFirst();
                                if (null != storedAggregation) {
                                    aggregatedVital.setId(storedAggregation.getId());
                                }
                                aggregatedVitalBox.put(aggregatedVital);
                                displayVitalsCharts();
                            }
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        // Opens the weight dialog. A valid entry updates the user, tries to start a login session
        // or asks for internet access, then records a VitalSign and rebuilds this month's weight
        // aggregation.
        weightEditIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityActivity.this);
                final EditText text = new EditText(ActivityActivity.this);
                // The decimal flag allows values such as 72.5, which the integer-only heart-rate
                // field would not accept.
                text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                text.setText(weightValue.getText());
                alert.setView(text);
                alert.setTitle(getString(R.string.weight)).setMessage(getString(R.string.weight_prompt));
                alert.setPositiveButton(getString(R.string.store), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = text.getText().toString();
                        if (!TextUtils.isEmpty(value)) {
                            Log.i(TAG, value);
                            double weight;
                            try {
                                weight = Double.valueOf(value);
                            } catch (NumberFormatException e) {
                                weight = 0; // a lone decimal point: out of range, nothing stored
                            }
                            // Accepts 10 to 600 inclusive, in the same unit the view displays. The
                            // cast truncates after multiplying by 1000: 72.5 becomes 72500 g,
                            // while 72.4999 becomes 72499 g.
                            if ((weight >= 10) && (weight <= 600)) {
                                // The in-memory user changes before the network check, so the new
                                // weight is kept locally even when no session is started. It is the
                                // field that onUserEvent sends, not onCreate's local user.
                                ActivityActivity.this.user.setWeightInGrams((int) (weight * 1000));
                                weightValue.setText(value);
                                int networkType = ((GoalApp) ActivityActivity.this.getApplication()).availableNetworkType();
                                // When availableNetworkType returns -1, or returns 0 while
                                // getMobileDataUsage is "Never", the confirmation dialog is shown.
                                // Otherwise createSessionLoginUser is called with the app
                                // credentials and the user's email and password.
                                if (  (networkType == -1) ||
                                        ( (networkType == ConnectivityManager.TYPE_MOBILE) && (((GoalApp) ActivityActivity.this.getApplication()).getMobileDataUsage().equals("Never")) ) ) {
                                    Utils.launchConfirmationDialog(ActivityActivity.this, "You need to enable internet access to update your profile", "Retry", "Abort",
                                            "internetAccess");
                                } else {
                                    ((GoalApp) getApplication()).createSessionLoginUser(new SessionCreateUserLoginRequest(((GoalApp) getApplication()).getApplicationId(),
                                            ((GoalApp) getApplication()).getApplicationToken(), user.getEmail(), user.getPassword()), "ActivityActivity login");
                                }
                                // The weight reading is stored whichever network branch ran above.
                                VitalSign vitalSign = new VitalSign();
                                vitalSign.setWeightInGrams((int) (weight * 1000));
                                vitalSignBox.put(vitalSign);
                                Date startMonth = Utils.beginningOfMonth(vitalSign.getTimestamp());
                                // Uses the same month window as the heart-rate dialog, but keeps
                                // only rows with a positive weight.
                                List vitalSigns = vitalSignBox.query().greater(VitalSign_.weightInGrams, 0L).greater(VitalSign_.timestamp, new Date(startMonth.getTime() - 1L)).less(VitalSign_.timestamp, Utils.changeMonth(startMonth, 1)).build().find();
                                AggregatedVital aggregatedVital = new AggregatedVital("Weight", "Month", vitalSigns);
                                Box<AggregatedVital> aggregatedVitalBox = ((GoalApp) ActivityActivity.this.getApplication()).getAggregatedVitalBox();
                                // Matches the existing "Weight" aggregation by GMT month start, so
                                // put overwrites it rather than adding a duplicate for the month.
                                AggregatedVital storedAggregation = aggregatedVitalBox.query().equal(AggregatedVital_.timestamp, Utils.beginningOfMonthGmt(vitalSign.getTimestamp())).equal(AggregatedVital_.vitalType, "Weight").build().findFirst();
                                if (null != storedAggregation) {
                                    aggregatedVital.setId(storedAggregation.getId());
                                }
                                aggregatedVitalBox.put(aggregatedVital);
                                displayVitalsCharts();
                            }
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        // When activity comes from another tracker, the energy, active-minutes and climb cards are
        // hidden, overriding the earlier visibility. The third-party layout is shown instead. The
        // steps and vitals cards remain, and the collapse flags for the hidden cards are forced to
        // false.
        if ( !((GoalApp) getApplication()).isOwnActivityTracking()) {
            displayActivityIntensity = false;
            displayEnergyChart = false;
            displayFloorChart = false;
            energyCard.setVisibility(View.GONE);
            activeMinutesCard.setVisibility(View.GONE);
            climbCard.setVisibility(View.GONE);
            activity3rdParty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Up navigation goes through onBackPressed, so the card layout is persisted and MainActivity
     * is restarted with the step count instead of a plain parent navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Writes the current card order into the bundle for onRestoreInstanceState and also
        // persists it with the expanded flags, so the same layout outlives the process.
        super.onSaveInstanceState(outState);

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        //An array showing the correct order of the id values of the cards
        int[] cardIds;

        // All cards are taken to share stepsCard's parent. A card's index in that parent becomes
        // its row, for example the third child gets row 2.
        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();
        cardIds = new int[stepsCardParent.getChildCount()];

        for(int i=0; i < cardIds.length; i++)
        {
            cardIds[i] = stepsCardParent.getChildAt(i).getId();
        }

        outState.putIntArray("cardIds", cardIds);


        //Saving to CardPositions
        for(int i=0; i < cardIds.length; i++)
        {
            // Unlike savePreferences there is no break after a match, so every list entry carrying
            // this card id is updated and put.
            boolean inDB = false;
            for(CardPositions pos : savedPositions)
            {
                if(pos.getCardId() == cardIds[i])
                {
                    inDB = true;
                    pos.setRow(i);
                    // Maps the card id to its display flag. A child matching none of the five
                    // cards keeps whatever expanded value it already had.
                    if(pos.getCardId() == activeMinutesCard.getId()) pos.setExpanded(displayActivityIntensity);
                    else if(pos.getCardId() == stepsCard.getId()) pos.setExpanded(displayStepChart);
                    else if(pos.getCardId() == climbCard.getId()) pos.setExpanded(displayFloorChart);
                    else if(pos.getCardId() == energyCard.getId()) pos.setExpanded(displayEnergyChart);
                    else if(pos.getCardId() == heartRateCard.getId()) pos.setExpanded(displayVitalsCharts);
                    cardPositionsBox.put(pos);
                }
            }
            if(!inDB)
            {
                // A card seen for the first time gets a row keyed by the user's email and its view
                // id. It is added to savedPositions so the next save finds it by id.
                CardPositions position = new CardPositions(user.getEmail(), stepsCardParent.getChildAt(i).getId());
                position.setRow(i);
                if(position.getCardId() == activeMinutesCard.getId()) position.setExpanded(displayActivityIntensity);
                else if(position.getCardId() == stepsCard.getId()) position.setExpanded(displayStepChart);
                else if(position.getCardId() == climbCard.getId()) position.setExpanded(displayFloorChart);
                else if(position.getCardId() == energyCard.getId()) position.setExpanded(displayEnergyChart);
                else if(position.getCardId() == heartRateCard.getId()) position.setExpanded(displayVitalsCharts);
                savedPositions.add(position);
                cardPositionsBox.put(position);
            }

        }
    }

    /**
     * Reorders the cards to the saved order by detaching each saved id in turn and then
     * re-appending them in that order. Example: current children A,B,C with saved [B,A,C] are all
     * removed, then B, A and C are added back. It assumes the saved array lists every current
     * child, so both lengths match.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        //Retrieving the correctly placed views
        int[] cardIds = savedInstanceState.getIntArray("cardIds");

        //Saving the views in an array of views
        View[] childViews;
        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();
        childViews = new View[stepsCardParent.getChildCount()];

        for(int i = 0; i < cardIds.length; i++)
        {
            // getChildAt(indexOfChild(view)) returns the view itself; it must be captured before
            // removeView detaches it.
            childViews[i] = stepsCardParent.getChildAt(stepsCardParent.indexOfChild(findViewById(cardIds[i])));
            stepsCardParent.removeView(findViewById(cardIds[i]));
        }

        //Restoring the correct ordering of the elements
        for(int i = 0; i < childViews.length; i++)
        {
            stepsCardParent.addView(childViews[i]);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Same persistence as in onSaveInstanceState, but it walks the parent's children directly and
     * stops at the first matching entry for each card.
     */
    public void savePreferences()
    {
        User user = ((GoalApp) getApplication()).getLoggedInUser();

        ViewGroup stepsCardParent = (ViewGroup) stepsCard.getParent();

        for(int i=0; i < stepsCardParent.getChildCount(); i++)
        {
            boolean inDB = false;
            for(CardPositions pos : savedPositions)
            {
                if(pos.getCardId() == stepsCardParent.getChildAt(i).getId())
                {
                    inDB = true;
                    pos.setRow(i);
                    if(pos.getCardId() == activeMinutesCard.getId()) pos.setExpanded(displayActivityIntensity);
                    else if(pos.getCardId() == stepsCard.getId()) pos.setExpanded(displayStepChart);
                    else if(pos.getCardId() == climbCard.getId()) pos.setExpanded(displayFloorChart);
                    else if(pos.getCardId() == energyCard.getId()) pos.setExpanded(displayEnergyChart);
                    else if(pos.getCardId() == heartRateCard.getId()) pos.setExpanded(displayVitalsCharts);
                    cardPositionsBox.put(pos);
                    break;
                }
            }
            if(!inDB)
            {
                CardPositions position = new CardPositions(user.getEmail(), stepsCardParent.getChildAt(i).getId());
                position.setRow(i);
                if(position.getCardId() == activeMinutesCard.getId()) position.setExpanded(displayActivityIntensity);
                else if(position.getCardId() == stepsCard.getId()) position.setExpanded(displayStepChart);
                else if(position.getCardId() == climbCard.getId()) position.setExpanded(displayFloorChart);
                else if(position.getCardId() == energyCard.getId()) position.setExpanded(displayEnergyChart);
                else if(position.getCardId() == heartRateCard.getId()) position.setExpanded(displayVitalsCharts);
                savedPositions.add(position);
                cardPositionsBox.put(position);
            }

        }

        Log.i("Saved pos activity:", savedPositions.toString());
    }

    /**
     * Layout is saved before leaving. MainActivity is then started with the current step count,
     * and this activity is finished so it is not left underneath it.
     */
    @Override
    public void onBackPressed()
    {
        savePreferences();
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.putExtra("steps", stepCount);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // isFirstLaunch also wires the help buttons when the help has not been dismissed, so it
        // has to run on every resume. Otherwise the help panel is hidden.
        if ( !isFirstLaunch() ) {
            helpLayout.setVisibility(View.GONE);
        }

        // Each view is stored locally and posted through the app, paired with the "not viewed"
        // event logged in onPause.
        UiEvent event = new UiEvent(new Date(), "Physical activity view");
        ((GoalApp) getApplication()).getUiEventBox().put(event);
        List<UiEvent> list = new ArrayList<>();
        list.add(event);
        ((GoalApp) getApplication()).postUiEvent(list, TAG);

        // Must stay paired with the unregister in onPause, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);

        ((GoalApp) getApplication()).setActivityActivityResumed(true);

        // The newest measurement is the one with the highest id. With none stored, the cards keep
        // their current content.
        Measurement measurement = ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
        if(measurement != null)
        {
            displaySteps(measurement);
            displayClimb(measurement);
            displayOtherMeasurements(measurement);
        }


        // Only charts whose window contains the present are redrawn, since past windows cannot
        // have gained data.
        if(stepsIntervalIncludesNow) displayStepsChart();

        if(altitudeIntervalIncludesNow) displayAltitudeChart();

        if(energyIntervalIncludesNow) displayEnergyChart();

        if(intensityIntervalIncludesNow) displayIntensityChart();


        // Without the app's own tracking, steps come from server aggregations, which this loop
        // keeps polling.
        if(!((GoalApp) getApplication()).isOwnActivityTracking())
        {

            repetitionHandler = new Handler();
            updateAggregationsRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposting first keeps the one-minute cadence whether or not a request is
                    // made in this round, for example while offline.
                    repetitionHandler.postDelayed(updateAggregationsRunnable, 60000);
                    int connectionType = ((GoalApp) getApplication()).availableNetworkType();
                    // A request goes out only on Wi-Fi, or on mobile data when the mobile data
                    // usage setting is not "Never".
                    if ((connectionType == ConnectivityManager.TYPE_WIFI) || (connectionType == ConnectivityManager.TYPE_MOBILE && !((GoalApp) getApplication()).getMobileDataUsage().equals("Never"))) {
                        // The newest stored aggregation of type 1 marks where to resume. With none
                        // stored, fetching starts at the beginning of today, and a stored
                        // timestamp is converted from GMT to local time first.
                        AggregatedMeasurement aggregatedMeasurement = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, 1).orderDesc(AggregatedMeasurement_.timestamp).build().findFirst();
                        Date startingDate;
                        if(aggregatedMeasurement == null) startingDate = Utils.beginningOfDay(new Date());
                        else startingDate = Utils.gmtToLocal(aggregatedMeasurement.getTimestamp());
                        ((GoalApp) getApplication()).getAggregatedActivities(startingDate, "Steps", "Aggregated RRD Activity Coach steps");
                    }
                }
            };
            // The first run is immediate; later runs follow every 60000 ms.
            repetitionHandler.post(updateAggregationsRunnable);
        }
    }

    @Override
    public void onPause()
    {
        UiEvent event = new UiEvent(new Date(), "Physical activity not viewed");
        ((GoalApp) getApplication()).getUiEventBox().put(event);
        List<UiEvent> list = new ArrayList<>();
        list.add(event);
        ((GoalApp) getApplication()).postUiEvent(list, TAG);

        ((GoalApp) getApplication()).setActivityActivityResumed(false);

        EventBus.getDefault().unregister(this);

        // Checked with the same flag as in onResume, which is the only place the handler and
        // runnable are created.
        if(!((GoalApp) getApplication()).isOwnActivityTracking())
            repetitionHandler.removeCallbacks(updateAggregationsRunnable);

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAggregationReportEvent(AggregationReportEvent event) {
        // Only responses requested by the polling loop in onResume are handled; other tags are
        // ignored.
        if(event.getTag().equals("Aggregated RRD Activity Coach steps"))
        {

            Box<AggregatedMeasurement> aggregatedMeasurementBox = ((GoalApp) getApplication()).getAggregatedMeasurementBox();
            List<AggregationResponse> responses = event.getAggregationResponses();
            for(AggregationResponse aggregationResponse : responses)
            {
                AggregatedMeasurement measurement = new AggregatedMeasurement(aggregationResponse);
                // Upsert on (timestamp, aggregationType): copying the existing id makes put
                // overwrite that row instead of adding a duplicate.
                AggregatedMeasurement inDatabase = aggregatedMeasurementBox.query().equal(AggregatedMeasurement_.timestamp, measurement.getTimestamp())
                        .equal(AggregatedMeasurement_.aggregationType, measurement.getAggregationType()).build().findFirst();
                if(inDatabase != null)
                {
                    measurement.setId(inDatabase.getId());
                }
                aggregatedMeasurementBox.put(measurement);

                // Type 3 aggregations feed the daily steps card. The target is today's daily
                // StepsGoal (GMT day start) if one exists, otherwise 6000.
                if(measurement.getAggregationType() == 3)
                {
                    Goal goal = ((GoalApp) getApplication()).getGoalBox().query().equal(Goal_.type, "StepsGoal").equal(Goal_.date, Utils.beginningOfDayGmt(new Date())).equal(Goal_.durationType, "Daily").build().findFirst();
                    int target = 6000;
                    if(goal != null)
                    {
                        target = (int) goal.getTargetValue();
                    }
                    int steps = measurement.getSteps();
                    // An aggregation for any day other than today's GMT start counts as 0 steps,
                    // so a stale daily total is never shown as today's.
                    if(measurement.getTimestamp().getTime() != Utils.beginningOfDayGmt(new Date()).getTime()) steps = 0;
                    this.steps.setText(NumberFormat.getInstance().format(steps));
                    // Aggregated data carries no rate, so the rate always reads 0.
                    stepRate.setText(String.format(getString(R.string.steps_per_min), 0));
                    stepsGoal.setText(String.format(getString(R.string.steps_goal), target));
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Canvas canvas = new Canvas(stepsBitmap);
                    // The ring angle is steps × 360 / target, rounded. For example, 4500 steps
                    // against 6000 gives 270 degrees. Steps above the target give more than 360,
                    // such as 9000 giving 540, and that value is passed on unchanged.
                    drawPercentage(paint, canvas, (int) Math.round(steps * 360.0 / target));
                    // Drawn after the ring so the resource image lies on top of it.
                    canvas.drawBitmap(stepsResourceBitmap, 0, 0, paint);
                    stepsImage.setImageBitmap(stepsBitmap);

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeasurementEvent(MeasurementEvent event) {

        // Interval types: 0 = day, 1 = week, 2 = month, 3 = year
        if(stepsIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= stepsIntervalEnd.getTime())
        {
            if(stepsIntervalType == 0)
            {
                stepsIntervalStart = Utils.changeDay(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeDay(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 1)
            {
                stepsIntervalStart = Utils.changeWeek(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeWeek(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 2)
            {
                stepsIntervalStart = Utils.changeMonth(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeMonth(stepsIntervalEnd, 1);
            }

            else if(stepsIntervalType == 3)
            {
                stepsIntervalStart = Utils.changeYear(stepsIntervalStart, 1);
                stepsIntervalEnd = Utils.changeYear(stepsIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the altitude chart window.
        if(altitudeIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= altitudeIntervalEnd.getTime())
        {
            if(altitudeIntervalType == 0)
            {
                altitudeIntervalStart = Utils.changeDay(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeDay(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 1)
            {
                altitudeIntervalStart = Utils.changeWeek(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeWeek(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 2)
            {
                altitudeIntervalStart = Utils.changeMonth(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeMonth(altitudeIntervalEnd, 1);
            }

            else if(altitudeIntervalType == 3)
            {
                altitudeIntervalStart = Utils.changeYear(altitudeIntervalStart, 1);
                altitudeIntervalEnd = Utils.changeYear(altitudeIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the energy chart window.
        if(energyIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= energyIntervalEnd.getTime())
        {
            if(energyIntervalType == 0)
            {
                energyIntervalStart = Utils.changeDay(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeDay(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 1)
            {
                energyIntervalStart = Utils.changeWeek(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeWeek(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 2)
            {
                energyIntervalStart = Utils.changeMonth(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeMonth(energyIntervalEnd, 1);
            }

            else if(energyIntervalType == 3)
            {
                energyIntervalStart = Utils.changeYear(energyIntervalStart, 1);
                energyIntervalEnd = Utils.changeYear(energyIntervalEnd, 1);
            }
        }

        // Same one-unit roll for the intensity chart window.
        if(intensityIntervalIncludesNow && event.getMeasurement().getTimestamp().getTime() >= intensityIntervalEnd.getTime())
        {
            if(intensityIntervalType == 0)
            {
                intensityIntervalStart = Utils.changeDay(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeDay(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 1)
            {
                intensityIntervalStart = Utils.changeWeek(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeWeek(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 2)
            {
                intensityIntervalStart = Utils.changeMonth(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeMonth(intensityIntervalEnd, 1);
            }

            else if(intensityIntervalType == 3)
            {
                intensityIntervalStart = Utils.changeYear(intensityIntervalStart, 1);
                intensityIntervalEnd = Utils.changeYear(intensityIntervalEnd, 1);
            }
        }

        // "MeasurementService DB" refreshes every card, the steps tag refreshes only steps, and
        // the pressure tag refreshes only climb.
        if(event.getTag().equals("MeasurementService DB") || event.getTag().equals("MeasurementService steps")) displaySteps(event.getMeasurement());
        if(event.getTag().equals("MeasurementService DB") || event.getTag().equals("MeasurementService pressure")) displayClimb(event.getMeasurement());
        if(event.getTag().equals("MeasurementService DB")) displayOtherMeasurements(event.getMeasurement());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Reacts only to logins started from this screen and pushes the user field to the server
        // under the tag "ActivityActivity update".
        if(event.getTag().equals("ActivityActivity login"))
        {
            Log.i(TAG, "Updating user name info");
            ((GoalApp) getApplication()).updateUser(new UserCreateResponse(user), "ActivityActivity update");
        }
    }

    /**
     * Retry, after a weight was stored without internet access: sends it to the server now, or
     * asks again while there is still no network for it.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        int networkType = ((GoalApp) getApplication()).availableNetworkType();
        if ((networkType == -1) || ((networkType == ConnectivityManager.TYPE_MOBILE) && ((GoalApp) getApplication()).getMobileDataUsage().equals("Never"))) {
            Utils.launchConfirmationDialog(this, "You need to enable internet access to update your profile", "Retry", "Abort",
                    "internetAccess");
        } else {
            ((GoalApp) getApplication()).createSessionLoginUser(new SessionCreateUserLoginRequest(((GoalApp) getApplication()).getApplicationId(),
                    ((GoalApp) getApplication()).getApplicationToken(), user.getEmail(), user.getPassword()), "ActivityActivity login");
        }
    }

    /**
     * Abort: the weight stays stored on this device only.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * Reads the help flag, which defaults to true, and returns the value read before any click.
     * While it is true, dismiss saves false, logs a UI event and hides the panel. The help button
     * only hides the panel, so the help shows again on the next resume.
     */
    private boolean isFirstLaunch()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirst = pref.getBoolean("first_activity_launch", true);
        if(isFirst)
        {
            final SharedPreferences.Editor editor = pref.edit();
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_activity_launch", false);
                    editor.apply();
                    UiEvent event = new UiEvent(new Date(), "Disabled activities view help");
                    uiEventBox.put(event);
                    List<UiEvent> list = new ArrayList<>();
                    list.add(event);
                    ((GoalApp) getApplication()).postUiEvent(list, TAG);
                    helpLayout.setVisibility(View.GONE);
                }
            });
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpLayout.setVisibility(View.GONE);
                }
            });
        }
        return isFirst;
    }

    /**
     * Reads the flag with a default of true, so on first use this returns true and sets up the
     * help texts and buttons. The dismiss button saves false, stores a UiEvent locally, posts it
     * and hides the layout. The help button only hides the layout. The value returned is the one
     * read before any click, so it stays true until dismiss has been tapped.
     */
    private boolean isFirstCardExpanded() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstActivityCardExpand = sharedPreferences.getBoolean("first_activity_expanded", true);
        if (firstActivityCardExpand) {
            helpLayout.setVisibility(View.GONE);
            // The editor is captured by the listener and written only when dismiss is clicked;
            // apply() saves the change in the background.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            helpText.setText(R.string.help_activity_expanded);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_activity_expanded", false);
                    editor.apply();

                    // The event is saved in uiEventBox first and then posted to GoalApp as a
                    // one-element list tagged with TAG.
                    UiEvent uiEvent = new UiEvent(new Date(), "Disabled activity expanded help");
                    uiEventBox.put(uiEvent);

                    List<UiEvent> l = new ArrayList<>();
                    l.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(l, TAG);

                    helpLayout.setVisibility(View.GONE);
                }
            });
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpLayout.setVisibility(View.GONE);
                }
            });
        }

        return firstActivityCardExpand;
    }

    /**
     * Follows the same pattern as isFirstCardExpanded but uses its own key and help text, so each
     * prompt is dismissed separately.
     */
    private boolean isFirstEnergyChange() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstEnergyChange = sharedPreferences.getBoolean("first_energy_switch", true);
        if (firstEnergyChange) {
            helpLayout.setVisibility(View.GONE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            helpText.setText(R.string.help_energy_change);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("first_energy_switch", false);
                    editor.apply();

                    UiEvent uiEvent = new UiEvent(new Date(), "Disabled calories/MET minutes switch help");
                    uiEventBox.put(uiEvent);

                    List<UiEvent> l = new ArrayList<>();
                    l.add(uiEvent);
                    ((GoalApp) getApplication()).postUiEvent(l, TAG);

                    helpLayout.setVisibility(View.GONE);
                }
            });
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpLayout.setVisibility(View.GONE);
                }
            });
        }

        return firstEnergyChange;
    }

    /**
     * Writes the energy value and its goal in the unit chosen by energyInMet, and makes the active
     * unit label larger (20 against 14) and colors it. It reads metMinutes and energyGoal, so both
     * must be set first, as displayOtherMeasurements does.
     */
    private void displayEnergy() {
        double energyToDisplay;
        double energyGoalToDisplay;

        if (energyInMet) {
            energyToDisplay = metMinutes;
            energyGoalToDisplay = energyGoal;

            // The value is cut to an int before it is formatted with grouping; the goal line below
            // is rounded with Math.round instead.
            energy.setText(NumberFormat.getInstance().format((int)(energyToDisplay)));
            metUnit.setTextSize(20);
            metUnit.setTextColor(getResources().getColor(R.color.active_option));
            caloriesUnit.setTextSize(14);
            caloriesUnit.setTextColor(getResources().getColor(R.color.other_options));
        }
        else {
            // kcal = weight (kg) * 3.5 * MET minutes / 200
            energyToDisplay = ((GoalApp) getApplication()).getLoggedInUser().getWeightInGrams() / 1000. *
                    3.5 * metMinutes / 200.;
            // Example: a weight of 70000 g and 400 MET minutes gives 70 * 3.5 * 400 / 200 = 490,
            // shown as 490 kcal.
            energy.setText(NumberFormat.getInstance().format((int)(energyToDisplay)));
            caloriesUnit.setTextSize(20);
            caloriesUnit.setTextColor(getResources().getColor(R.color.active_option));
            metUnit.setTextSize(14);
            metUnit.setTextColor(getResources().getColor(R.color.other_options));

            // The goal uses the same conversion; the default 200 MET minutes at 70 kg becomes 70 *
            // 3.5 * 200 / 200 = 245 kcal.
            energyGoalToDisplay = ((GoalApp) getApplication()).getLoggedInUser().getWeightInGrams() / 1000. *
                    3.5 * energyGoal / 200.;
        }

        textEnergyGoal.setText(String.format(getString(R.string.energy_goal), Math.round(energyGoalToDisplay)));
    }

    /**
     * Picks the step source from the app setting and keeps the count at or above initialStepCount.
     * It looks up today's daily StepsGoal, using 6000 if none is found, then writes the texts and
     * draws the ring.
     */
    private void displaySteps(Measurement measurement) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Building the calendar from year, month and date alone sets the time to local midnight;
        // this value serves both the day-change check and, through Utils.beginningOfDayGmt, the
        // key for the goal query.
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        // Clears the floor once the day of year differs, so a count kept from an earlier day
        // cannot hold up today's display.
        if (todayMidnight.get(Calendar.DAY_OF_YEAR) != dayOfInitialStepCount)
            initialStepCount = 0;

        Goal todaysStepsGoal = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "StepsGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        int stepsGoalToDisplay = 6000;
        if (todaysStepsGoal != null)
            stepsGoalToDisplay = (int)todaysStepsGoal.getTargetValue();

        // The app setting decides between the Android step counter total (getDailyStepCount) and
        // getDailySteps.
        if (((GoalApp) getApplication()).isUseAndroidStepCounter()) {
            stepCount = measurement.getDailyStepCount();
        }
        else {
            stepCount = measurement.getDailySteps();
        }

        // The displayed count never goes below initialStepCount, even when the measurement reports
        // fewer steps.
        if (stepCount < initialStepCount)
            stepCount = initialStepCount;

        steps.setText(NumberFormat.getInstance().format(stepCount));
        stepRate.setText(String.format(getString(R.string.steps_per_min), (int)measurement.getStepRate()));
        stepsGoal.setText(String.format(getString(R.string.steps_goal), stepsGoalToDisplay));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(stepsBitmap);
        // Example: 4500 of 6000 steps gives round(4500 * 360 / 6000) = 270 degrees; 9000 steps
        // gives 540, which is passed on to drawPercentage as it is.
        int angle = (int)Math.round(stepCount * 360. / stepsGoalToDisplay);
        drawPercentage(paint, canvas, angle);

        // The resource image is drawn after the arc so that it lies on top of it.
        canvas.drawBitmap(stepsResourceBitmap, 0, 0, paint);
        stepsImage.setImageBitmap(stepsBitmap);
    }

    /**
     * Shows meters climbed (cut to an int) and the current altitude, then draws the ring against
     * today's daily FloorsClimbedGoal, using 30 if no goal is stored.
     */
    private void displayClimb(Measurement measurement) {
        climb.setText(NumberFormat.getInstance().format((int)measurement.getAltitudeClimbed()));
        altitude.setText(String.format(getString(R.string.altitude), measurement.getAltitude()));

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        Goal todaysClimbGoal = ((GoalApp) getApplication()).getGoalBox()
                .query()
                .equal(Goal_.type, "FloorsClimbedGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();

        int metersClimbedGoalToDisplay = 30;
        if (todaysClimbGoal != null)
            metersClimbedGoalToDisplay = (int)todaysClimbGoal.getTargetValue();
        metersClimbedGoal.setText(String.format(getString(R.string.meters_climbed_goal), metersClimbedGoalToDisplay));

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(climbBitmap);
        // Example: 12 m climbed against a goal of 30 gives round(360 * 12 / 30) = 144 degrees.
        int angle = (int)Math.round(360. * measurement.getAltitudeClimbed() / metersClimbedGoalToDisplay);

        drawPercentage(paint, canvas, angle);

        canvas.drawBitmap(climbResourceBitmap, 0, 0, paint);
        climbImage.setImageBitmap(climbBitmap);
    }

    /**
     * Caches MET minutes and sets the energy goal before calling displayEnergy. It then draws the
     * energy and active-minutes rings and refreshes each chart whose interval includes the present
     * moment.
     */
    private void displayOtherMeasurements(Measurement measurement) {
        metMinutes = measurement.getMetMins();

        // Active minutes are the sum of the light through extreme times; for example 10 + 5 + 0 +
        // 0 + 0 gives 15.
        double activeMinutes = measurement.getLightTime() + measurement.getModerateTime() +
                measurement.getHeavyTime() + measurement.getVeryHeavyTime() + measurement.getExtremeTime();

        totalActiveMinutes.setText(NumberFormat.getInstance().format(Math.round(activeMinutes)));

        // Set back to the default on every call, so a goal found on an earlier call does not carry
        // over when none is stored for today.
        energyGoal = 200;

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar todayMidnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE));

        Goal todaysMetMinutesGoal = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "METMinutesGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        if (todaysMetMinutesGoal != null)
            energyGoal = todaysMetMinutesGoal.getTargetValue();

        // Called only after both metMinutes and energyGoal have been set for this measurement.
        displayEnergy();

        Goal todaysActiveMinutesGoal = ((GoalApp) getApplication()).getGoalBox().query()
                .equal(Goal_.type, "ActiveMinutesGoal")
                .equal(Goal_.date, Utils.beginningOfDayGmt(todayMidnight.getTime()))
                .equal(Goal_.durationType, "Daily")
                .build()
                .findFirst();
        int activeMinutesGoalToDisplay = 60;
        if (todaysActiveMinutesGoal != null)
            activeMinutesGoalToDisplay = (int)todaysActiveMinutesGoal.getTargetValue();

        totalActiveMinutesGoal.setText(String.format(
                getString(R.string.total_active_minutes_goal),
                activeMinutesGoalToDisplay));

        // The same Paint is reused for both rings drawn below.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(energyBitmap);
        // The ring always compares MET minutes with the MET goal; the kcal conversion scales the
        // value and the goal by the same factor, so switching units would not change the angle.
        int energyAngle = (int)Math.round(360. * measurement.getMetMins() / energyGoal);
        drawPercentage(paint, canvas, energyAngle);

        canvas.drawBitmap(energyResourceBitmap, 0, 0, paint);
        energyImage.setImageBitmap(energyBitmap);

        Canvas activeCanvas = new Canvas(activeBitmap);
        // Example: 15 active minutes against the default 60 gives round(360 * 15 / 60) = 90
        // degrees.
        int activeAngle = (int)Math.round(360. * activeMinutes / activeMinutesGoalToDisplay);
        drawPercentage(paint, activeCanvas, activeAngle);

        activeCanvas.drawBitmap(activeResourceBitmap, 0, 0, paint);
        activeImage.setImageBitmap(activeBitmap);

        // Only charts whose interval covers the present moment are redrawn here; charts showing
        // past intervals keep their data.
        if (stepsIntervalIncludesNow)
            displayStepsChart();
        if (altitudeIntervalIncludesNow)
            displayAltitudeChart();
        if (energyIntervalIncludesNow)
            displayEnergyChart();
        if (intensityIntervalIncludesNow)
            displayIntensityChart();
    }

    /**
     * Sums the per-intensity minutes of the aggregationType 3 rows inside the selected interval,
     * converts them to minutes, hours or days depending on intensityIntervalType, sets the labels
     * and plots five bars.
     */
    private void displayIntensityChart() {
        if (displayActivityIntensity) {
            // Subtracting 1 ms from the start makes the start timestamp inclusive, while less(end)
            // leaves the end out; both bounds go through Utils.toGmt to match the stored
            // timestamps.
            List<AggregatedMeasurement> aggregatedMeasurements = ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                    .equal(AggregatedMeasurement_.aggregationType, 3L)
                    .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(intensityIntervalStart).getTime() - 1L)
                    .less(AggregatedMeasurement_.timestamp, Utils.toGmt(intensityIntervalEnd))
                    .order(AggregatedMeasurement_.timestamp)
                    .build()
                    .find();

            List<BarEntry> barEntries = new ArrayList<>();

            float lightActiveSum = 0;
            float moderateActiveSum = 0;
            float heavyActiveSum = 0;
            float veryHeavyActiveSum = 0;
            float extremeActiveSum = 0;

            for (AggregatedMeasurement m: aggregatedMeasurements) {
                lightActiveSum += m.getLightTime();
                moderateActiveSum += m.getModerateTime();
                heavyActiveSum += m.getHeavyTime();
                veryHeavyActiveSum += m.getVeryHeavyTime();
                extremeActiveSum += m.getExtremeTime();
            }

            // If every sum is zero, the chart is hidden and a no-activity message is shown; the
            // interval label is still set below, but no bars are added.
            boolean withActivity = true;
            if (lightActiveSum == 0 && moderateActiveSum == 0 && heavyActiveSum == 0 &&
                    veryHeavyActiveSum == 0 && extremeActiveSum == 0) {
                timePerIntensity.setText(getString(R.string.no_activity_yet));
                activityClassificationChart.setVisibility(View.GONE);
                withActivity = false;
            }
            else
                activityClassificationChart.setVisibility(View.VISIBLE);

            // 0: day interval
            if (intensityIntervalType == 0) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_minutes_per_intensity));
                // The label reads "today" only when the start matches the local beginning of the
                // current day; any other day shows its date and its total in minutes.
                if (intensityIntervalStart.getTime() == Utils.beginningOfDay(new Date()).getTime())
                    intensityIntervalDisplay.setText(R.string.today);
                else
                    intensityIntervalDisplay.setText(Utils.humanReadable(intensityIntervalStart)
                            + ": " +
                            Utils.formatDecimal(lightActiveSum + moderateActiveSum + heavyActiveSum +
                                    veryHeavyActiveSum + extremeActiveSum, 0)
                            + " active minutes");
            }
            // 1: week interval
            else if (intensityIntervalType == 1) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
                // The week view works in hours; for example 90 light minutes become 1.5.
                lightActiveSum /= 60;
                moderateActiveSum /= 60;
                heavyActiveSum /= 60;
                veryHeavyActiveSum /= 60;
                extremeActiveSum /= 60;

                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                // The query leaves the end date out, so the label shows the day before
                // intensityIntervalEnd as the last day of the range.
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "d/M/yy")
                        + " - " + Utils.dateToString(Utils.changeDay(intensityIntervalEnd, -1), "d/M/yy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 1) + " active hours");
            }
            // 2: month interval
            else if (intensityIntervalType == 2) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
                // The month view also uses hours but formats the total with no decimals.
                lightActiveSum /= 60;
                moderateActiveSum /= 60;
                heavyActiveSum /= 60;
                veryHeavyActiveSum /= 60;
                extremeActiveSum /= 60;

                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "MMM yyyy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 0) + " active hours");
            }
            // 3: year interval
            else if (intensityIntervalType == 3) {
                if (withActivity)
                    timePerIntensity.setText(getString(R.string.active_days_per_intensity));

                // The year view uses days of 1440 minutes each; for example 2880 minutes become
                // 2.0 days.
                lightActiveSum /= 1440;
                moderateActiveSum /= 1440;
                heavyActiveSum /= 1440;
                veryHeavyActiveSum /= 1440;
                extremeActiveSum /= 1440;
                float totalActive = lightActiveSum + moderateActiveSum + heavyActiveSum +
                        veryHeavyActiveSum + extremeActiveSum;
                intensityIntervalDisplay.setText(Utils.dateToString(intensityIntervalStart, "yyyy")
                        + ": "
                        + Utils.formatDecimal(totalActive, 1) + " active days");
            }

            if (withActivity) {
                // The x positions 0 to 4 map to light through extreme, in the same order as the
                // colors set below.
                barEntries.add(new BarEntry(0, lightActiveSum));
                barEntries.add(new BarEntry(1, moderateActiveSum));
                barEntries.add(new BarEntry(2, heavyActiveSum));
                barEntries.add(new BarEntry(3, veryHeavyActiveSum));
                barEntries.add(new BarEntry(4, extremeActiveSum));

                BarDataSet barDataSet = new BarDataSet(barEntries, "");
                // The colors are resource ids, so this overload resolves them through the
                // application context.
                barDataSet.setColors(new int[]{R.color.light, R.color.moderate,
                                R.color.heavy, R.color.very_heavy, R.color.extreme},
                        getApplicationContext());
                barDataSet.setValueTextSize(12);

                BarData barData = new BarData(barDataSet);
                activityClassificationChart.setData(barData);
                // Redraws the chart with the new data.
                activityClassificationChart.invalidate();
            }
        }
    }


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
          // Steps of 0.25 give 96 slots; entry * 4 is the slot number. It continues after the
          // leading zero bars, so that bar index == entry * 4.
          for (float entry = bars.size() * 0.25f; entry < 24; entry += 0.25) {
            // compute the time corresponding to each period
            Date localTimestamp = new Date(stepsIntervalStart.getTime() + (long) ((entry) * (60 * 1000 * 15 / 0.25)));
            // Slot start in GMT for an exact comparison: entry 1.5 gives 1.5 * 3,600,000 ms after
            // the start, i.e. 01:30 local.
            Date slotStartGmt = Utils.toGmt(localTimestamp);

            // Match on exact milliseconds; a slot with no matching row gets a zero bar, or the
            // carried-over value when cumulative.
            if (currentAggregatedMeasurement.getTimestamp().getTime() == slotStartGmt.getTime()) {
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
          int estimatedStepsPerDay = Math.round(stepsInWeek / estimatedActualDays);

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
          int estimatedStepsPerDay = Math.round(stepsInMonth / estimatedActualDays);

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
        int stepsInYear = 0;
        for (AggregatedMeasurement measurement : aggregatedMeasurementList) {
          stepsInYear += measurement.getSteps();
        }

        if (stepsInYear > 0) {
          float actualSamplingTime = (aggregatedMeasurementList.get(aggregatedMeasurementList.size() - 1).getTimestamp().getTime() - aggregatedMeasurementList.get(0).getTimestamp().getTime()) / 1000.0f;

          // the first and last day are counted as whole days
          float estimatedActualDays = actualSamplingTime / 3600.0f / 24.0f + 1.0f;
          int estimatedStepsPerDay = Math.round(stepsInYear / estimatedActualDays);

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
          for (AggregatedMeasurement dayMeasurement : weekAggregatedMeasurementList) {
            totalWeekSteps += dayMeasurement.getSteps();
          }

          // Weeks sit 12/52 apart from x = 1, so the 53 weeks fill the twelve months up to 13.
          bars.add(new BarEntry(1 + week * 12f / 52, totalWeekSteps));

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
                List<AggregatedMeasurement> floorsPerQuarterHour =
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
                    for (AggregatedMeasurement measurement : floorsPerQuarterHour)
                        total += measurement.getAltitudeClimbed();
                    altitudeIntervalDisplay.setText(Utils.humanReadable(altitudeIntervalStart) + ": " +
                            Utils.formatDecimal(total, 0) + " meters");
                }


                // With no records the list stays empty and the chart shows only the modelled line
                // and the axes.
                if (!floorsPerQuarterHour.isEmpty()) {
                    // Scale the x axis: position of the first measurement in hours, on a 15 minute grid
                    float xAxisPosition = (Utils.gmtToLocal(floorsPerQuarterHour.get(0).getTimestamp()).getTime() -
                            altitudeIntervalStart.getTime()) / 900000.0f * 0.25f;

                    // Adds zero bars at each quarter-hour position before the first record. The
                    // position is in hours: the millisecond offset divided by 900000 counts
                    // quarter-hours, and multiplying by 0.25 turns them into hours, so an offset
                    // of 5400000 ms gives 6 quarter-hours, which is 1.5.
                    for (float i = 0.00f; i < xAxisPosition; i += 0.25f)
                        floorValues.add(new BarEntry(i, 0));


                    // Add every aggregated value on its appropriate position on the x axis
                    AggregatedMeasurement current = floorsPerQuarterHour.get(0);
                    int boundsCounter = 0;
                    // Walks the 96 quarter-hour slots of the day, continuing after the leading
                    // zero bars. Steps of 0.25f are exact in binary floating point, so i * 4 is
                    // always a whole number and can be cast to an index.
                    for (float i = floorValues.size() * 0.25f; i < 24; i += 0.25f) {

                        // Start of slot i: 15 * i * 60 * 1000 / 0.25 equals i * 3600000 ms, so i =
                        // 1.25 gives 4500000 ms, which is 1h15m after the day start, then
                        // converted to GMT.
                        Date slotStartGmt = Utils.toGmt(new Date(altitudeIntervalStart.getTime() +
                                (long) (15.0f * i * 60.0f * 1000.0f / 0.25f)));

                        // A record is placed only when its timestamp equals a slot start to the
                        // millisecond. current advances only after a match, so the records are
                        // expected to lie exactly on the 15-minute grid.
                        if (current.getTimestamp().getTime() == slotStartGmt.getTime()) {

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
                            if (floorsPerQuarterHour.size() > boundsCounter)
                                current = floorsPerQuarterHour.get(boundsCounter);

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
                List<AggregatedMeasurement> floorsPerHour =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 2L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();

                // Set altitude chart label: average meters climbed each day for the designated week
                for (AggregatedMeasurement measurement : floorsPerHour)
                    total += measurement.getAltitudeClimbed();
                // With a zero total the label shows only the date range, and the division below is
                // never reached with an empty list.
                if (total > 0) {

                    // days covered by the measurements
                    int counter = floorsPerHour.size();
                    // Days covered run from the first to the last record plus one hour
                    // (0.041666668 is 1/24). For example, 168 hourly records span 167 hours, which
                    // gives 6.958 + 0.042 = 7 days.
                    float days = (floorsPerHour.get(counter - 1).getTimestamp().getTime() -
                            floorsPerHour.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 0.041666668f;
                    // The average is rounded to whole meters before formatting.
                    int metersPerDay = Math.round((total / days));

                    // The end bound is exclusive, so the label shows the day before it as the last
                    // day of the week.
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "d/M/yy") +
                            " - " + Utils.dateToString(Utils.changeDay(altitudeIntervalEnd, -1), "d/M/yy") +
                        ": " + Utils.formatDecimal(metersPerDay, 0) + " meters per day");
                } else
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "d/M/yy") +
                            " - " + Utils.dateToString(Utils.changeDay(altitudeIntervalEnd, -1), "d/M/yy"));

                // x position in days, advancing one hour per value
                float days = 0.00f;

                if (!floorsPerHour.isEmpty()) {
                    // Offset of the first record from the week start, in days; the leading zero
                    // bars fill that gap in one-hour steps.
                    float xAxisPosition = (Utils.gmtToLocal(floorsPerHour.get(0).getTimestamp()).getTime() -
                            altitudeIntervalStart.getTime()) / 3600000f / 24f;

                    // Every x value is shifted by 1, so the week occupies x from 1 to 8 and
                    // matches the axis limits set below.
                    for (; days < xAxisPosition; days += 0.041666668f)
                        floorValues.add(new BarEntry(days + 1.00f, 0));
                }

                // Add every aggregated value
                for (AggregatedMeasurement measurement : floorsPerHour) {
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
                    int metersPerDay = Math.round((total / days));

                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "MMM yyyy") +
                            ": " + Utils.formatDecimal(metersPerDay, 0) + " meters per day");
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
                xAxis.setAxisMaximum(floorValues.size() + 0.18f * 2);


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
                List<AggregatedMeasurement> floorsPerDay =
                        ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                .equal(AggregatedMeasurement_.aggregationType, 3L)
                                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalStart).getTime() - 1)
                                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(altitudeIntervalEnd))
                                .order(AggregatedMeasurement_.timestamp)
                                .build()
                                .find();

                // Set altitude chart label: average meters climbed each day for the designated year
                for (AggregatedMeasurement measurement : floorsPerDay)
                    total += measurement.getAltitudeClimbed();
                if (total > 0) {
                    int counter = floorsPerDay.size();
                    float days = (floorsPerDay.get(counter - 1).getTimestamp().getTime() -
                            floorsPerDay.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 1.0f;
                    int metersPerDay = Math.round((total / days));

                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "yyyy") +
                            ": " + Utils.formatDecimal(metersPerDay, 0) + " meters per day");
                } else
                    altitudeIntervalDisplay.setText(Utils.dateToString(altitudeIntervalStart, "yyyy"));

                // we use weeks
                for (int i = 0; i < 53; i++) {

                    // Bucket i covers 7 days from start + 7i; the end is clamped to the interval
                    // end so the last bucket never reaches past the year.
                    long weekEnd = Utils.toGmt(Utils.changeDay(altitudeIntervalStart, (i+1)*7)).getTime();
                    long yearEnd = Utils.toGmt(altitudeIntervalEnd).getTime();
                    // Both bounds are compared as GMT milliseconds, in the same form as the query
                    // arguments.
                    if(weekEnd > yearEnd)
                        weekEnd = yearEnd;

                    float weekClimb = 0;
                    // One query per week, 53 in all, with the same inclusive-start and
                    // exclusive-end rule as the other queries; a week with no records gives a bar
                    // of 0.
                    for (AggregatedMeasurement measurement :
                            ((GoalApp) getApplication()).getAggregatedMeasurementBox().query()
                                    .equal(AggregatedMeasurement_.aggregationType, 3L)
                                    .greater(AggregatedMeasurement_.timestamp,
                                            Utils.toGmt(Utils.changeDay(altitudeIntervalStart, i*7)).getTime() - 1)
                                    .less(AggregatedMeasurement_.timestamp, weekEnd)
                                    .order(AggregatedMeasurement_.timestamp)
                                    .build()
                                    .find()) {
                        weekClimb += measurement.getAltitudeClimbed();
                    }

                    // Week bars are 12/52 apart starting at x = 1, for example week 4 sits at
                    // 1.923 and week 52 at 13.
                    floorValues.add(new BarEntry(12f / 52 * i + 1.0f, weekClimb));
                    if (weekClimb > floorMax)
                        floorMax = weekClimb;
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
                // 0.17244 is narrower than the 12/52 (0.2308) spacing, which keeps a gap between
                // weekly bars.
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
            float slotMinutes = 15f;
            // In the week view X is in days, so each hourly slot advances by 1/24.
            float hourStep = 1f / 24; // one hour, in days

            List<AggregatedMeasurement> measurements;

            if (!energyInMet) {
                double weight = ((GoalApp) getApplication()).getLoggedInUser().getWeightInGrams();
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
                    // scaled to hours: a first record at 06:30 gives 26 quarters, 6.5 hours, so zero
                    // bars fill x = 0 to 6.25.
                    float intervalBeforeFirstMeasurement = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / (slotMinutes * 60 * 1000) * step;
                    for (xValue = 0; xValue < intervalBeforeFirstMeasurement; xValue += step) {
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
                        Date curTimeStamp = Utils.toGmt(new Date(energyIntervalStart.getTime() + (long) ((xValue * slotMinutes * 60 * 1000) / step)));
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

                LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
                lineDataSet.setColor(ColorTemplate.rgb("FF0000"));
                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawCircles(false);
                LineData planData = new LineData(lineDataSet);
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
                    float intervalBeforeFirstMeasurement = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / 3600000f / 24f;
                    for (; xValue < intervalBeforeFirstMeasurement; xValue += hourStep) {
                        // Every bar is drawn at xValue+1 so the first day starts at x = 1.
                        entries.add(new BarEntry(xValue+1, (float) yValue));
                    }
                }

                // Records take consecutive hourly slots in query order; their own timestamps are
                // not consulted here.
                for (AggregatedMeasurement measurement: measurements) {
                    entries.add(new BarEntry(xValue+1, (float) measurement.getMetMinutes()*correctionToCalories));
                    xValue += hourStep;
                    if (measurement.getMetMinutes()*correctionToCalories > highestValue)
                        highestValue = (float)measurement.getMetMinutes()*correctionToCalories;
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
                    float dayCount = (measurements.get(measurements.size()-1).getTimestamp().getTime() - measurements.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 1f;

                    metMinutes = Math.round(metMinutes/dayCount);
                    if (correctionToCalories == 1.0f)
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy") + ": " + Utils.formatDecimal(metMinutes, 0)+" MET minutes per day");
                    else
                        energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy") + ": " + Utils.formatDecimal(correctionToCalories*metMinutes, 0)+" calories per day");
                } else {
                    energyIntervalDisplay.setText(Utils.dateToString(energyIntervalStart, "MMM yyyy"));
                }



                if (!measurements.isEmpty()) {
                    float intervalBeforeFirstMeasurement = ((Utils.gmtToLocal(measurements.get(0).getTimestamp())).getTime() - energyIntervalStart.getTime()) / (1000f * 3600 * 24);
                    for (; xValue < intervalBeforeFirstMeasurement; xValue ++) {
                        entries.add(new BarEntry(xValue + 1, (float)yValue));
                    }
                }

                for (AggregatedMeasurement measurement: measurements) {
                    entries.add(new BarEntry(xValue+1, (float) measurement.getMetMinutes()*correctionToCalories));
                    if (measurement.getMetMinutes()*correctionToCalories > highestValue)
                        highestValue = (float)measurement.getMetMinutes()*correctionToCalories;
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
                    float dayCount = (measurements.get(measurements.size()-1).getTimestamp().getTime() - measurements.get(0).getTimestamp().getTime()) / 1000f / 3600f / 24f + 1f;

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
                    // Weekly bars sit 12/52 apart starting at x = 1, up to 13.
                    entries.add(new BarEntry(k * 12f / 52 + 1, weeklyEnergy));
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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


    // Initialisation of charts.

    private void initialiseVitalsCharts(){
        // The vitals card's state is read once and controls both the heart-rate chart and the
        // weight chart, together with their labels.
        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // Matches the row on both user email and the card's view id. findFirst keeps only one row.
        // A row for this pair must already exist, because the result is used without a check.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.heartRateCard.getId())
                .build().findFirst();
        // Expanded shows the up glyph and makes both charts visible. Collapsed uses GONE rather
        // than INVISIBLE, so the hidden charts give up their layout space and the card shrinks.
        if (currentPosition.isExpanded()){
            // Icon-font glyphs for the collapse / expand arrows
            vitalsArrow.setText("\uf106");

            displayVitalsCharts = true;

            weightChart.setVisibility(View.VISIBLE);
            weightChartLabel.setVisibility(View.VISIBLE);

            heartChart.setVisibility(View.VISIBLE);
            heartChartLabel.setVisibility(View.VISIBLE);
        } else {
            vitalsArrow.setText("\uf107");

            displayVitalsCharts = false;

            weightChart.setVisibility(View.GONE);
            weightChartLabel.setVisibility(View.GONE);

            heartChart.setVisibility(View.GONE);
            heartChartLabel.setVisibility(View.GONE);

        }

        // The styling below runs whatever the expanded state, so a collapsed chart is already
        // configured when it is later shown.
        weightChart.getDescription().setEnabled(false);
        weightChart.getLegend().setEnabled(false);

        weightChart.setDrawGridBackground(true);
        weightChart.setDrawBorders(false);
        // Only vertical zoom is disabled, so horizontal scaling stays available. Both tap and drag
        // highlighting are off, which makes values read-only.
        weightChart.setScaleYEnabled(false);
        weightChart.setHighlightPerDragEnabled(false);
        weightChart.setHighlightPerTapEnabled(false);

        // Vertical grid lines with labels along the bottom. The axis line itself is hidden, so
        // only the grid marks the edge.
        XAxis XAxis2 = weightChart.getXAxis();
        XAxis2.setDrawGridLines(true);
        XAxis2.setDrawLabels(true);
        XAxis2.setDrawAxisLine(false);
        XAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = weightChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        // Enabling granularity stops Y labels from being spaced closer than the axis granularity,
        // so zooming does not produce repeated rounded labels.
        YAxis1.setGranularityEnabled(true);

        // The right axis is fully blanked, so the left axis is the only source of value labels.
        YAxis YAxis2 = weightChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

        heartChart.getDescription().setEnabled(false);
        heartChart.getLegend().setEnabled(false);

        heartChart.setDrawGridBackground(true);
        heartChart.setDrawBorders(false);
        heartChart.setScaleYEnabled(false);
        heartChart.setHighlightPerDragEnabled(false);
        heartChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = heartChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Reuses the weight chart's axis variables for the heart chart. The settings are the same
        // so both vitals charts look alike.
        YAxis1 =heartChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis2 = heartChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

    }

    private void initialiseActivityIntensityClassificationChart(){

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // Same lookup as the other cards, keyed to the active-minutes card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.activeMinutesCard.getId())
                .build().findFirst();

        // Expanded reveals the chart, its interval row and activeMinutes, and picks the heading
        // unit from intensityIntervalType. For example, type 2 selects the hours heading.
        if (currentPosition.isExpanded()){
            activeArrowImage.setText("\uf106");

            activityClassificationChart.setVisibility(View.VISIBLE);
            intensityIntervalLayout.setVisibility(View.VISIBLE);
            intensityIntervalSelector.setVisibility(View.VISIBLE);

            if (intensityIntervalType == 0){
                timePerIntensity.setText(getString(R.string.active_minutes_per_intensity));
            } else if (intensityIntervalType == 1 ||  intensityIntervalType == 2){
                timePerIntensity.setText(getString(R.string.active_hours_per_intensity));
            } else if (intensityIntervalType == 3){
                timePerIntensity.setText(getString(R.string.active_days_per_intensity));
            }
            activeMinutes.setVisibility(View.VISIBLE);

            displayActivityIntensity = true;

        } else {
            activeArrowImage.setText("\uf107");

            activityClassificationChart.setVisibility(View.GONE);
            intensityIntervalLayout.setVisibility(View.GONE);
            intensityIntervalSelector.setVisibility(View.GONE);

            // A collapsed card always shows the plain active-minutes heading, whatever interval
            // type is selected.
            timePerIntensity.setText(getString(R.string.active_minutes));
            activeMinutes.setVisibility(View.GONE);

            displayActivityIntensity = false;

        }

        // The description is placed at pixel position (0, 0), which overrides the library's
        // default corner placement.
        Description description = new Description();
        description.setText("Active minutes");
        description.setPosition(0, 0);
        // The label and colour arrays are parallel. Index i in both describes the bar at x = i, so
        // all three must keep the same order and length.
        String[] activityLabels = {"Light", "Moderate", "Heavy", "Very heavy", "Extreme"};
        int[] activityColor = {R.color.light, R.color.moderate, R.color.heavy, R.color.very_heavy, R.color.extreme};

        Legend legend = activityClassificationChart.getLegend();
        ArrayList<LegendEntry> legendEntries = new ArrayList<>();
        // Builds one legend entry per intensity level in label order. The legend is then given
        // these custom entries and disabled, so nothing is drawn for it.
        for (int i = 0; i < activityLabels.length; i++) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.formColor = activityColor[i];
            legendEntry.label = activityLabels[i];
            legendEntries.add(legendEntry);
        }
        legend.setCustom(legendEntries);
        legend.setEnabled(false);

        activityClassificationChart.setDescription(description);
        activityClassificationChart.setDrawGridBackground(false);
        activityClassificationChart.setDrawBorders(false);
        // Fitting the bars and drawing values above them lets the bar values stand in for the
        // hidden Y axes.
        activityClassificationChart.setFitBars(true);
        activityClassificationChart.setDrawValueAboveBar(true);
        // All touch is off, so the intensity chart stays fixed with no zoom, drag or highlight.
        activityClassificationChart.setTouchEnabled(false);
        // The negative left and right offsets push the plot area 40 px past each side of the view.
        // The top and bottom offsets leave 40 px and 60 px for the description and the X labels.
        activityClassificationChart.setViewPortOffsets(-40f, 40f, -40f, 60f);

        XAxis activityChartXAxis = activityClassificationChart.getXAxis();
        // The formatter turns each whole x value into its intensity name, so the axis shows words
        // instead of 0 to 4.
        MyXAxisValueFormatter activityFormatter = new MyXAxisValueFormatter(activityLabels);
        activityChartXAxis.setValueFormatter(activityFormatter);
        // A granularity of 1 places labels only at whole x values. Each one maps to a single entry
        // in activityLabels.
        activityChartXAxis.setGranularity(1f);
        activityChartXAxis.setDrawGridLines(false);
        activityChartXAxis.setDrawLabels(true);
        activityChartXAxis.setDrawAxisLine(false);
        activityChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Both Y axes are blanked. The left one is reused for the right.
        YAxis activityChartYAxis = activityClassificationChart.getAxisLeft();
        activityChartYAxis.setDrawGridLines(false);
        activityChartYAxis.setDrawLabels(false);
        activityChartYAxis.setDrawAxisLine(false);

        activityChartYAxis = activityClassificationChart.getAxisRight();
        activityChartYAxis.setDrawGridLines(false);
        activityChartYAxis.setDrawLabels(false);
        activityChartYAxis.setDrawAxisLine(false);
    }

    private void initialiseStepsChart(){

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // Same lookup as the other cards, keyed to the steps card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.stepsCard.getId())
                .build().findFirst();

        // Expanded shows the steps chart and its interval controls; collapsed removes them from
        // the layout and clears displayStepChart.
        if (currentPosition.isExpanded()){
            stepsArrow.setText("\uf106");

            stepsChart.setVisibility(View.VISIBLE);
            stepsIntervalLayout.setVisibility(View.VISIBLE);
            stepsIntervalSelector.setVisibility(View.VISIBLE);

            displayStepChart = true;

        } else {
            stepsArrow.setText("\uf107");

            stepsChart.setVisibility(View.GONE);
            stepsIntervalLayout.setVisibility(View.GONE);
            stepsIntervalSelector.setVisibility(View.GONE);

            displayStepChart = false;

        }

        Description description = new Description();
        description.setText("Steps");
        description.setPosition(0, 0);

        stepsChart.getLegend().setEnabled(false);
        stepsChart.setDescription(description);
        stepsChart.setDrawGridBackground(true);
        stepsChart.setDrawBorders(false);
        // Values are drawn inside the bar tops rather than above them, unlike the intensity chart.
        stepsChart.setDrawValueAboveBar(false);
        // Steps keeps the same interaction limits as the vitals charts: horizontal scaling only
        // and no highlighting.
        stepsChart.setScaleYEnabled(false);
        stepsChart.setHighlightPerDragEnabled(false);
        stepsChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = stepsChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = stepsChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = stepsChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);
    }

    private void initialiseEnergyChart(){

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // Same lookup as the other cards, keyed to the energy card.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.energyCard.getId())
                .build().findFirst();

        // Expanded state drives the energy chart, its interval row and selector, and
        // displayEnergyChart together.
        if (currentPosition.isExpanded()){
            energyArrow.setText("\uf106");

            energyChart.setVisibility(View.VISIBLE);
            energyIntervalLayout.setVisibility(View.VISIBLE);
            energyIntervalSelector.setVisibility(View.VISIBLE);

            displayEnergyChart = true;

        } else {
            energyArrow.setText("\uf107");

            energyChart.setVisibility(View.GONE);
            energyIntervalLayout.setVisibility(View.GONE);
            energyIntervalSelector.setVisibility(View.GONE);

            displayEnergyChart = false;

        }

        Description description = new Description();
        description.setText("Energy burned");
        description.setPosition(0, 0);

        energyChart.getLegend().setEnabled(false);
        // The energy chart shares the steps chart's style and differs only in its description
        // text.
        energyChart.setDescription(description);
        energyChart.setDrawGridBackground(true);
        energyChart.setDrawBorders(false);
        energyChart.setDrawValueAboveBar(false);
        energyChart.setScaleYEnabled(false);
        energyChart.setHighlightPerDragEnabled(false);
        energyChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = energyChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = energyChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = energyChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);

    }

    private void initialiseAltitudeChart(){

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        // The altitude chart is keyed to the climb card's view id, and displayFloorChart records
        // its state.
        CardPositions currentPosition = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail())
                .equal(CardPositions_.cardId, this.climbCard.getId())
                .build().findFirst();


        // Same show-or-remove pattern as the other cards, applied to the altitude chart, its
        // interval layout and selector.
        if (currentPosition.isExpanded()){
            floorsArrow.setText("\uf106");

            altitudeChart.setVisibility(View.VISIBLE);
            altitudeIntervalLayout.setVisibility(View.VISIBLE);
            altitudeIntervalSelector.setVisibility(View.VISIBLE);

            displayFloorChart = true;

        } else {
            floorsArrow.setText("\uf107");

            altitudeChart.setVisibility(View.GONE);
            altitudeIntervalLayout.setVisibility(View.GONE);
            altitudeIntervalSelector.setVisibility(View.GONE);

            displayFloorChart = false;

        }

        Description description = new Description();
        description.setText("Altitude climbed");
        description.setPosition(0, 0);

        altitudeChart.getLegend().setEnabled(false);
        // The altitude chart also shares the steps chart's style and differs only in its
        // description text.
        altitudeChart.setDescription(description);
        altitudeChart.setDrawGridBackground(true);
        altitudeChart.setDrawBorders(false);
        altitudeChart.setDrawValueAboveBar(false);
        altitudeChart.setScaleYEnabled(false);
        altitudeChart.setHighlightPerDragEnabled(false);
        altitudeChart.setHighlightPerTapEnabled(false);

        XAxis XAxis1 = altitudeChart.getXAxis();
        XAxis1.setDrawGridLines(true);
        XAxis1.setDrawLabels(true);
        XAxis1.setDrawAxisLine(false);
        XAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis YAxis1 = altitudeChart.getAxisLeft();
        YAxis1.setDrawGridLines(true);
        YAxis1.setDrawLabels(true);
        YAxis1.setDrawAxisLine(false);
        YAxis1.setGranularityEnabled(true);

        YAxis YAxis2 = altitudeChart.getAxisRight();
        YAxis2.setDrawGridLines(false);
        YAxis2.setDrawLabels(false);
        YAxis2.setDrawAxisLine(false);
    }


    /**
     * Maps x-axis values to fixed text labels by position in an array.
     */
    private class MyXAxisValueFormatter implements IAxisValueFormatter {

        /**
         * Holds the array passed to the constructor itself, so later changes to that array appear
         * on the axis.
         */
        private String[] mValues;

        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }


        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates toward zero. For example, 2.0 and 2.7 both give index 2 ("Heavy"
            // for the intensity labels). Any value that truncates below 0 or to at least
            // mValues.length throws ArrayIndexOutOfBoundsException, so axis values must stay
            // within the label range.
            return mValues[(int) value];
        }
    }
}
