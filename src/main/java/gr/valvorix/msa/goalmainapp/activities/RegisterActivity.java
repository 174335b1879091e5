/*
 * Lets the user create an account or sign in with an email and password. Both buttons run
 * handleInput, which checks the form, shows a spinner in place of the form and hands the request
 * to GoalApp together with TAG. The answer comes back on the EventBus as a UserEvent or an
 * ErrorEvent. The handlers act only on events that carry TAG, and they can only run between
 * onResume and onPause, while this activity is registered.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Creates an account at the server or logs in to one, stores the session and the user, and goes
 * on to MainActivity.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Passed with each request and compared with the tag of each returned event, so answers to
     * requests made by other screens are ignored.
     */
    private final static String TAG = RegisterActivity.class.getSimpleName();

    // UI references.
    private TextInputEditText emailView;
    private TextInputEditText passwordView;

    // Progress view references
    private View vProgressView;
    private View vRegisterFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.goal_register);

        emailView = (TextInputEditText) findViewById(R.id.email);
        passwordView = (TextInputEditText) findViewById(R.id.password);

        vProgressView = findViewById(R.id.register_progress);
        vRegisterFormView = findViewById(R.id.register_form);

        Button registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInput(true);
            }
        });
        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInput(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; since the subscribers are not sticky, an event posted
        // while the activity is paused never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Checks the form, then creates the account or logs in to it.
     */
    private void handleInput(boolean newAccount) {
        boolean cancel = false;
        View focusView = null;

        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();

        // Reset errors.
        emailView.setError(null);
        passwordView.setError(null);

        // The password is checked before the email, and each failing check overwrites focusView,
        // so when both fail the focus lands on the email field.
        if (TextUtils.isEmpty(password) || !Utils.isPasswordValid(password)) {
            passwordView.setError(getString(R.string.error_invalid_password));
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else if (!email.contains("@")) {
            emailView.setError(getString(R.string.error_invalid_email));
            focusView = emailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return;
        }

        // The form stays hidden until an event with this TAG arrives, and only onErrorEvent shows
        // it again.
        showProgress(true);
        GoalApp goalApp = (GoalApp) getApplication();
        if (newAccount) {
            goalApp.registerUser(email, password, TAG);
        } else {
            // Login sends the application's id and token along with the user's credentials;
            // registration passes only the email and password.
            goalApp.createSessionLoginUser(new SessionCreateUserLoginRequest(goalApp.getApplicationId(),
                    goalApp.getApplicationToken(), email, password), TAG);
        }
    }

    /**
     * Shows the progress UI and hides the form.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        vRegisterFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        // The end listener sets the visibility again once the fade finishes, so the view ends in
        // the state that matches show.
        vRegisterFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vRegisterFormView.setVisibility(show ? View.GONE : View.VISIBLE);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.getTag().equals(TAG)) {
            // finish removes this screen from the back stack, so pressing back in MainActivity
            // does not return to the form.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        if (event.getTag().equals(TAG)) {
            showProgress(false);
            // The server's message appears on the password field as well as in a toast, and the
            // form is shown again so the user can retry.
            passwordView.setError(event.getMessage());
            Toast.makeText(getApplicationContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
