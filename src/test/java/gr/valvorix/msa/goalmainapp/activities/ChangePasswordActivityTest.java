/*
 * Server-backed test of changing the password from its screen. It signs up, types a mismatched
 * confirmation and checks the error, then types a matching one. It waits for the screen to finish
 * and proves the change by logging in at the server with the old and new passwords and by reading
 * the stored user.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.widget.EditText;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends ServerTestCase {

    /**
     * Sends a synchronous login with the app's own id and token and reports only whether the HTTP
     * call succeeded, so a rejected password gives false, not an exception.
     */
    private boolean logsIn(String password) throws Exception {
        return app.getApiInterface().createSessionUserLogin(new SessionCreateUserLoginRequest(
                app.getApplicationId(), app.getApplicationToken(), "maria@example.org", password))
                .execute().isSuccessful();
    }

    @Test
    public void theNewPasswordReplacesTheOldOneAtTheServer() throws Exception {
        signUp("maria@example.org", "secret1");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.new_password);
        EditText verify = activity.findViewById(R.id.new_verify_password);

        password.setText("secret22");
        verify.setText("secret2");
        activity.findViewById(R.id.change_button).performClick();
        // The change button refuses to submit while the two fields differ and puts this message on
        // the confirmation field.
        assertEquals("Password verification failed", verify.getError().toString());

        verify.setText("secret22");
        activity.findViewById(R.id.change_button).performClick();
        // The change runs asynchronously, so the test polls until the activity finishes before
        // asking the server.
        waitUntil(activity::isFinishing);
        assertFalse(logsIn("secret1"));
        assertTrue(logsIn("secret22"));
        // Besides the server, the locally stored user must carry the new password.
        assertEquals("secret22", app.getLoggedInUser().getPassword());
    }
}
