/*
 * Builds the physical-activity screen. onCreate binds every view and gives each of the four charts
 * (steps, altitude, energy and intensity) its own interval navigator: a start and end date, a
 * period type and a flag for whether the interval contains the present. Every change to an
 * interval is passed to the matching display*Chart call. Arrow icons expand and collapse the
 * cards; each toggle is stored as a UiEvent and posted through GoalApp, and expanding a card also
 * refreshes the newest Measurement and every chart whose interval still contains now. The saved
 * card order for the current user is read from the CardPositions box and applied to the cards'
 * parent layout, and the heart-rate and weight dialogs write VitalSign rows and rebuild that
 * month's AggregatedVital before the vitals charts are redrawn.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital_;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.FontAwesome;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.entities.VitalSign_;
import gr.valvorix.msa.goalmainapp.listeners.MyDragListener;
import gr.valvorix.msa.goalmainapp.listeners.MyLongClickListener;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;

import io.objectbox.Box;
import io.objectbox.query.Query;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * All state sits in fields shared by onCreate and the anonymous listeners it creates. Those
 * listeners run on the UI thread, so the interval and expand fields are only changed there, in
 * response to clicks, taps or radio changes.
 */
public class ActivityActivity extends AppCompatActivity {
    /**
     * Expanded state of each collapsible card. Each arrow listener reads its flag to choose
     * between the hide branch and the show branch, then flips it. All start false except
     * displayVitalsCharts, which onCreate sets to true after the vitals charts are initialised.
     */
    private boolean displayActivityIntensity = false;
    private boolean displayStepChart = false;
    private boolean displayFloorChart = false;
    private boolean displayEnergyChart = false;
    private boolean displayVitalsCharts = false;
    /**
     * Step count taken from the "steps" intent extra, or 0 when the extra is absent.
     * dayOfInitialStepCount holds the day of the year on which that count was read.
     */
    private int initialStepCount;
    private int dayOfInitialStepCount;
    private TextView steps;
    private TextView climb;
    private TextView altitude;
    private TextView energy;
    private TextView stepRate;
    private TextView caloriesUnit;
    private TextView metUnit;
    /**
     * Energy display state: energyInMet starts true and flips on every tap of the energy card, and
     * metMinutes starts at 0 in onCreate.
     */
    private double metMinutes;
    private boolean energyInMet;
    private boolean showHeart;
    /**
     * Steps chart interval. Start and end bound one period of stepsIntervalType, with end always
     * computed as start plus one period. stepsIntervalIncludesNow is true while that period
     * reaches the present, and the Next arrow is hidden in that state.
     */
    private boolean stepsIntervalIncludesNow;
    private Date stepsIntervalStart;
    private Date stepsIntervalEnd;
    private TextView stepsIntervalDisplay;
    private ImageView stepsIntervalPrevious;
    private ImageView stepsIntervalNext;
    private RadioGroup stepsIntervalSelector;
    private int stepsIntervalType; // 0 = day, 1 = week, 2 = month, 3 = year
    /**
     * Altitude chart interval. It follows the same rules as the steps fields but is stored
     * separately, so browsing one chart never moves the others.
     */
    private Date altitudeIntervalStart;
    private Date altitudeIntervalEnd;
    private TextView altitudeIntervalDisplay;
    private ImageView altitudeIntervalPrevious;
    private ImageView altitudeIntervalNext;
    private RadioGroup altitudeIntervalSelector;
    private int altitudeIntervalType; // 0 = day, 1 = week, 2 = month, 3 = year
    private boolean altitudeIntervalIncludesNow;
    /**
     * Energy chart interval. It has the same layout and rules as the steps interval fields.
     */
    private boolean energyIntervalIncludesNow;
    private Date energyIntervalStart;
    private Date energyIntervalEnd;
    private TextView energyIntervalDisplay;
    private ImageView energyIntervalPrevious;
    private ImageView energyIntervalNext;
    private RadioGroup energyIntervalSelector;
    private int energyIntervalType; // 0 = day, 1 = week, 2 = month, 3 = year
    /**
     * Intensity chart interval. It has the same layout and rules as the steps interval fields, and
     * its type also picks the unit label shown when the active-minutes card is expanded.
     */
    private boolean intensityIntervalIncludesNow;
    private Date intensityIntervalStart;
    private Date intensityIntervalEnd;
    private TextView intensityIntervalDisplay;
    private ImageView intensityIntervalPrevious;
    private ImageView intensityIntervalNext;
    private RadioGroup intensityIntervalSelector;
    private int intensityIntervalType; // 0 = day, 1 = week, 2 = month, 3 = year
    private LinearLayout activity3rdParty;
    private TextView totalActiveMinutes;
    private TextView metersClimbedGoal;
    private TextView timePerIntensity;
    private TextView activeMinutes;
    private BarChart activityClassificationChart;
    private CombinedChart altitudeChart;
    private CombinedChart stepsChart;
    private CombinedChart energyChart;
    private LineChart weightChart;
    private LineChart heartChart;
    private TextView activeArrowImage;
    private TextView stepsArrow;
    private TextView floorsArrow;
    private TextView energyArrow;
    private TextView vitalsArrow;
    private TextView textEnergyGoal;
    private ImageView stepsImage;
    private ImageView climbImage;
    private ImageView energyImage;
    private ImageView activeImage;
    private TextView totalActiveMinutesGoal;
    private TextView stepsGoal;
    private CardView stepsCard;
    private CardView climbCard;
    private CardView energyCard;
    private CardView activeMinutesCard;
    private CardView heartRateCard;
    private TextView heartRateValue;
    private TextView weightValue;
    private TextView heartEditIcon;
    private TextView weightEditIcon;
    private LinearLayout stepsIntervalLayout;
    private LinearLayout altitudeIntervalLayout;
    private LinearLayout energyIntervalLayout;
    private LinearLayout intensityIntervalLayout;
    private TextView helpText;
    private TextView weightChartLabel;
    private TextView heartChartLabel;
    private Button helpButton;
    /**
     * Box of VitalSign rows. Both edit dialogs write heart-rate and weight readings to it, and
     * onCreate reads the newest heart rate from it.
     */
    private Box<VitalSign> vitalSignBox;
    /**
     * Each *ResourceBitmap holds the mipmap decoded as it is, and the matching *Bitmap field is a
     * mutable ARGB_8888 copy of it. Anything drawn onto the copy therefore leaves the decoded
     * original untouched.
     */
    private Bitmap stepsResourceBitmap;
    private Bitmap stepsBitmap;
    private Bitmap climbResourceBitmap;
    private Bitmap climbBitmap;
    private Bitmap energyResourceBitmap;
    private Bitmap energyBitmap;
    private Bitmap activeResourceBitmap;
    private Bitmap activeBitmap;
    /**
     * The newest stored heart rate above 0, or 80 when none exists. A valid value entered in the
     * heart-rate dialog replaces it.
     */
    private int heartRate;
    private User user;
    private Box<CardPositions> cardPositionsBox;
    private Button dismissButton;
    private LinearLayout helpLayout;
    private Box<UiEvent> uiEventBox;
    /**
     * CardPositions rows found for this user, at most one per card. Its size is compared with the
     * parent's child count before any card is moved.
     */
    private List<CardPositions> savedPositions;
    /**
     * Used both as the log tag and as the source label passed to postUiEvent with every UI event.
     */
    private static final String TAG;
    /**
     * Flipped by a single tap on the matching chart, after which that chart is redrawn in the
     * other mode.
     */
    private boolean stepsChartCumulative = false;
    private boolean altitudeChartCumulative = false;
    private boolean energyChartCumulative = false;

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
        activeArrowImage = (TextView) findViewById(R.id.active_image_arrow);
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
        user = ((GoalApp) getApplication()).getUser_2();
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
        User user = ((GoalApp) getApplication()).getUser_2();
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
                // energy, steps, active, heart. The flag remains true only when no id matched at
                // all.
                boolean positionNorFound = true;
                for (int j = 0; j < savepositionsArray.length; j++) {
                    for (View view : views) {
                        if (savepositionsArray[j] == view.getId()) {
                            parent.addView(views[j]);
                            positionNorFound = false;
                        }
                    }
                }
                // When no card was re-added, savePreferences is called.
                if (positionNorFound) {
                    savePreferences();
                }
            }
        }

        // The charts are set up after the reordering. The vitals flag is set to true before
        // displayVitalsCharts, so the first tap on the vitals arrow takes the hide branch.
        initialiseActivityIntensityClassificationChart();
        initialiseStepsChart();
        initialiseEnergyChart();
        initialiseAltitudeChart();
        initialiseVitalsCharts();
        displayVitalsCharts = true;
        displayVitalsCharts();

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
                    Measurement measurement = (Measurement) ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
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
                        Measurement measurement = (Measurement) ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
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
                    Measurement measurement = (Measurement) ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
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
                    Measurement measurement = (Measurement) ((GoalApp) getApplication()).getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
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

        // The vitals toggle only changes visibility of the weight and heart charts and their
        // labels. It does not reload measurements or redraw any chart.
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
                // prefilled with the text currently shown.
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setText(heartRateValue.getText());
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
                            int heartRate = Integer.valueOf(value);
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
                                AggregatedVital storedAggregation = (AggregatedVital) aggregatedVitalBox.query().equal(AggregatedVital_.timestamp, Utils.beginningOfMonthGmt(vitalSign.getTimestamp())).equal(AggregatedVital_.vitalType, "HeartRate").build().findFirst();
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
                            double weight = Double.valueOf(value);
                            // Accepts 10 to 600 inclusive, in the same unit the view displays. The
                            // cast truncates after multiplying by 1000: 72.5 becomes 72500 g,
                            // while 72.4999 becomes 72499 g.
                            if ((weight >= 10) && (weight <= 600)) {
                                // The in-memory user changes before the network check, so the new
                                // weight is kept locally even when no session is started.
                                user.setWeightInGrams((int) (weight * 1000));
                                weightValue.setText(value);
                                int networkType = ((GoalApp) ActivityActivity.this.getApplication()).availableNetworkType();
                                // When availableNetworkType returns -1, or returns 0 while
                                // getMobileDataUsage is "Never", the confirmation dialog is shown.
                                // Otherwise createSessionLoginUser is called with the app
                                // credentials and the user's email and password.
                                if (  (networkType == -1) ||
                                        ( (networkType == 0 ) && (((GoalApp) ActivityActivity.this.getApplication()).getMobileDataUsage().equals("Never")) ) ) {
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
                                AggregatedVital storedAggregation = (AggregatedVital) aggregatedVitalBox.query().equal(AggregatedVital_.timestamp, Utils.beginningOfMonthGmt(vitalSign.getTimestamp())).equal(AggregatedVital_.vitalType, "Weight").build().findFirst();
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

}
