package gr.valvorix.msa.goalmainapp;

import android.os.Looper;

import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.GoalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the app against the stand-in server, which runs on 127.0.0.1 with the app pointed at
 * it.
 */
public abstract class ServerTestCase {

    protected GoalServer server;
    protected GoalApp app;

    @Before
    public void startServer() throws Exception {
        server = GoalServer.start(0);
        System.setProperty("goal.server", server.url());
        app = (GoalApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        System.clearProperty("goal.server");
        // EventBus keeps its main-thread poster from test to test, bound to a main looper that
        // Robolectric resets: a message still queued there at the end would leave it stuck.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds: the server's answers arrive on other
     * threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stores a screen's card rows for the user as the screen saves them, each {card view id, row}.
     */
    protected void savedCardRows(String email, int[]... rows) {
        for (int[] row : rows) {
            CardPositions card = new CardPositions(email, row[0]);
            card.setRow(row[1]);
            app.getCardPositionsBox().put(card);
        }
    }

    /**
     * Creates an account at the stand-in and logs the app in with it.
     */
    protected User signUp(String email, String password) {
        app.registerUser(email, password, "test");
        waitUntil(() -> app.getLoggedInUser() != null);
        return app.getLoggedInUser();
    }
}
