/*
 * Builds the settings screen by placing a preference fragment, loaded from the preferences XML,
 * into the activity's content view. The fragment disables the step-counter option when the app
 * reports no Android step counter. It ties one master switch to eleven per-page help switches. A
 * change of measuring app is written onto the logged-in user and sent to the server through
 * GoalApp. The activity itself records a UI event on each resume and pause, stored in the local
 * event box and posted in a one-element list.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.goal_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // replace rather than add, so a recreated activity swaps in one fresh fragment instead of
        // stacking a second copy over android.R.id.content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment())
                .commit();

    }

    /**
     * The up arrow behaves exactly like the back key, returning to whichever screen opened
     * settings.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Set in onCreate before the measuring-app listener is registered, so the listener always
         * sees the user loaded at fragment creation.
         */
        private User user;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // The preference stays visible but greyed out, so its stored value is kept while the
            // user cannot change it.
            if (!((GoalApp)getActivity().getApplication()).isAndroidStepCounterAvailable()){
                Preference stepCounterPreference = findPreference("pref_stepcounter");
                stepCounterPreference.setEnabled(false);
            }

            // Every key must exist in the preferences XML; a missing key leaves a null switch and
            // the listener below would then throw on first use.
            final SwitchPreference disableAll = (SwitchPreference) findPreference("disable_help");
            final SwitchPreference mainPage = (SwitchPreference) findPreference("first_launch");
            final SwitchPreference activityPage = (SwitchPreference) findPreference("first_activity_launch");
            final SwitchPreference coinsPage = (SwitchPreference) findPreference("first_coins_launch");
            final SwitchPreference gamesPage = (SwitchPreference) findPreference("first_games_launch");
            final SwitchPreference tasksPage = (SwitchPreference) findPreference("first_tasks_launch");
            final SwitchPreference timelinePage = (SwitchPreference) findPreference("first_timeline");
            final SwitchPreference activityPageExpanded = (SwitchPreference) findPreference("first_activity_expanded");
            final SwitchPreference switchingEnergy = (SwitchPreference) findPreference("first_energy_switch");
            final SwitchPreference firstGame = (SwitchPreference) findPreference("first_game");
            final SwitchPreference firstCoin = (SwitchPreference) findPreference("first_coin");
            final SwitchPreference firstTask = (SwitchPreference) findPreference("first_task");
            // Turning the master switch on unchecks and locks all eleven help switches. Turning it
            // off only unlocks them and leaves each unchecked, so help pages return only when
            // switched back on one by one.
            disableAll.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // SwitchPreference delivers its new state as a Boolean, which the cast
                    // unboxes.
                    if ((boolean) newValue) {
                        mainPage.setChecked(false);
                        activityPage.setChecked(false);
                        coinsPage.setChecked(false);
                        gamesPage.setChecked(false);
                        tasksPage.setChecked(false);
                        timelinePage.setChecked(false);
                        activityPageExpanded.setChecked(false);
                        switchingEnergy.setChecked(false);
                        firstGame.setChecked(false);
                        firstCoin.setChecked(false);
                        firstTask.setChecked(false);

                        mainPage.setEnabled(false);
                        activityPage.setEnabled(false);
                        coinsPage.setEnabled(false);
                        gamesPage.setEnabled(false);
                        tasksPage.setEnabled(false);
                        timelinePage.setEnabled(false);
                        activityPageExpanded.setEnabled(false);
                        switchingEnergy.setEnabled(false);
                        firstGame.setEnabled(false);
                        firstCoin.setEnabled(false);
                        firstTask.setEnabled(false);
                    } else {

                        mainPage.setEnabled(true);
                        activityPage.setEnabled(true);
                        coinsPage.setEnabled(true);
                        gamesPage.setEnabled(true);
                        tasksPage.setEnabled(true);
                        timelinePage.setEnabled(true);
                        activityPageExpanded.setEnabled(true);
                        switchingEnergy.setEnabled(true);
                        firstGame.setEnabled(true);
                        firstCoin.setEnabled(true);
                        firstTask.setEnabled(true);
                    }

                    // Returning true lets the framework save the master switch's new value; false
                    // would reject the change.
                    return true;
                }
            });

            ListPreference measuringAppPreference = (ListPreference)findPreference("pref_measuring_app");
            user = ((GoalApp)getActivity().getApplication()).getLoggedInUser();

            measuringAppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new list value is the selected entry's value string, stored on the user
                    // before the whole user is wrapped in a UserCreateResponse and sent to
                    // updateUser with a caller tag.
                    user.setPreferredPhysicalActivityTrackingApplicationId((String)newValue);
                    ((GoalApp) getActivity().getApplication()).updateUser(new UserCreateResponse(user), "SettingsActivity update user");
                    return true;
                }
            });
        }
    }

    /**
     * Each resume both stores a "view" event locally and posts it, so the pair with onPause
     * brackets the time the screen was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiEvent event = new UiEvent(new Date(), "Settings activity view");
        ((GoalApp)getApplication()).getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        ((GoalApp)getApplication()).postUiEvent(events, "SettingsActivity");
    }

    @Override
    public void onPause() {
        UiEvent event = new UiEvent(new Date(), "Settings activity not viewed");
        ((GoalApp)getApplication()).getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        ((GoalApp)getApplication()).postUiEvent(events, "SettingsActivity");

        // The "not viewed" event is recorded before super.onPause so it is queued while the
        // activity is still in its paused transition.
        super.onPause();
    }
}
