/*
 * Lets the logged-in user set a new password. handleInput validates the two fields, and
 * updatePassword checks connectivity and then asks GoalApp to send the change tagged "Change
 * password"; the outcome arrives later as an EventBus event. While the request is pending, the
 * form is hidden behind a progress spinner. Subscriber methods run on the main thread and only
 * between onResume and onPause. A matching UserEvent finishes the screen with RESULT_OK, and
 * declining the connectivity dialog finishes it with RESULT_CANCELED.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.ConfirmActionDialog;
import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserLoginRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordActivity extends AppCompatActivity implements ConfirmActionDialog.ConfirmActionDialogListener {

    private final static String TAG = ChangePasswordActivity.class.getSimpleName();

    // UI references.
    private TextInputEditText passwordView;
    private TextInputEditText verifyPasswordView;

    /**
     * The logged-in user taken from GoalApp; its email titles the screen and is sent along with
     * the new password.
     */
    private User user;

    // Progress view references
    private View vProgressView;
    private View vChangeFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle(R.string.goal_change_password);

        user = ((GoalApp) getApplication()).getLoggedInUser();
        // Replaces the title set just above, so the email is what shows.
        setTitle(user.getEmail());

        passwordView = (TextInputEditText) findViewById(R.id.new_password);
        verifyPasswordView = (TextInputEditText) findViewById(R.id.new_verify_password);

        vProgressView = findViewById(R.id.change_progress);
        vChangeFormView =  findViewById(R.id.change_form);

        Button updatePasswordButton = (Button) findViewById(R.id.change_button);
        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInput();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause as a pair, so events are handled only while
        // the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Attempts to update account password on the server.
     * Performs validation for the input data
     */
    private void handleInput() {
        // Both checks run before any decision, so every invalid field shows its error. When both
        // fail, the password field, which is checked second, receives focus.
        boolean cancel = false;
        View focusView = null;

        String newPassword = passwordView.getText().toString();
        String verifyPassword = verifyPasswordView.getText().toString();

        // Reset errors.
        passwordView.setError(null);
        verifyPasswordView.setError(null);

        // Verify password confirmation
        if (!verifyPassword.equals(newPassword)) {
            verifyPasswordView.setError("Password verification failed");
            cancel = true;
            focusView = verifyPasswordView;
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(newPassword) || !Utils.isPasswordValid(newPassword)) {
            passwordView.setError(getString(R.string.error_invalid_password));
            focusView = passwordView;
            cancel = true;
        }

        if (!cancel) {
            updatePassword();
        } else {
            // There was an error; don't attempt to update and focus the
            // form field with an error.
            focusView.requestFocus();
        }
    }

    /*
* Update password
* */
    private void updatePassword() {
        // Update to server
        int networkType = ((GoalApp)getApplication()).availableNetworkType();
        // A network type of -1 is treated as no network. Mobile data counts as unavailable when
        // the app's mobile-data setting is "Never". In either case a retry/abort dialog tagged
        // internetAccess is shown instead of sending the request.
        if (networkType == -1 || (networkType == ConnectivityManager.TYPE_MOBILE &&
                ((GoalApp)getApplication()).getMobileDataUsage().equals("Never"))){
            Utils.launchConfirmationDialog(this, "You need to enable internet access to update password",
                    "Retry","Abort","internetAccess");
        } else {
            // Show a progress spinner, and kick off a background task
            showProgress(true);
            ((GoalApp)getApplication()).changePassword(new UserLoginRequest(user.getEmail(),
                            passwordView.getText().toString()), "Change password");
        }
    }

    /**
     * Shows the progress UI and hides the form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Fade the form out and the progress spinner in, or the other way round
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is set at once and set again in onAnimationEnd, so each view ends in its
        // final state once its fade completes.
        vChangeFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        vChangeFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vChangeFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        vProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        vProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    /**
     * Retry re-runs updatePassword, which checks connectivity again and may show the same dialog
     * again.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Dialog to check internet access
        if (dialog.getTag().equals("internetAccess")) {
            updatePassword();
        }
    }

    /**
     * Any negative answer ends the screen with RESULT_CANCELED, whatever dialog tag it came from.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // This closes activity when no internet connection is available
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Reacts only to events tagged "Change password", the tag that updatePassword sends, and then
     * returns RESULT_OK to the caller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.getTag().equals("Change password")) { setResult(Activity.RESULT_OK); finish(); }
    }
    /*
    * Show error message
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Only events tagged "Password change" restore the form and toast the server message; all
        // other error events are ignored here.
        if (event.getTag().equals("Password change")) {
            showProgress(false);
            Toast.makeText(getApplicationContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
