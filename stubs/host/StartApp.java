/*
 * Stand-in for the Android host (the device's launcher and system), run under Robolectric: it
 * starts the stand-in server (stubs/server) on 127.0.0.1 and points the app at it, or uses the
 * server that -Dgoal.server gives, starts the app as a launcher would, at MainActivity in
 * GoalApp, and does the host's part while a user works the app: it starts the activities and
 * services that the app asks for, runs the work that it enqueues for its job services, prints the
 * intents meant for other apps, feeds the sensor readings that a device would, and shows each
 * screen as text and as a PNG screenshot.
 *
 * Run with:  mvn -B -ntp -q test -Dtest=StartApp -Dsteps="tap Activity; wait 500; back"
 * Steps, separated by ';' (on the open dialog first, then on the screen):
 *   tap <text or id>      touches the view with that text or id name: clicks it, or the row of
 *                         its list, or hands it a touch (down and up) where it takes touches
 *   type <id>=<text>      writes text into the field with that id name (type =<text>: into the
 *                         first field)
 *   back                  presses Back
 *   wait <ms>             lets that much time pass, for the app and its server
 *   sense <sensor>=<values>  delivers a reading of the device's sensor to the app's listeners:
 *                         steps=<count since boot>, pressure=<hPa> or accel=<x>,<y>,<z> (m/s²)
 *   restart               ends each running service of the app and starts it again with the
 *                         Intent it was started with, as the system does when it restarts the
 *                         app's process
 * Screens are written to target/screens/.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.PicassoProvider;

import gr.valvorix.msa.goalmainapp.activities.MainActivity;
import server.GoalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp", shadows = ShadowWorkScheduler.class)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int screenNumber;
    private Toast shownToast;
    /** The device's sensors, by the name that the sense step gives them. */
    private final Map<String, Sensor> sensors = new HashMap<>();
    /** The app's services that the host started, the latest of each class. */
    private final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        File[] oldScreens = new File("target/screens").listFiles();
        for (File screen : oldScreens == null ? new File[0] : oldScreens) {
            screen.delete();
        }
        // the system starts the content providers that the manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class);
        GoalServer server = System.getProperty("goal.server") == null ? GoalServer.start(0) : null;
        if (server != null) {
            System.setProperty("goal.server", server.url());
        }
        System.out.println((server != null ? "Stand-in server on " : "Server ") + System.getProperty("goal.server"));
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors.put("steps", ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        sensors.put("pressure", ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        sensors.put("accel", ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        for (Sensor sensor : sensors.values()) {
            shadowOf(sensorManager).addSensor(sensor);
        }
        launch(Robolectric.buildActivity(MainActivity.class));
        settle();
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String command = step.split(" ", 2)[0];
            String argument = step.length() > command.length() ? step.substring(command.length() + 1).trim() : "";
            switch (command) {
                case "tap":
                    tap(argument);
                    break;
                case "type":
                    String[] field = argument.split("=", 2);
                    ((EditText) find(field[0])).setText(field[1]);
                    break;
                case "back":
                    current().onBackPressed();
                    break;
                case "wait":
                    long until = System.currentTimeMillis() + Long.parseLong(argument);
                    while (System.currentTimeMillis() < until) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    }
                    break;
                case "sense":
                    String[] reading = argument.split("=", 2);
                    String[] parts = reading[1].split(",");
                    float[] values = new float[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        values[i] = Float.parseFloat(parts[i].trim());
                    }
                    Sensor sensor = sensors.get(reading[0].trim());
                    shadowOf(sensorManager).sendSensorEventToListeners(
                            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
                    break;
                case "restart":
                    for (Map.Entry<Class<?>, ServiceController<?>> running : services.entrySet()) {
                        if (!shadowOf(running.getValue().get()).isStoppedBySelf()) {
                            Intent intent = running.getValue().destroy().getIntent();
                            running.setValue(
                                    Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1));
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            settle();
            show(step);
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates the activity and, unless it finished while being created, shows it, as the system
     * does.
     */
    private void launch(ActivityController<? extends Activity> controller) {
        activities.push(controller.create());
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
    }

    private Activity current() {
        return activities.peek().get();
    }

    private void tap(String label) {
        View view = find(label);
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + label);
        }
        // as a touch does: the view that takes it (a chart), the nearest view that takes clicks,
        // or the row of a list
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        if (!view.hasOnClickListeners() && view.dispatchTouchEvent(down)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
            return;
        }
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.hasOnClickListeners() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        (target.hasOnClickListeners() ? target : view).performClick();
    }

    /**
     * The shown view whose text or id name is the label, on the open dialog or else on the screen.
     */
    private View find(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label) : null;
        return view != null ? view : find(current().getWindow().getDecorView(), label);
    }

    /**
     * The shown view whose text or id name is the label; for an empty label, the first field.
     */
    private View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(label)) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id that names no resource
            }
        }
        if (label.isEmpty() ? view instanceof EditText
                : view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does what the system does after an event: starts what the app asked for, hands other apps'
     * intents on, runs the work enqueued for job services, closes finished screens, and runs the
     * app's pending work.
     */
    private void settle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 10; round++) {
            // a user takes a moment between taps: what the app has scheduled for then runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = shadowOf(current()).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(application).getNextStartedActivity();
            }
            if (started != null && (started.getComponent() == null
                    || !started.getComponent().getPackageName().equals(application.getPackageName()))) {
                System.out.println("  (handed to another app) " + started.toUri(0));
                continue;
            }
            if (started != null) {
                activities.peek().pause().stop();
                launch(Robolectric.buildActivity(activityClass(started), started));
                continue;
            }
            Intent service = shadowOf(application).getNextStartedService();
            if (service != null) {
                services.put(serviceClass(service),
                        Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1));
                continue;
            }
            Intent work = ShadowWorkScheduler.work.poll();
            if (work != null) {
                // the system runs the work on its service, off the main thread
                System.out.println("  (job) " + work.getComponent().getShortClassName() + " " + work.toUri(0));
                android.app.Service jobService = Robolectric.buildService(serviceClass(work), work).create().get();
                Method onHandleWork = jobService.getClass().getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                Thread worker = new Thread(() -> {
                    try {
                        onHandleWork.invoke(jobService, work);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                worker.start();
                worker.join();
                continue;
            }
            if (current().isFinishing() && activities.size() > 1) {
                activities.pop().pause().stop().destroy();
                if (activities.peek().get().isFinishing()) {
                    activities.pop().destroy();
                } else {
                    activities.peek().restart().resume();
                }
                continue;
            }
            break;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends android.app.Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints the texts on the screen (and on an open dialog) and writes its screenshot.
     */
    private void show(String step) throws Exception {
        Activity activity = current();
        System.out.println("=== after '" + step + "': " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
            shownToast = toast;
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog");
            print(dialog.getWindow().getDecorView(), "  ");
            root = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + String.format("%02d", screenNumber++) + "-"
                + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot " + file + ")");
    }

    private String idName(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace("\n", " / ");
            System.out.println(indent + (view instanceof Button ? "[" + text + "]"
                    : view instanceof EditText ? "{" + idName(view) + ": " + text + "}" : text));
        } else if (view instanceof EditText) {
            System.out.println(indent + "{" + idName(view) + ": }");
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            System.out.println(indent + "  ! " + ((TextView) view).getError());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
