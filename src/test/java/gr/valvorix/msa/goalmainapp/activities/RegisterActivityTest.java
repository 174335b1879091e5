/*
 * Server-backed tests of the sign-up and sign-in screen. A new account must open the main screen
 * and store the user and a matching session. A wrong password must show the server's error and
 * store nothing, and a retry with the correct password on the same screen must then sign in.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.widget.EditText;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTestCase {

    /**
     * Builds a fresh screen and types the credentials without pressing any button.
     */
    private RegisterActivity fillIn(String email, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    @Test
    public void aNewAccountLandsOnTheMainScreen() {
        RegisterActivity activity = fillIn("maria@example.org", "secret1");
        activity.findViewById(R.id.register_button).performClick();

        // Registration is asynchronous, so the test polls until the screen finishes before reading
        // what it started.
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("maria@example.org", app.getLoggedInUser().getEmail());
        // The session kept by the app must belong to the stored user.
        assertEquals(app.getLoggedInUser().getUserId(), app.getSession().getUserId());
    }

    @Test
    public void signingInWithAWrongPasswordShowsTheServersError() throws Exception {
        // The account is created through the API directly, so only sign-in goes through the
        // screen.
        app.getApiInterface().registerUser(new UserCreateRequest(app.getApplicationId(),
                app.getApplicationToken(), "nikos@example.org", "secret1")).execute();

        RegisterActivity activity = fillIn("nikos@example.org", "wrong-password");
        activity.findViewById(R.id.sign_in_button).performClick();
        EditText password = activity.findViewById(R.id.password);
        // The error arrives after the server call, so the test polls for it on the password field.
        waitUntil(() -> password.getError() != null);
        assertEquals("Invalid authentication information", password.getError().toString());
        // A failed sign-in leaves no logged-in user stored.
        assertNull(app.getLoggedInUser());

        // The same screen instance is reused, so the earlier failure must not block a second
        // attempt.
        password.setText("secret1");
        activity.findViewById(R.id.sign_in_button).performClick();
        waitUntil(activity::isFinishing);
        assertNotNull(app.getLoggedInUser().getUserId());
    }
}
