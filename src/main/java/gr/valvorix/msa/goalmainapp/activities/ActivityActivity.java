/*
 * Holds the state of an AppCompatActivity screen that shows activity figures: step, climb, energy,
 * active-minute, heart-rate and weight views, MPAndroidChart charts, and ObjectBox boxes for card
 * positions, vital signs and UI events. The altitude, energy, steps and intensity charts each get
 * the same set of fields. That set is a previous and next image, a display text, a layout, a
 * radio-group selector, a start and end Date, an includes-now flag and an int type. Only fields
 * are declared, so every value starts at the Java default unless an initializer is given.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;

import io.objectbox.Box;
import java.util.Date;
import java.util.List;

public class ActivityActivity extends AppCompatActivity {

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

}
