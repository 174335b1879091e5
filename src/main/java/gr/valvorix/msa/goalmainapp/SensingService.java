/*
 * Runs as a long-lived Android service that turns step counter, barometer and accelerometer
 * readings into a per-day Measurement and into quarter, hour and day AggregatedMeasurement rows
 * stored in ObjectBox. onCreate sets things up in a fixed order: user defaults, then preferences,
 * then sensor registration, then today's working measurement, then EventBus registration and
 * boxes, and finally background jobs for server aggregations, past aggregations and activity
 * models. Each sensor callback updates the shared working `measurement`. About every 10 seconds
 * calculateActivityMetadata derives step rate, MET and an activity level, stores a new row and
 * adds the change since `latestMeasurement` to the three aggregation rows. About every 10 minutes
 * it tries to transmit, guarded by the shared SyncInfo nowSyncing flag. EventBus handlers then
 * clear that flag, mark rows as transmitted, or log in again after errors.
 */
package gr.valvorix.msa.goalmainapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import gr.valvorix.msa.goalmainapp.activities.MainActivity;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;
import gr.valvorix.msa.goalmainapp.entities.SyncInfo;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.eventbus.ActivityReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationCompletedEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.MeasurementEvent;
import gr.valvorix.msa.goalmainapp.eventbus.SessionEvent;
import gr.valvorix.msa.goalmainapp.eventbus.TimePointEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.pojo.AppCaller;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is both the sensor listener and the preference listener. Sensors are registered
 * without a Handler, so their callbacks arrive on the main looper, the same thread as the
 * ThreadMode.MAIN subscribers below.
 */
