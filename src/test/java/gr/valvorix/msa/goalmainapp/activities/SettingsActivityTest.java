/*
 * Exercises SettingsActivity's preference fragment by calling each preference's change listener
 * directly, as a user change would. It then checks the effect on other preferences, on the
 * logged-in user, on the server's copy of the user and on the stored UI events. Each test signs up
 * first, so that a logged-in user and a session id exist for the listeners and the event upload.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.UiEvent_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ServerTestCase {

    /**
     * The fragment is looked up in the android.R.id.content container, and the lookup gives null
     * if the activity places it anywhere else.
     */
    private PreferenceFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void disablingHelpUnchecksAndLocksTheHelpSwitches() {
        signUp("maria@example.org", "secret1");
        PreferenceFragment settings = open();
        SwitchPreference coinsHelp = (SwitchPreference) settings.findPreference("first_coins_launch");
        assertTrue(coinsHelp.isChecked());

        SwitchPreference disableHelp = (SwitchPreference) settings.findPreference("disable_help");
        // Passing true turns help off. The coins help switch must then be both unchecked and
        // disabled.
        disableHelp.getOnPreferenceChangeListener().onPreferenceChange(disableHelp, true);
        assertFalse(coinsHelp.isChecked());
        assertFalse(coinsHelp.isEnabled());

        // Turning help back on re-enables the switch but leaves it unchecked, so the earlier
        // uncheck is not reversed.
        disableHelp.getOnPreferenceChangeListener().onPreferenceChange(disableHelp, false);
        assertTrue(coinsHelp.isEnabled());
        assertFalse(coinsHelp.isChecked());
    }

    @Test
    public void theChosenMeasuringAppGoesToTheUserAndTheServer() throws Exception {
        signUp("maria@example.org", "secret1");
        ListPreference measuringApp = (ListPreference) open().findPreference("pref_measuring_app");
        measuringApp.getOnPreferenceChangeListener().onPreferenceChange(measuringApp, "step-tracker");

        // The local user is polled first, because the update arrives later. The server's copy must
        // carry the same application id, and own activity tracking must then be off.
        waitUntil(() -> "step-tracker".equals(app.getLoggedInUser().getPreferredPhysicalActivityTrackingApplicationId()));
        assertEquals("step-tracker", app.getApiInterface().detailsUser(app.getSessionId()).execute().body()
                .getPreferredPhysicalActivityTrackingApplicationId());
        assertFalse(app.isOwnActivityTracking());
    }

    @Test
    public void usageEventsReachTheServerAndAreMarkedSent() {
        signUp("maria@example.org", "secret1");
        open();
        // Opening the screen is expected to record one view event. A count of one event with sent
        // set to true shows that it was uploaded and flagged afterwards.
        waitUntil(() -> app.getUiEventBox().query().equal(UiEvent_.sent, true).build().count() == 1);
        UiEvent event = app.getUiEventBox().getAll().get(0);
        assertEquals("Settings activity view", event.getEvent());
    }
}