public class SensingService extends Service implements SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

	private final String	TAG = SensingService.class.getSimpleName();
	/**
	 * Logged-in user from GoalApp; onCreate stops the service when none exists, and
	 * initialiseLoggedUser fills in missing body values before metLimit and the stride-based
	 * distance read them.
	 */
	User user;

	private SensorManager	sensorManager;
	private PowerManager.WakeLock wakeLock;
	private Box<Measurement>	measurementBox;
	private Box<TimePoint>	timePointBox;
	private Box<AggregatedMeasurement> aggregatedMeasurementBox;
	private Box<ModelledActivity> modelledActivityBox;
	/**
	 * Sorted by descending id, so findFirst returns the most recently stored Measurement;
	 * calculateActivityMetadata reuses it to reload the baseline after each store.
	 */
	private Query<Measurement> measurementQuery;

	/**
	 * Cached so the Android O+ channel is created at most once per service instance.
	 */
	private NotificationChannel notificationChannel=null;
	private GoalApp	goalApp;

	/**
	 * measurement is the working record every sensor event mutates; latestMeasurement is the last
	 * stored record, and the aggregations add the difference between the two.
	 */
	private Measurement latestMeasurement, measurement;
	/**
	 * latestSyncTime is the wall-clock millisecond time of the last transmission attempt and
	 * starts at 0, so the first metadata calculation checks for sync; currentNanos is the
	 * monotonic time of the last metadata calculation.
	 */
	private long	latestSyncTime, currentNanos;
	/**
	 * Accelerometer samples since the wake lock was last taken; processAcceleration requires more
	 * than 400 before taking it again.
	 */
	private int     samplesSinceLatestWake;
	private boolean useWakeup = false;

	private boolean	useAndroidStepCounter = true;
	private boolean	foregroundMeasurementService;
	private SharedPreferences sharedPreferences;
	private Sensor	pressureSensor, stepCounterSensor, accelerationSensor;
	/**
	 * One weight per activity level 0 (idle) to 5 (extreme); the voting in
	 * calculateActivityMetadata keeps their sum at 1.
	 */
	private double[] votes;
	private Speaker speaker;
	/**
	 * An interval of -1 disables that milestone; a milestone of -1 means the next target must be
	 * recomputed from the current total before comparing.
	 */
	private int		milestoneStepsInterval = 1000, milestoneFloorsInterval = 10,
			milestoneSteps, milestoneFloors;
	/**
	 * Target of today's StepsGoal, or 0 when none is stored.
	 */
	private double stepsGoal;

	// degree of separation between floors, e.g. 3 metres
	private final float minAltitudeChange = 3.0f;
	/**
	 * minAltitude of -1000000 marks that no baseline exists yet; deltaAlt keeps the largest change
	 * between consecutive median altitudes.
	 */
	private	float minAltitude, altitude, deltaAlt;
	private int	altitudesIdx = 0;
	/**
	 * Ring buffer of the last 10 barometric altitudes; altitudesIdx is the slot the next reading
	 * overwrites.
	 */
	private float[]	altitudes = new float[10];

	// Variables for peak-detection step counter
	private float	xdc = 0, tempMin = Float.MAX_VALUE, tempMax = 0,
                localMin = -1.0f, localMax = -1.0f;
	// -1 expecting min, 0 no previous extrema, 1 expecting max
	private	int		expectExtremum = 0;

	// days of week, indexed by Calendar.DAY_OF_WEEK - 1
	private String[]	days = new String[] { "Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Range of local days still to be aggregated by CalculatePastAggregations, walked backwards
	 * from finalDay towards firstDay.
	 */
	private Date firstDay, finalDay;

	/**
	 * Setup happens in onCreate, where the Application and system services are available.
	 */
	public SensingService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// If no user is logged in, the application is initialised once and the user looked up
		// again.
		goalApp = (GoalApp)getApplication();
		user = goalApp.getLoggedInUser();
		if (user == null) {
			goalApp.initialiseApplication();
		}
		user = goalApp.getLoggedInUser();

		if (user == null) {
			// Without a user there are no body values or stored goals to work with, so the service
			// ends before registering anything.
			stopSelf();
		}
		else {
			// Preferences come before sensors because initialiseSensors forces the internal step
			// counter when no hardware counter exists, overriding the preference value.
			initialiseLoggedUser();

			initialiseFromPreferences();
			initialiseSensors();
			initialiseActivityData();

			// Registered only after the working measurement exists, because the handlers write to
			// measurementBox and GoalApp state.
			EventBus.getDefault().register(this);

			// Fetched after the sensors are registered; queued sensor callbacks cannot run on the
			// main thread until onCreate returns, so these boxes are set before processPressure or
			// the milestone code uses them.
			timePointBox = goalApp.getTimePointBox();
			aggregatedMeasurementBox = goalApp.getAggregatedMeasurementBox();
			modelledActivityBox = goalApp.getModelledActivityBox();

			// Loads today's step target once at startup; it is not reloaded on day change here.
			loadGoals();

            // Get the latest aggregated data from the server
            GetServerAggregations.enqueueWork(this, new Intent());

            // Aggregate any past measurements that have not already been aggregated
			aggregatePast();
			// Only enqueues model calculation when no models exist yet and at least one quarter
			// aggregate exists.
			createActivityModels();

		}
	}

	@Override
	public void onDestroy() {
		// Unregisters everything registered in onCreate so no callbacks reach a destroyed service.
		EventBus.getDefault().unregister(this);

		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}

		// wakeLock is only created when pref_wakeup is on, so useWakeup is checked before it is
		// touched.
		if (useWakeup && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Shut down the speaker
		if (speaker != null) {
			speaker.destroy();
		}

		if( sharedPreferences != null ) {
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(
					this
			);
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// contents are not used.
		return START_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; other components exchange data through EventBus and GoalApp.
		return null;
	}

	/**
	 * Builds the ongoing notification used both for startForeground and for the step-count
	 * updates, which share notification id 1.
	 */
	private Notification createForegroundNotification(String content) {
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "gr.valvorix.msa.goalobjectbox.SensingService.NotificationChannel";
		// Channels exist only from Android O, and NotificationCompat ignores the channel id on
		// older versions.
		if ( notificationChannel == null &&
				notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The user-visible name of the channel. May be shown to user!
			CharSequence name = "My Notifications";
			// The user-visible description of the channel
			String description = "GOAL notifications";
			// Low importance, no lights and no vibration keep the frequent step updates silent;
			// setOnlyAlertOnce below also stops repeated alerts.
			int importance = NotificationManager.IMPORTANCE_LOW;
			notificationChannel = new NotificationChannel(channelId, name, importance);
			notificationChannel.setDescription(description);
			// Configure the notification channel.
			notificationChannel.setLockscreenVisibility(
					android.app.Notification.VISIBILITY_SECRET);

			notificationChannel.enableLights(false);
			notificationChannel.enableVibration(false);

			notificationManager.createNotificationChannel(notificationChannel);
		}

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction("gr.valvorix.msa.goalobjectbox.SensingService.mainAction");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Tapping the notification opens MainActivity in a new task that replaces any existing
		// one.
		PendingIntent intent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		// The second setLargeIcon call replaces the first, so the launcher icon is shown scaled to
		// 128x128.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		return new NotificationCompat.Builder(this,channelId)

				.setContentTitle("GOAL Activity Tracker")
				.setContentText(content)
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(bmp)
				.setLargeIcon(Bitmap.createScaledBitmap(bmp, 128, 128, false))
				.setContentIntent(intent)
				.setOnlyAlertOnce(true)
				.setOngoing(true).build();
	}

	// Fill in default body values for a user with an incomplete profile
	private void initialiseLoggedUser() {
		// A height of 0 is treated as unset; gender is compared case-insensitively and any other
		// value gets the middle default.
		if (user.getHeightInCm() == 0) {
			if (user.getGender().equalsIgnoreCase("Male"))
				user.setHeightInCm(177);
			else if (user.getGender().equalsIgnoreCase("Female"))
				user.setHeightInCm(163);
			else
				user.setHeightInCm(170);
		}

		// Weights are in grams, so 72000 is 72 kg.
		if (user.getWeightInGrams() == 0){
			if (user.getGender().equalsIgnoreCase("Male"))
				user.setWeightInGrams(72000); // 72kg
			else if (user.getGender().equalsIgnoreCase("Female"))
				user.setWeightInGrams(59400); // 59.4kg
			else
				user.setWeightInGrams(65700);
		}


		// Runs after the height default so it always has a height; for example, a male of 177 cm
		// gets (int)(177 × 0.415) = 73 cm.
		if (user.getStrideLengthInCm() == 0) {
			// FIXME: not sure about this formula:
			if (user.getGender().equalsIgnoreCase("Male"))
				user.setStrideLengthInCm((int)(user.getHeightInCm() * 0.415f));
			else if (user.getGender().equalsIgnoreCase("Female"))
				user.setStrideLengthInCm((int)(user.getHeightInCm() * 0.413f));
			else
				user.setStrideLengthInCm((int)(user.getHeightInCm() * 0.414f));
		}

		// With no stored birthday, metLimit would have no date to parse, so a date 1200 days back
		// is written instead.
		if (user.getBirthday().equals("")) {
			// Default birthday: 1200 days ago
			Date defaultBirthday = new Date(new Date().getTime() - 86400L * 1000 * 1200 );
			// For formatting, SimpleDateFormat prints a three-letter year as the full year, so the
			// result parses with the yyyy-MM-dd pattern metLimit uses.
			user.setBirthday(new SimpleDateFormat(
					"yyy-MM-dd", Locale.US).format(defaultBirthday));
		}
	}

	/**
	 * Reads every setting once and registers this service, so later changes arrive in
	 * onSharedPreferenceChanged.
	 */
	private void initialiseFromPreferences() {
		/* Load preferences */
		sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(this);
		// Registering before reading means changes made while the service runs are not missed.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		/* Use internal or Android hardware step counter */
		useAndroidStepCounter = sharedPreferences.getBoolean(
				"pref_stepcounter", true
		);
		// GoalApp is told the choice; initialiseSensors may change it to false afterwards if no
		// hardware counter exists.
		goalApp.setUseAndroidStepCounter(useAndroidStepCounter);

		speaker = new Speaker(this.getApplicationContext());
		// Speech stays silent unless pref_tts is on; milestone announcements go through this
		// speaker.
		speaker.allow(sharedPreferences.getBoolean("pref_tts", false));

		/* Android wakeup */
		useWakeup = sharedPreferences.getBoolean("pref_wakeup", false);
		// The wake lock is only created here; processAcceleration acquires it for 100 ms at a
		// time.
		if( useWakeup ) {
			PowerManager powerManager =
					(PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"goalmainapp:MyWakeLockTag"
			); // TODO: is this too heavy?
		}

		/* Foreground service */
		foregroundMeasurementService = sharedPreferences.getBoolean(
				"pref_foreground", false
		);
		goalApp.setForegroundMeasurementService(foregroundMeasurementService);
		// Notification id 1 is reused when calculateActivityMetadata updates the step count text.
		if( foregroundMeasurementService ) {
			startForeground(
					1,
					createForegroundNotification("Initialising service!")
			);
		}
		else {
			// Passing true also removes any previous foreground notification.
			stopForeground(true);
		}

		/* Milestones */
		milestoneStepsInterval = Integer.parseInt(
				sharedPreferences.getString("pref_steps_milestone", "1000")
		);
		// -1 makes the first step event compute the next target; an interval of -1 marks the
		// milestone as disabled with -2. parseInt throws if the stored string is not an integer.
		milestoneSteps = -1;
		if( milestoneStepsInterval == -1 ) {
			milestoneSteps = -2;
		}
		milestoneFloorsInterval = Integer.parseInt(
				sharedPreferences.getString("pref_floors_milestone", "10")
		);
		milestoneFloors = -1;
		if( milestoneFloorsInterval == -1 ) {
			milestoneFloors = -2;
		}
	}

	/**
	 * Registers the listener for each sensor the device has and reports availability to GoalApp
	 * for the UI.
	 */
	private void initialiseSensors() {
		sensorManager =
				(SensorManager) getSystemService(Context.SENSOR_SERVICE);

		/* Step counter */
		stepCounterSensor =
				sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if( stepCounterSensor == null ) {
			Log.i(TAG,"No step counter sensor present...");
			// Without hardware, steps come from the accelerometer peak detector in stepCounter.
			useAndroidStepCounter = false;
			goalApp.setUseAndroidStepCounter(useAndroidStepCounter);
		}
		else {
			sensorManager.registerListener(
					this,
					stepCounterSensor,
					SensorManager.SENSOR_DELAY_NORMAL
			);
		}
		// Only hardware presence is reported here; the preference handler leaves this flag alone.
		goalApp.setAndroidStepCounterAvailable(stepCounterSensor != null);

		/* Pressure sensor, used for altitude */
		pressureSensor =
				sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if( pressureSensor == null ) {
			Log.i(TAG,"No pressure sensor present...");
		}
		else {
			sensorManager.registerListener(
					this,
					pressureSensor,
					SensorManager.SENSOR_DELAY_NORMAL
			);
		}
		// Without a pressure sensor, altitude and climbed floors never change.
		goalApp.setPressureAvailable(pressureSensor != null);

		/* Acceleration */
		accelerationSensor = sensorManager.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER
		);
		if( accelerationSensor == null ) {
			Log.i(TAG, "No acceleration sensor present...");
		}
		else {
			// The sampling period is given in microseconds: 50000 asks for about 20 samples per
			// second, and the wake-lock and smoothing sample counts depend on that rate.
			sensorManager.registerListener(
					this,
					accelerationSensor,
					50000
			);
		}
	}

	/**
	 * Creates or resumes today's working measurement and resets all per-run detector state.
	 */
	private void initialiseActivityData() {
		/* We are using the day as the basic unit of measurement */
		Calendar calendar = Calendar.getInstance();
		Date day = new Date();
		calendar.setTime(day);
		// DAY_OF_YEAR is the day key throughout; it is only ever compared for inequality with the
		// current day.
		int today = calendar.get(Calendar.DAY_OF_YEAR);

		measurementBox = goalApp.getBoxStore().boxFor(Measurement.class);

		// Search through the saved measurements to identify last measurement of today, if any
		measurementQuery = measurementBox.query()
				.orderDesc(Measurement_.id)
				.build();
		// The highest id is the most recently stored row, which becomes the baseline for the next
		// deltas.
		latestMeasurement = measurementQuery.findFirst();

		/**
		 * Initialise all milestones to -1 to trigger proper initialisation
		 */
		milestoneFloors = -1;
		milestoneSteps = -1;

		// Sentinel that makes the first pressure reading fill the median buffer.
		minAltitude = -1000000;
		deltaAlt = 0;

		samplesSinceLatestWake = 0;
		// Baseline for the first interval's elapsed seconds.
		currentNanos = SystemClock.elapsedRealtimeNanos();

		xdc = 0;
		tempMin = Float.MAX_VALUE;
		tempMax = 0;
		localMin = -1.0f;
		localMax = -1.0f;
		expectExtremum = 0;

		// Starts biased to idle: 0.5 plus five times 0.1 sums to 1.
		votes = new double[] { 0.5, 0.1, 0.1, 0.1, 0.1, 0.1 };

		// A new day or an empty database gets a fresh stored row. If the old latest row is from an
		// earlier day, it stays as the baseline, and the first sensor event sees the day mismatch
		// and runs handleDayChange.
		if( latestMeasurement == null || latestMeasurement.getDay() != today ) {
			measurement = new Measurement();
			measurement.setDay(today);
			measurementBox.put(measurement);

			if( latestMeasurement == null ) {
				// Latest measurement is a copy of the first measurement!
				latestMeasurement = new Measurement(measurement);
			}
		}
		else {
			// Make a copy (but with new ID) because of caching
			measurement = new Measurement(latestMeasurement);
		}
	}

	/**
	 * Every sensor event first checks for a day change, so the readings it carries are added to
	 * the new day's counters.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Date now = new Date();

		// Determine day of year
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		// On day change
		if (latestMeasurement != null && latestMeasurement.getDay() != currentDay) {
			// latestMeasurement also gets the new day, so the next event does not run
			// handleDayChange a second time.
			measurement.setTimestamp(now);
			measurement.setDay(currentDay);
			latestMeasurement.setDay(currentDay);

			handleDayChange();
		}

		/* Apply sensor data */
		if (sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION ||
				sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Linear acceleration is accepted too, but only the plain accelerometer is registered
			// above.
			processAcceleration(sensorEvent.values);
		}
		else if( sensorEvent.sensor.getType() == Sensor.TYPE_PRESSURE ) {
			processPressure(sensorEvent.values[0]);

		}
		else if( sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER ) {
			// The hardware counter reports the total number of steps since the device booted, not
			// the steps of the current day.
			processSteps((int) sensorEvent.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	/**
	 * Each key is handled on its own; several blocks can run for one call only if their keys are
	 * equal, which they are not.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key
	) {
		if( key.equals("pref_stepcounter") ) {
			// Updated from a change in settings
			useAndroidStepCounter = sharedPreferences.getBoolean(
					key, true
			);

			/**
			 * The isAndroidStepCounterAvailable flag that is given to the UI
			 * should not be changed from here; but useAndroidStepCounter can be
			 * set up to true (if allowed) from a change in the sharedPreferences
			 * as we defined here.
			 */
			if( stepCounterSensor == null ) {
				// A hardware counter that is not present can never be used, whatever the
				// preference says.
				useAndroidStepCounter = false;
			}
			if( stepCounterSensor != null && !useAndroidStepCounter ) { // FIXME: no testing yet of this; during migration we need to adjust the internal step counter -- note that this may be repeated multiple times so it needs to be very good, not just day-code
				// When switching to the internal counter, its count is seeded with the hardware
				// total so the daily figure continues without a jump.
				measurement.setDailySteps(measurement.getDailyStepCount());
			}

			goalApp.setUseAndroidStepCounter(useAndroidStepCounter);
		}

		if( key.equals("pref_tts") ) {
			// Updated from a change in settings
			this.speaker.allow(sharedPreferences.getBoolean(key, false));
		}

		/* Android wakeup */
		if( key.equals("pref_wakeup") ) {
			// Updated from a change in settings
			useWakeup = sharedPreferences.getBoolean(key, false);
			// A new lock object replaces the field; the previous one is not released here.
			if( useWakeup ) {
				PowerManager powerManager =
						(PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
						"goalmainapp:MyWakeLockTag"
				); // TODO: is this too heavy?

			}
			else {
				// Ensure free
				if( wakeLock != null && wakeLock.isHeld() ) {
					// Releasing a lock that is not held would throw, hence the isHeld check.
					wakeLock.release();
				}
			}
		}

		/* Foreground service */
		if( key.equals("pref_foreground") ) {
			// Starting or stopping foreground takes effect at once, with the same notification id
			// 1 as at startup.
			foregroundMeasurementService = sharedPreferences.getBoolean(
					key, true
			);

			goalApp.setForegroundMeasurementService(foregroundMeasurementService);
			if( foregroundMeasurementService ) {
				startForeground(
						1,
						createForegroundNotification("Service to foreground!")
				);
			}
			else {
				stopForeground(true);
			}
		}

		/* Milestones */
		// Here we apply new settings instantly
		if( key.equals("pref_steps_milestone") ) {
			// Updated from a change in settings
			milestoneStepsInterval =
					Integer.parseInt(sharedPreferences.getString("pref_steps_milestone", "1000"));
			// We should also reset to re-calculate
			milestoneSteps = -1;
		}
		// Setting -1 makes the next climb recompute the target from the floors already climbed, so
		// a new interval applies at once.
		if( key.equals("pref_floors_milestone") ) {
			// Updated from a change in settings
			milestoneFloorsInterval =
					Integer.parseInt(sharedPreferences.getString("pref_floors_milestone", "10"));
			// We should also reset to re-calculate
			milestoneFloors = -1;
		}

	}

	/**
	 * Zeroes the per-day totals of the working measurement. For example, with initialSteps 5000
	 * and 8000 steps counted yesterday, initialSteps becomes 13000, so a hardware reading of 13050
	 * shows 50 steps today.
	 */
	private void handleDayChange() {
		measurement.setAltitudeClimbed(0);
		measurement.setDailySteps(0);

		// FIXME: if we switch between android / internal step counter during migration, this code should be executed once!
		int yesterdaySteps = measurement.getDailyStepCount();
		measurement.setDailyStepCount(0);
		measurement.setInitialSteps(measurement.getInitialSteps() + yesterdaySteps);
		measurement.setMetMins(0);
		measurement.setIdleTime(0);
		measurement.setLightTime(0);
		measurement.setModerateTime(0);
		measurement.setHeavyTime(0);
		measurement.setVeryHeavyTime(0);
		measurement.setExtremeTime(0);
		// Stored at once, so a restart later in the day sees the zeroed row.
		measurementBox.put(measurement);

		// Milestone targets are recomputed from the new day's zero totals.
		milestoneFloors = -1;
		milestoneSteps = -1;
	}

	/**
	 * Goals are stored with the local midnight of their day, so a GregorianCalendar built from
	 * year, month and day matches them exactly.
	 */
	private void loadGoals(){
		// Beginning of today
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		Calendar calendar_date = new GregorianCalendar(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)
		);
		List<Goal> goals =
				goalApp.getGoalBox().query().equal(Goal_.date, calendar_date.getTime()).build().find();
		stepsGoal = 0;

		// If several StepsGoal rows exist for today, the last one in query order wins.
		for (Goal goal : goals){
			if (goal.getType().equals("StepsGoal")){
				stepsGoal = goal.getTargetValue();
			}
		}
	}

	/**
	 * Handles one accelerometer sample: feeds the internal step detector, updates the smoothed
	 * activity level, may wake the device, and triggers metadata roughly every 10 seconds.
	 */
	private void processAcceleration(float[] values) {
		measurement.setTimestamp(new Date());
		samplesSinceLatestWake++;

		/*
		* values[0]: Acceleration on the x-axis
		* values[1]: Acceleration on the y-axis
		* values[2]: Acceleration on the z-axis
		* */
		float[] acc = new float[4];
		// Only the x, y and z values are copied; slot 3 then holds the magnitude.
		System.arraycopy(values, 0, acc, 0, values.length);

		acc[3] = (float) Math.sqrt(acc[0] * acc[0] + acc[1] * acc[1] + acc[2] * acc[2]);
		// The internal step detector gets the raw magnitude, gravity included, before the
		// subtraction below.
		if( !useAndroidStepCounter ) {
			stepCounter(acc[3]);
		}
		// Remove gravity
		acc[3] = (float)Math.abs(acc[3] - 9.81);

		// A mean of -1 is treated as not yet set, so the first sample seeds both the mean and the
		// mean of squares.
		if (measurement.getMeanAcc() == -1) {
			measurement.setMeanAcc(acc[3]);
			measurement.setMeanAcc2(acc[3] * acc[3]);
		}
		else {
			// Smoothing factor
			float p = 0.99f;
			// With p = 0.99 the average spans about 100 samples, roughly 5 s at 20 Hz. Below 0.3
			// it adapts faster: from a mean of 0.2, a sample of 1.0 gives 0.5 × 0.2 + 0.5 × 1.0 =
			// 0.6.
			if( measurement.getMeanAcc() < 0.3 ) {
				// Faster learning
				p = 0.5f;
			}
			measurement.setMeanAcc(
					p * measurement.getMeanAcc() + (1.0f - p) * acc[3]
			);
			measurement.setMeanAcc2(
					p * measurement.getMeanAcc2() + (1.0f - p) * acc[3] * acc[3]
			);
		}

		// Wake the device up briefly on sustained activity
		if( useWakeup && this.measurement.getMeanAcc() > 1 && this.samplesSinceLatestWake > 400 ) {
			// Acquire for 100ms
			wakeLock.acquire(100);
			samplesSinceLatestWake = 0;
		}

		// Recalculate activity metadata roughly every 10 seconds
		if( latestMeasurement != null
				&& measurement.getTimestamp().getTime()
				- latestMeasurement.getTimestamp().getTime() >= 9985 ) {

			calculateActivityMetadata();
		}
	}

	/**
	 * Converts pressure to altitude with the standard atmosphere and credits climbs only when the
	 * median altitude rises while the user is stepping.
	 */
	private void processPressure(float pressure) {
		measurement.setTimestamp(new Date());
		/* Calculate running median */
		if(minAltitude == -1000000) {
			// Initialise
			for (int i = 0; i < altitudes.length; i++) {
				// The first reading fills all 10 slots, so the median is valid at once instead of
				// mixing with zeros.
				altitudes[i] = SensorManager.getAltitude(
						SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure
				);
			}
			// Take at least a temporary value before we run through here more often
			altitude = altitudes[0];
		}
		else {
			altitudes[altitudesIdx] = SensorManager.getAltitude(
					SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure
			);
		}
		// Advance into the array
		altitudesIdx++;
		// Start over, reusing values
		altitudesIdx %= altitudes.length;

		/* We need a sorted copy of the array and extract middle values */
		float[] altitudesCopy = altitudes.clone();
		Arrays.sort(altitudesCopy);
		float previousAltitude = altitude;
		// With 10 values the median is the mean of the sorted elements at indices 5 and 4.
		altitude = (altitudesCopy[altitudesCopy.length / 2]
				+ altitudesCopy[altitudesCopy.length / 2 - 1]) / 2;
		measurement.setAltitude(altitude);
		// Only the largest change seen so far is kept in deltaAlt.
		if( Math.abs(altitude - previousAltitude) > Math.abs(deltaAlt) ) {
			// Update delta-altitude
			deltaAlt = altitude - previousAltitude;
		}

		// The baseline resets on the first reading, on any drop, on a jump of more than 0.5 m
		// between medians, or when the step rate is 0. In those cases nothing is credited, so
		// lifts and standing still add no floors.
		if( minAltitude == -1000000 ||
				altitude < minAltitude ||
				Math.abs(altitude - previousAltitude) > 0.5 ||
				measurement.getStepRate() == 0 ) {
			/**
			 * Initialise or set a new minimum at a fast change or if the
			 * user is obviously not stepping and therefore changes elevation
			 */
			minAltitude = altitude;
			return;
		}
		else if( altitude > minAltitude + minAltitudeChange ) {
			measurement.setAltitudeClimbed(
					measurement.getAltitudeClimbed() + altitude - minAltitude
			);

			if( milestoneFloors == -1 ) {
				// Floors are the climbed metres divided by 3, and the target is the next multiple
				// strictly above them. For example, 7 floors with an interval of 10 gives (17 /
				// 10) × 10 = 10, and exactly 10 floors gives 20.
				int currentFloorMilestone = (int) (measurement.getAltitudeClimbed() / minAltitudeChange);
				// Adjust to next milestone
				milestoneFloors =	((currentFloorMilestone + milestoneFloorsInterval) / milestoneFloorsInterval) * milestoneFloorsInterval;
			}

			// At most one milestone fires per reading; the target then moves up by one interval.
			if( milestoneFloorsInterval != -1 && (int)(measurement.getAltitudeClimbed()/minAltitudeChange) >= milestoneFloors ) {
				TimePoint timePoint = new TimePoint(
						String.format(
								getString(R.string.floors_milestone_message),
								milestoneFloors
						),	"FLOOR MILESTONE"
				);
				timePointBox.put(timePoint);
				EventBus.getDefault().post(
						new TimePointEvent(
								timePoint, "MeasurementService TimePoint"
						)
				);
				speaker.speak(milestoneFloors + " floors");
				milestoneFloors += milestoneFloorsInterval;
			}

			minAltitude = altitude;

			// Events are posted only while GoalApp reports a listener needs them.
			if( goalApp.measurementEventsNeeded() ) {
				EventBus.getDefault().post(
						new MeasurementEvent(
								measurement, "MeasurementService pressure"
						)
				);
			}
		}
	}

	/**
	 * Turns the cumulative hardware step total into today's count relative to initialSteps. The
	 * first reading only sets the baseline.
	 */
	private void processSteps(int steps) {
		measurement.setTimestamp(new Date());
		// Measurement.dailySteps is to be reset at the beginning of a day, so
		// we need to back track this later.
		if( measurement.getInitialSteps() == -1 ) {
			measurement.setInitialSteps(steps);
		}
		else {
			// Check if postponed back-tracking is needed
			if( steps - measurement.getInitialSteps() < measurement.getDailyStepCount() ) {
				measurement.setInitialSteps(-measurement.getDailyStepCount());
			}

			// Calculate daily steps
			int dailySteps = steps - measurement.getInitialSteps();
			measurement.setDailyStepCount(dailySteps);

			if( useAndroidStepCounter ) {
				// The next target is the multiple of the interval strictly above today's count:
				// 2500 steps with an interval of 1000 gives (3500 / 1000) × 1000 = 3000.
				if( milestoneSteps == -1 ) {
					int currentStepMilestone = (measurement.getDailyStepCount()
							+ milestoneStepsInterval) / milestoneStepsInterval;
					// Adjust to next step milestone
					milestoneSteps =
							currentStepMilestone * milestoneStepsInterval;
				}

				if( milestoneStepsInterval != -1 && dailySteps >= milestoneSteps ) {
					TimePoint timePoint = new TimePoint(
							String.format(
									getString(R.string.steps_milestone_message),
									milestoneSteps
							),
							"STEP MILESTONE"
					);
					timePointBox.put(timePoint);
					EventBus.getDefault().post(
							new TimePointEvent(
									timePoint, "MeasurementService TimePoint"
							)
					);
					speaker.speak(milestoneSteps + " steps");
					milestoneSteps += milestoneStepsInterval;
				}
			}
		}
		// Posted for every hardware reading, including the first one that only sets the baseline.
		if( useAndroidStepCounter && goalApp.measurementEventsNeeded() ) {
			EventBus.getDefault().post(new MeasurementEvent(measurement, "MeasurementService steps"));
		}
	}

	// MET upper limit of an activity category, depending on the user's age and gender
	private double metLimit(int category) {
		if (category == 0) return 0.05;
		// Parsed with four-digit years, matching what initialiseLoggedUser writes when no birthday
		// is stored.
		Date birthday = Utils.dateValidator(user.getBirthday(), "yyyy-MM-dd").getDate(); // FIXME: can this be null? break?
		double now = new Date().getTime();
		// Age in years, using 365-day years.
		double age = (now - birthday.getTime())/(86400 * 1000.0 * 365);
		double gender = 1;

		if (user.getGender().equalsIgnoreCase("Male")) gender = 1.15;
		else if (user.getGender().equalsIgnoreCase("Female")) gender = 0.85;

		if (category == 1) {
			if (age < 70.0)
				return (-0.030769 * age + 3.4846) * gender;
			else
				return (-0.0035897 * age * age + 0.47436 * age - 14.285) * gender < Math.max(0.05, 0.05 + category/10.0) ? Math.max(0.05, 0.05+category/10.0) : (-0.0035897 * age * age + 0.47436 * age - 14.285) * gender;
		}

		if (category == 2) {
			if (age < 70.0)
				return (-0.046154 * age + 6.0769) * gender;
			else
				return (-0.0053846 * age * age + 0.71154 * age - 20.577) * gender < Math.max(0.05, 0.05+category/10.0) ? Math.max(0.05, 0.05+category/10.0) : (-0.0053846 * age * age + 0.71154 * age - 20.577) * gender;
		}

		if (category == 3) {
			if (age < 70.0)
				return (-0.061538 * age + 8.7692) * gender;
			else
				return (-0.0088462 * age * age + 1.1904 * age - 35.519) * gender < Math.max(0.05, 0.05+category/10.0) ? Math.max(0.05, 0.05+category/10.0) : (-0.0088462 * age * age + 1.1904 * age - 35.519) * gender;
		}

		else {
			// Every category other than 0 to 3 takes this branch; calculateActivityMetadata only
			// passes 0 to 4.
			if (age < 70.0)
				return (-0.092308 * age + 13.154) * gender;
			else
				return (-0.010769 * age * age + 1.4231 * age - 40.154) * gender < Math.max(0.05, 0.05+category/10.0) ? Math.max(0.05, 0.05+category/10.0) : (-0.010769 * age * age + 1.4231 * age - 40.154) * gender;
		}

	}

	/**
	 * Calculates step rate, MET and activity level since the latest measurement,
	 * stores the measurement and updates the quarter, hour and day aggregations.
	 */
	private void calculateActivityMetadata() {
		double met;

		// Works on a new Measurement built from the current one, so the object stored by the
		// previous calculation is not changed further.
		measurement = new Measurement(measurement);

		long timestamp = SystemClock.elapsedRealtimeNanos();
		// Elapsed seconds come from the monotonic clock, so changes to the wall clock do not
		// affect rates; a typical value is about 10.
		double secondsSinceAccelerationSampling = (float)(timestamp - currentNanos) / 1000000000;
		int totalSteps, previousTotalSteps;
		// Compares the same counter that the current mode updates: the hardware daily count or the
		// internal detector's count.
		if( useAndroidStepCounter ) {
			totalSteps = measurement.getDailyStepCount();
			previousTotalSteps = latestMeasurement.getDailyStepCount();
		}
		else {
			totalSteps = measurement.getDailySteps();
			previousTotalSteps = latestMeasurement.getDailySteps();
		}
		// With no previous count, or a count that went backwards, MET is 0 and the step rate keeps
		// its copied value.
		if( previousTotalSteps == -1
				|| totalSteps < previousTotalSteps ) {
			met = 0;

		}
		else {
			/* Step rate per minute */
			// using steps from previous measurement because we haven't updated just yet
			int stepsInInterval = totalSteps - previousTotalSteps;

			// Weighted 70 % towards the previous rate unless either side is zero. For example, a
			// previous rate of 100 and 20 steps in 10 s (120 per minute) give 0.7 × 100 + 0.3 ×
			// 120 = 106.
			double weight = 0.7f;
			if( latestMeasurement.getStepRate() == 0 || stepsInInterval == 0 ) {
				// If previous measurement had no steps measured or 0 steps made in this interval
				weight = 0;
			}
			double tempStepRate = weight * latestMeasurement.getStepRate() + (1 - weight) * stepsInInterval / (secondsSinceAccelerationSampling / 60); /* Note: elapsed seconds / 60 means per minute! */
			if (tempStepRate < 0) {
				tempStepRate = 0;
			}
			measurement.setStepRate(tempStepRate);

			/* Speed */
			double altitudeDiffInMeters = measurement.getAltitude() - latestMeasurement.getAltitude();	// here we are (already) using the running median of the barometer's reports
			// Walked distance is steps times stride length in metres, taken as the hypotenuse; the
			// altitude change is removed by Pythagoras, and the full distance is kept if the
			// altitude change is as large as the distance.
			double hDistanceInMeters = stepsInInterval * user.getStrideLengthInCm() / 100.0f;
			hDistanceInMeters = hDistanceInMeters * hDistanceInMeters - altitudeDiffInMeters * altitudeDiffInMeters;
			if (hDistanceInMeters > 0) {
				hDistanceInMeters = (float) Math.sqrt(hDistanceInMeters);
			}
			else {
				hDistanceInMeters = stepsInInterval * user.getStrideLengthInCm() / 100.0f;
			}
			/* Slope */
			double slope = 0;
			if (hDistanceInMeters > 0) {
				slope = altitudeDiffInMeters / hDistanceInMeters;
				// Slopes steeper than ±0.5 are treated as barometer noise, so the interval counts
				// as flat at full stride distance.
				if (slope > 0.5 || slope < -0.5) {
					// Ignore
					slope = 0;
					// This sets to plain value:
					hDistanceInMeters = stepsInInterval * user.getStrideLengthInCm() / 100.0f;
				}
			}

			// Metres divided by (seconds / 3.6) gives km/h; for example, 13 m in 10 s is 13 / 2.78
			// ≈ 4.68 km/h.
			double paceInKmsPerHour = hDistanceInMeters / (secondsSinceAccelerationSampling / 3.6f);
			// Downhill counts as flat for MET.
			if( slope < 0  ) {
				slope = 0;
			}

			/* MET, calculated from pace and slope */
			if( paceInKmsPerHour < 6 ) {
				// Walking
				met = (1 + 18 * slope) * 0.4762f * paceInKmsPerHour;
			}
			else if( paceInKmsPerHour < 7.5 ) {
				// Light jogging
				double met2 = 0.1756f * paceInKmsPerHour * paceInKmsPerHour;
				// Quadratic in pace for 6 to 7.5 km/h; flat at 7 km/h this gives 0.1756 × 49 −
				// 0.5741 × 7 ≈ 4.59 MET.
				met = (1 - 14.833f * slope) * -0.5741f * paceInKmsPerHour + met2;
			}
			else {
				// Running
				met = (2 + 9 * slope) * 0.4762f * paceInKmsPerHour;
			}
		}

		// First category whose MET limit is above the current MET, or 5 if none
		int presumableActivityModality = 5;
		// Picks the first level whose age-dependent limit is above the MET. For example, 2.23 MET
		// for a 30-year-old male is above 0.05 and below 2.95, so level 1.
		for( int i = 0; i < 5; i++ ) {
			if (met < metLimit(i)) {
				presumableActivityModality = i;
				break;
			}
		}
		// The chosen level gains 0.15. For a non-idle level, half of that is taken from idle when
		// idle has enough, and voteFactor becomes the net amount added, so dividing by 1 +
		// voteFactor below brings the sum back to 1. For example, [0.5, 0.1 …] with level 1
		// becomes idle 0.425 and level 1 0.25, a sum of 1.075.
		double voteFactor = 0.15;
		votes[presumableActivityModality] +=  voteFactor;
		if( presumableActivityModality > 0 ) {
			if( votes[0] >= voteFactor / 2 ) {
				votes[0] -=  voteFactor / 2;
				voteFactor /= 2;
			}
			else {
				// Not enough left to underscore, put all from one to the next modality above
				voteFactor -= votes[0];
				votes[0] = 0;
			}
		}

		/* Normalize right away */
		int oldActivityIndex = latestMeasurement.getActivityIndex();
		double sumWeightBelowActivityIndex = 0, sumWeightAboveActivityIndex = 0;
		for( int i = 0; i < votes.length; i++ ) {
			votes[i] /= (1 + voteFactor);
			if( i < oldActivityIndex ) {
				sumWeightBelowActivityIndex += votes[i];
			}
			if( i > oldActivityIndex ) {
				sumWeightAboveActivityIndex += votes[i];
			}
		}
		int newActivityIndex;
		// The level moves at most one step per interval, towards the heavier side, and only if
		// that side outweighs the current level's weight by 20 %. In the example above, from level
		// 0 the upper side has 0.65 / 1.075 ≈ 0.60, more than 1.2 × 0.395, so the level becomes 1.
		if( sumWeightBelowActivityIndex > sumWeightAboveActivityIndex
				&& sumWeightBelowActivityIndex > votes[oldActivityIndex] * 1.2 ) {
			newActivityIndex = oldActivityIndex - 1;
		}
		else if( sumWeightAboveActivityIndex > sumWeightBelowActivityIndex
				&& sumWeightAboveActivityIndex > votes[oldActivityIndex] * 1.2 ) {
			newActivityIndex = oldActivityIndex + 1;
		}
		else {
			newActivityIndex = oldActivityIndex;
		}

		measurement.setActivityIndex(newActivityIndex);
		// The interval's length in minutes is added to the time bucket of the new level.
		switch( newActivityIndex ) {
			case 0:
				// Idle
				measurement.setIdleTime(measurement.getIdleTime() + secondsSinceAccelerationSampling/60);
				break;
			case 1:
				// Light
				measurement.setLightTime(measurement.getLightTime() + secondsSinceAccelerationSampling/60);
				break;
			case 2:
				// Moderate
				measurement.setModerateTime(measurement.getModerateTime() + secondsSinceAccelerationSampling/60);
				break;
			case 3:
				// Heavy
				measurement.setHeavyTime(measurement.getHeavyTime() + secondsSinceAccelerationSampling/60);
				break;
			case 4:
				// Very heavy
				measurement.setVeryHeavyTime(measurement.getVeryHeavyTime() + secondsSinceAccelerationSampling/60);
				break;
			case 5:
				// Extreme
				measurement.setExtremeTime(measurement.getExtremeTime() + secondsSinceAccelerationSampling/60);
				break;
		}

		// MET-minutes grow by MET times minutes; 2.23 MET over 10 s adds about 0.37.
		if( met > 0 ) {
			measurement.setMetMins(measurement.getMetMins()
					+ met * secondsSinceAccelerationSampling / 60f);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(measurement.getTimestamp());

		// The day key is recomputed from this row's own timestamp.
		measurement.setDay(calendar.get(Calendar.DAY_OF_YEAR));

		// Aggregation rows are keyed by period start converted to GMT, with aggregationType 1 for
		// quarter hours, 2 for hours and 3 for days.
		Date beginningOfQuarter = Utils.beginningOfQuarter(measurement.getTimestamp());
		Date beginningOfHour = Utils.beginningOfHour(measurement.getTimestamp());
		Date beginningOfDay = Utils.beginningOfDay(measurement.getTimestamp());

		AggregatedMeasurement aggregatedMeasurement_quarter =
				aggregatedMeasurementBox.query()
						.equal(AggregatedMeasurement_.aggregationType, 1L)
						.equal(AggregatedMeasurement_.timestamp, Utils.toGmt(beginningOfQuarter))
						.build().findFirst();
		// A missing row for the current quarter means a new quarter has begun; the quarter ending
		// 1 ms before it is complete and is folded into the model for its weekday and quarter
		// index.
		if( aggregatedMeasurement_quarter == null ) {
			// New quarter: update the activity model with the previous quarter
			aggregatedMeasurement_quarter = aggregatedMeasurementBox.query()
					.equal(AggregatedMeasurement_.aggregationType, 1L)
					.equal(
							AggregatedMeasurement_.timestamp,
							Utils.toGmt(Utils.beginningOfQuarter(new Date(beginningOfQuarter.getTime() - 1)))
					)
					.build().findFirst();
			if( aggregatedMeasurement_quarter != null ) {
				calendar.setTime(Utils.gmtToLocal(aggregatedMeasurement_quarter.getTimestamp()));

				// Quarters measured from beginning of day. Actually, locale-dependent!
				int quarterIndex15min =  (int) ((
						Utils.gmtToLocal(aggregatedMeasurement_quarter.getTimestamp()).getTime()
						- Utils.beginningOfDay(Utils.gmtToLocal(aggregatedMeasurement_quarter.getTimestamp())).getTime()) / 1000
						/ 60 / 15);
				String dayName = days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
				ModelledActivity modelledActivityQuarter =
						modelledActivityBox.query()
								.equal(ModelledActivity_.name, dayName)
								.equal(ModelledActivity_.index, quarterIndex15min)
								.build().findFirst();
				if( modelledActivityQuarter == null ) {
					modelledActivityQuarter =
							new ModelledActivity(
									new Date(), dayName, quarterIndex15min
							);
				}
				// Merges the finished quarter into the stored model with factor 0.1; a model is
				// created first when this weekday and slot have none.
				modelledActivityQuarter.update(aggregatedMeasurement_quarter, 0.1f /* FIXME: consts */);
				modelledActivityBox.put(modelledActivityQuarter);
			}
			// The new quarter row is only stored by the put after its fields are filled.
			aggregatedMeasurement_quarter = new AggregatedMeasurement(
					1,
					Utils.toGmt(beginningOfQuarter)
			);
		}

		// Use the internal step counter if the Android one reports nothing
		int dailySteps = 0, latestDailySteps = 0;

		// When the hardware count is 0 but the internal detector has counted, the internal counts
		// are used for the step deltas.
		if (measurement.getDailyStepCount() == 0 && measurement.getDailySteps() > 0) {
			dailySteps = measurement.getDailySteps();
			latestDailySteps = latestMeasurement.getDailySteps();
		}
		else {
			dailySteps = measurement.getDailyStepCount();
			latestDailySteps = latestMeasurement.getDailyStepCount();
		}

		// A baseline above the current count, as after a day change, is replaced by a new
		// Measurement, so the deltas below subtract its values instead of the earlier day's
		// totals.
		if (latestDailySteps > dailySteps) {
			latestDailySteps = 0;
			latestMeasurement = new Measurement();
		}


		// Each quarter, hour and day counter adds only what changed since the last stored row, so
		// all three stay consistent; for example, 1200 steps now against 1180 before adds 20.
		aggregatedMeasurement_quarter.setSteps(
				aggregatedMeasurement_quarter.getSteps()
						+ dailySteps - latestDailySteps
		);

		aggregatedMeasurement_quarter.setAltitudeClimbed(
				aggregatedMeasurement_quarter.getAltitudeClimbed()
						+ measurement.getAltitudeClimbed()
						- latestMeasurement.getAltitudeClimbed()
		);
		aggregatedMeasurement_quarter.setMetMinutes(
				aggregatedMeasurement_quarter.getMetMinutes()
						+ measurement.getMetMins()
						- latestMeasurement.getMetMins()
		);
		aggregatedMeasurement_quarter.setLightTime(
				aggregatedMeasurement_quarter.getLightTime()
						+ measurement.getLightTime()
						- latestMeasurement.getLightTime()
		);
		aggregatedMeasurement_quarter.setModerateTime(
				aggregatedMeasurement_quarter.getModerateTime()
						+ measurement.getModerateTime()
						- latestMeasurement.getModerateTime()
		);
		aggregatedMeasurement_quarter.setHeavyTime(
				aggregatedMeasurement_quarter.getHeavyTime()
						+ measurement.getHeavyTime()
						- latestMeasurement.getHeavyTime()
		);
		aggregatedMeasurement_quarter.setVeryHeavyTime(
				aggregatedMeasurement_quarter.getVeryHeavyTime()
						+ measurement.getVeryHeavyTime()
						- latestMeasurement.getVeryHeavyTime()
		);
		aggregatedMeasurement_quarter.setExtremeTime(
				aggregatedMeasurement_quarter.getExtremeTime()
						+ measurement.getExtremeTime()
						- latestMeasurement.getExtremeTime()
		);

		// Time-weighted averages of step rate and mean acceleration
		double timeSinceQuarterStart = measurement.getTimestamp().getTime() - Utils.gmtToLocal(aggregatedMeasurement_quarter.getTimestamp()).getTime();
		double timeSinceLatestMeasurement = measurement.getTimestamp().getTime() - latestMeasurement.getTimestamp().getTime();
		double stepRateInInterval = (aggregatedMeasurement_quarter.getStepRate() * timeSinceQuarterStart
				+ measurement.getStepRate() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);
		aggregatedMeasurement_quarter.setStepRate(stepRateInInterval);
		double mean = (aggregatedMeasurement_quarter.getMeanAcceleration() * timeSinceQuarterStart
				+ measurement.getMeanAcc() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);
		aggregatedMeasurement_quarter.setMeanAcceleration(mean);

		// Each of the three rows is stored right after it is updated.
		aggregatedMeasurementBox.put(aggregatedMeasurement_quarter);

		AggregatedMeasurement aggregatedMeasurement_hour =
				aggregatedMeasurementBox.query()
						.equal(AggregatedMeasurement_.aggregationType, 2L)
						.equal(AggregatedMeasurement_.timestamp, Utils.toGmt(beginningOfHour))
						.build().findFirst();
		// Hours and days get a new row when missing, but only quarters update the activity model.
		if( aggregatedMeasurement_hour == null ) {
			aggregatedMeasurement_hour = new AggregatedMeasurement(2, Utils.toGmt(beginningOfHour));
		}

		aggregatedMeasurement_hour.setSteps(
				aggregatedMeasurement_hour.getSteps()
						+ dailySteps - latestDailySteps
		);
		aggregatedMeasurement_hour.setAltitudeClimbed(
				aggregatedMeasurement_hour.getAltitudeClimbed()
						+ measurement.getAltitudeClimbed()
						- latestMeasurement.getAltitudeClimbed()
		);
		aggregatedMeasurement_hour.setMetMinutes(
				aggregatedMeasurement_hour.getMetMinutes()
						+ measurement.getMetMins()
						- latestMeasurement.getMetMins()
		);
		aggregatedMeasurement_hour.setLightTime(
				aggregatedMeasurement_hour.getLightTime()
						+ measurement.getLightTime()
						- latestMeasurement.getLightTime()
		);
		aggregatedMeasurement_hour.setModerateTime(
				aggregatedMeasurement_hour.getModerateTime()
						+ measurement.getModerateTime()
						- latestMeasurement.getModerateTime()
		);
		aggregatedMeasurement_hour.setHeavyTime(
				aggregatedMeasurement_hour.getHeavyTime()
						+ measurement.getHeavyTime()
						- latestMeasurement.getHeavyTime()
		);
		aggregatedMeasurement_hour.setVeryHeavyTime(
				aggregatedMeasurement_hour.getVeryHeavyTime()
						+ measurement.getVeryHeavyTime()
						- latestMeasurement.getVeryHeavyTime()
		);
		aggregatedMeasurement_hour.setExtremeTime(
				aggregatedMeasurement_hour.getExtremeTime()
						+ measurement.getExtremeTime()
						- latestMeasurement.getExtremeTime()
		);

		// The same variables are reused, now measured from the start of the hour.
		timeSinceQuarterStart = measurement.getTimestamp().getTime() - Utils.gmtToLocal(aggregatedMeasurement_hour.getTimestamp()).getTime();
		timeSinceLatestMeasurement = measurement.getTimestamp().getTime() - latestMeasurement.getTimestamp().getTime();
		stepRateInInterval = (aggregatedMeasurement_hour.getStepRate() * timeSinceQuarterStart
				+ measurement.getStepRate() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);
		aggregatedMeasurement_hour.setStepRate(stepRateInInterval);
		mean = (aggregatedMeasurement_hour.getMeanAcceleration() * timeSinceQuarterStart
				+ measurement.getMeanAcc() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);
		aggregatedMeasurement_hour.setMeanAcceleration(mean);

		aggregatedMeasurementBox.put(aggregatedMeasurement_hour);

		AggregatedMeasurement aggregatedMeasurement_day =
				aggregatedMeasurementBox.query()
						.equal(AggregatedMeasurement_.aggregationType, 3L)
						.equal(AggregatedMeasurement_.timestamp, Utils.toGmt(beginningOfDay))
						.build().findFirst();
		if( aggregatedMeasurement_day == null ) {
			aggregatedMeasurement_day =
					new AggregatedMeasurement(
							3,
							Utils.toGmt(beginningOfDay)
					);
		}

		aggregatedMeasurement_day.setSteps(
				aggregatedMeasurement_day.getSteps()
						+ dailySteps - latestDailySteps
		);
		aggregatedMeasurement_day.setAltitudeClimbed(
				aggregatedMeasurement_day.getAltitudeClimbed()
						+ measurement.getAltitudeClimbed()
						- latestMeasurement.getAltitudeClimbed()
		);
		aggregatedMeasurement_day.setMetMinutes(
				aggregatedMeasurement_day.getMetMinutes()
						+ measurement.getMetMins()
						- latestMeasurement.getMetMins()
		);

		aggregatedMeasurement_day.setLightTime(
				aggregatedMeasurement_day.getLightTime()
						+ measurement.getLightTime()
						- latestMeasurement.getLightTime()
		);
		aggregatedMeasurement_day.setModerateTime(
				aggregatedMeasurement_day.getModerateTime()
						+ measurement.getModerateTime()
						- latestMeasurement.getModerateTime()
		);
		aggregatedMeasurement_day.setHeavyTime(
				aggregatedMeasurement_day.getHeavyTime()
						+ measurement.getHeavyTime()
						- latestMeasurement.getHeavyTime()
		);
		aggregatedMeasurement_day.setVeryHeavyTime(
				aggregatedMeasurement_day.getVeryHeavyTime()
						+ measurement.getVeryHeavyTime()
						- latestMeasurement.getVeryHeavyTime()
		);
		aggregatedMeasurement_day.setExtremeTime(
				aggregatedMeasurement_day.getExtremeTime()
						+ measurement.getExtremeTime()
						- latestMeasurement.getExtremeTime()
		);

		// Again reused, now measured from the start of the day.
		timeSinceQuarterStart = measurement.getTimestamp().getTime() - Utils.gmtToLocal(aggregatedMeasurement_day.getTimestamp()).getTime();
		timeSinceLatestMeasurement = measurement.getTimestamp().getTime() - latestMeasurement.getTimestamp().getTime();
		stepRateInInterval = (aggregatedMeasurement_day.getStepRate() * timeSinceQuarterStart
				+ measurement.getStepRate() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);

		aggregatedMeasurement_day.setStepRate(stepRateInInterval);
		mean = (aggregatedMeasurement_day.getMeanAcceleration() * timeSinceQuarterStart
				+ measurement.getMeanAcc() * timeSinceLatestMeasurement)
				/ (timeSinceQuarterStart + timeSinceLatestMeasurement);
		aggregatedMeasurement_day.setMeanAcceleration(mean);

		aggregatedMeasurementBox.put(aggregatedMeasurement_day);

		// Stored last, so the reload of latestMeasurement below returns this row.
		measurementBox.put(measurement);
		if( goalApp.measurementEventsNeeded() ) {
			EventBus.getDefault().post(new MeasurementEvent(measurement, "MeasurementService DB"));
		}
		// The notification text is updated only in foreground mode and only when steps increased,
		// using the same id 1 as startForeground.
		if( foregroundMeasurementService && totalSteps > previousTotalSteps ) {
			NotificationManager notificationManager =
					(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1, createForegroundNotification(
					NumberFormat.getInstance().format(totalSteps) + " steps" ));
		}

		// Both baselines advance together: the clock for the next elapsed time, and the stored row
		// for the next deltas.
		currentNanos = timestamp; // Updates nanosecond counter to calculate seconds from
		latestMeasurement = measurementQuery.findFirst();

		long now = new Date().getTime();

		/* We transmit activity metadata every 10 minutes */
		if( now - latestSyncTime > 600000 ) {
			checkForSync();
		}
	}

	/**
	 * Peak detector on the acceleration magnitude. The threshold is ln(1 + smoothed acceleration)
	 * with a floor of 0.25; for example, a mean of 1.0 gives about 0.69, so more vigorous movement
	 * needs larger swings.
	 */
	private void stepCounter(float acc) {
		float variance = (float)Math.log1p(measurement.getMeanAcc());
		if( variance < 0.25f ) {
			variance = 0.25f;
		}
		/* Peak detection on the signal with a low pass filter */
		xdc = 0.875f * xdc + 0.125f * acc;
		// With expectExtremum at 0, both the running maximum and minimum are tracked until the
		// first extremum is confirmed.
		if( expectExtremum >= 0 ) {
			/* Looking for a maximum */
			if( xdc > tempMax ) {
				/* New temporal maximum */
				tempMax = xdc;
			}
		}
		if( expectExtremum <= 0 ) {
			/* Looking for a minimum */
			if( xdc < tempMin ) {
				/* New temporal minimum */
				tempMin = xdc;
			}
		}
		// A minimum is confirmed once the filtered signal climbs half the threshold above it; the
		// detector then looks only for a maximum, and likewise in reverse below.
		if( expectExtremum <= 0 && xdc > tempMin + variance / 2 ) {
			/* We found a minimum */
			localMin = tempMin;
			tempMin = Float.MAX_VALUE;
			/* Expecting a maximum */
			expectExtremum = 1;
		}
		if( expectExtremum >= 0 && xdc < tempMax - variance / 2 ) {
			/* We found a maximum */
			localMax = tempMax;
			tempMax = 0;
			/* Expecting a minimum */
			expectExtremum = -1;
		}

		// A step needs a confirmed maximum and minimum more than the threshold apart; both are
		// then cleared, so each step needs a new pair of extremes.
		if( localMax != -1.0f
				&& localMin != -1.0f && localMax - localMin > variance ) {
			/* We found a step */
			int steps = measurement.getDailySteps();
			measurement.setDailySteps(steps + 1);

			/* Reset min/max */
			tempMin = Float.MAX_VALUE;
			tempMax = 0;
			localMin = -1.0f;
			localMax = -1.0f;

			if( !useAndroidStepCounter ) {
				// Milestones come from the internal count only when the hardware counter is not in
				// use, so a step is never announced twice.
				if( milestoneSteps == -1 ) {
					int currentStepMilestone = (measurement.getDailySteps()
							+ milestoneStepsInterval) / milestoneStepsInterval;
					// Adjust to next step milestone
					milestoneSteps =
							currentStepMilestone * milestoneStepsInterval;
				}

				if( milestoneStepsInterval != -1 && measurement.getDailySteps() >= milestoneSteps ) {
					TimePoint timePoint = new TimePoint(
							String.format(
									getString(R.string.steps_milestone_message),
									milestoneSteps
							),
							"STEP MILESTONE"
					);
					timePointBox.put(timePoint);
					EventBus.getDefault().post(
							new TimePointEvent(
									timePoint, "MeasurementService TimePoint"
							)
					);
					speaker.speak(milestoneSteps + " steps");
					milestoneSteps += milestoneStepsInterval;
				}
			}

			if( goalApp.measurementEventsNeeded() ) {
				EventBus.getDefault().post(
						new MeasurementEvent(
								measurement, "MeasurementService DB"
						)
				);
			}

		}
	}

	/**
	 * SyncInfo.nowSyncing, shared through GoalApp, keeps a transmission from starting while
	 * another is running. A flag with no successful sync recorded, or with the last success more
	 * than an hour ago, is cleared first.
	 */
	private void checkForSync() {
		/**
		 * First, let's check sync info whether another service is
		 * already transmitting data
		 */
		SyncInfo syncInfo = goalApp.getSyncInfo();
		if( syncInfo.getNowSyncing() ) {
			if( syncInfo.getLatestSuccessfulSync() == null ) {
				// Should never happen, but to avoid monstrosities...
				syncInfo.setNowSyncing(false);
				goalApp.setSyncInfo(syncInfo);
			}
			// What if latest sync happened too long time ago, e.g. 1 hours
			else if( new Date().getTime() - syncInfo
					.getLatestSuccessfulSync().getTime() > 3600000 ) {
				// Doesn't make sense
				syncInfo.setNowSyncing(false);
				goalApp.setSyncInfo(syncInfo);
			}
		}
		/* Check again */
		if( !syncInfo.getNowSyncing() ) {
			/* Mark sync as in progress */
			syncInfo.setNowSyncing(true);
			goalApp.setSyncInfo(syncInfo);
			sendActivityMetadata();
		}
		else {
			// SyncInfo is written back unchanged when another transmission is in progress.
			goalApp.setSyncInfo(syncInfo);
		}
	}

	/**
	 * Starts one transmission batch on a background task tagged "SensingService"; the result comes
	 * back as an ActivityReportEvent or an ErrorEvent.
	 */
	private void sendActivityMetadata() {
		latestSyncTime = new Date().getTime();
		int networkType = goalApp.availableNetworkType();

		// No network, or mobile data not allowed
		if( networkType == -1 || (networkType == ConnectivityManager.TYPE_MOBILE &&
				!goalApp.getMobileDataUsage().equals("Always")) ) {
			Log.w(TAG,"No network, metadata transmission cancelled");
			SyncInfo syncInfo = goalApp.getSyncInfo();
			syncInfo.setNowSyncing(false);
			goalApp.setSyncInfo(syncInfo);
		}
		else {
			new SendActivityMetadataAsyncTask().execute(new AppCaller(goalApp, "SensingService"));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onActivityReportEvent(ActivityReportEvent event) {
		// Both tags come from this service's batches; "look for more" means further untransmitted
		// data remains.
		if( event.getTag().equals("SensingService") ||
				event.getTag().equals("SensingService look for more") ) {
			Log.i(TAG,"Successfully transmitted up to " + event.getTimestamp());

			// Marks as transmitted every measurement and vital sign in GoalApp's current lists.
			List<Measurement> measurements = goalApp.getMeasurementsToTransmit();
			for( Measurement measurement : measurements ) {
				measurement.setTransmitted(true);
				measurementBox.put(measurement);
			}

			List<VitalSign> vitalSigns = goalApp.getVitalsToTransmit();
			for( VitalSign vitalSign : vitalSigns ) {
				vitalSign.setTransmitted(true);
				goalApp.getVitalSignBox().put(vitalSign);
			}

			/* Update sync info */
			SyncInfo syncInfo = goalApp.getSyncInfo();
			syncInfo.setLatestSuccessfulSync(event.getTimestamp());
			// The flag stays set while the next batch is sent, so no other sender starts in
			// between; only the final batch clears it.
			if( event.getTag().equals("SensingService look for more") ) {
				goalApp.setSyncInfo(syncInfo);
				// Send next batch
				sendActivityMetadata();
			}
			else {
				syncInfo.setNowSyncing(false);
				goalApp.setSyncInfo(syncInfo);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onErrorEvent(ErrorEvent event) {
		// A failed report clears the sync flag and logs in again. The login result comes back as a
		// UserEvent tagged "MeasurementService login", which restarts transmission.
		if (event.getTag().equals("Report User Activity")) {
			Log.e(TAG ,"Failed transmitting: " + event.getMessage());

			SyncInfo syncInfo = goalApp.getSyncInfo();
			syncInfo.setNowSyncing(false);
			goalApp.setSyncInfo(syncInfo);

			User user = goalApp.getLoggedInUser();
			/* Retry login */
			goalApp.createSessionLoginUser(
					new SessionCreateUserLoginRequest(goalApp.getApplicationId(), goalApp.getApplicationToken(), user.getEmail(), user.getPassword()),
					"MeasurementService login"
			);
		}
		else if( event.getTag().equals("Login") ||
				event.getTag().equals("Details") ||
				event.getTag().length() >= 10 &&
						event.getTag().substring(
								event.getTag().length() - 10
						).equals("no session") ) {
			// No session available
			User user = goalApp.getLoggedInUser();
			goalApp.createSessionLoginUser(
					new SessionCreateUserLoginRequest(goalApp.getApplicationId(), goalApp.getApplicationToken(), user.getEmail(), user.getPassword()),
					"MeasurementService login"
			);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSessionEvent(SessionEvent event) {
		// A session event without a user id triggers another login attempt.
		if( event.getTag().equals("MeasurementService session for login") &&
				goalApp.getSession().getUserId() == null ) {
			// No user logged in
			/* Retry login */
			User user = goalApp.getLoggedInUser();
			goalApp.createSessionLoginUser(
					new SessionCreateUserLoginRequest(goalApp.getApplicationId(), goalApp.getApplicationToken(), user.getEmail(), user.getPassword()),
					"MeasurementService login"
			);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserEvent event) {
		// Only this service's own login tag is handled; sendActivityMetadata runs directly,
		// without going through checkForSync.
		switch( event.getTag() ) {
			case "MeasurementService login":
				/* Try again transmission */
				Log.i(TAG, "Restored logged user, proceeding with transmission");
				sendActivityMetadata();
				break;
		}
	}

	/**
	 * If there is no day aggregate yet, or the earliest one starts after the earliest measurement,
	 * days from the earliest measurement up to the day before today or before the earliest
	 * aggregate are queued for aggregation, starting with the last of them.
	 */
	private void aggregatePast() {
		// Aggregates are stored in GMT, measurements in local time
		Measurement measurement = measurementBox.query().order(Measurement_.timestamp).build().findFirst();
		if (measurement == null)
			return;

		AggregatedMeasurement aggregatedMeasurement = aggregatedMeasurementBox
				.query()
				.equal(AggregatedMeasurement_.aggregationType, 3L)
				.order(AggregatedMeasurement_.timestamp)
				.build().findFirst();
		// Aggregate timestamps are converted back to local time before comparing them with
		// measurement times.
		if (aggregatedMeasurement == null || Utils.gmtToLocal(aggregatedMeasurement.getTimestamp()).getTime() > measurement.getTimestamp().getTime()) {
			/* Aggregate all past measurements */
			firstDay = Utils.beginningOfDay(measurement.getTimestamp());
			Date today = Utils.beginningOfDay(new Date());
			// Nothing is queued when all measurements are from today.
			if (!today.equals(firstDay)) {
				if (aggregatedMeasurement == null) {
					finalDay = Utils.beginningOfDay(new Date(today.getTime() - 1));
				} else {
					finalDay = Utils.beginningOfDay(new Date(Utils.gmtToLocal(aggregatedMeasurement.getTimestamp()).getTime() - 1));
				}

				// A job is queued only when the range holds at least one day.
				if (!firstDay.after(finalDay)) {
					Intent intent = new Intent();
					intent.putExtra("date", finalDay.getTime());
					CalculatePastAggregations.enqueueWork(this, intent);
				}
			}
		}
	}

	/**
	 * With result -1, the next earlier day is queued while finalDay is still after firstDay. Once
	 * firstDay is reached, all models are removed and rebuilt from the complete aggregates.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDayAggregated(AggregationCompletedEvent aggregationCompletedEvent) {
		if( aggregationCompletedEvent.getResult() == -1 &&
				finalDay.after(firstDay) ) {
			/* Go back also one more day */
			finalDay = Utils.beginningOfDay(Utils.changeDay(finalDay, -1));
			/* Try more aggregation */
			Intent intent = new Intent();
			intent.putExtra("date", finalDay.getTime());
			CalculatePastAggregations.enqueueWork(this, intent);
		}
		else if( aggregationCompletedEvent.getResult() == -1 ) {
			/* Finished calculating the past, clean up */
			modelledActivityBox.removeAll();

			createActivityModels();
		}
	}

	/**
	 * Queues the same server download that onCreate starts.
	 */
	private void aggregateFromServer() {
        GetServerAggregations.enqueueWork(this, new Intent());
    }

	/**
	 * Models are built only once, when none exist, and only if quarter aggregates exist to build
	 * them from.
	 */
	private void createActivityModels() {
		if( modelledActivityBox.count() != 0 ) {
			return;
		}
		AggregatedMeasurement aggregatedMeasurement =
				aggregatedMeasurementBox.query()
						.equal(AggregatedMeasurement_.aggregationType, 1L)
						.order(AggregatedMeasurement_.timestamp)
						.build().findFirst();
		if( aggregatedMeasurement == null ) {
			/* Nowhere to start from, exit */
			return;
		}

		/* Otherwise start over */
		CalculateActivityModels.enqueueWork(this, new Intent());
	}

}
