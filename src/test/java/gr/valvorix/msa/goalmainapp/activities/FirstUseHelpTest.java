/*
 * Checks the first-use help panel of the coins and games screens across repeated visits. It opens
 * a screen three times: help hides the panel for that visit only, dismiss hides it for good, and
 * the third visit shows it stays hidden.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.app.Activity;
import android.view.View;

import gr.valvorix.msa.goalmainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirstUseHelpTest extends GoalDataTestCase {

    /**
     * The order matters: the help button must come first, because a dismiss is remembered and
     * would leave nothing to show on the second visit.
     */
    private void helpOn(Class<? extends Activity> screen, int layout, int help, int dismiss) {
        Activity visit = Robolectric.buildActivity(screen).setup().get();
        assertEquals(View.VISIBLE, visit.findViewById(layout).getVisibility());
        visit.findViewById(help).performClick();
        assertEquals(View.GONE, visit.findViewById(layout).getVisibility());

        visit = Robolectric.buildActivity(screen).setup().get();
        assertEquals(View.VISIBLE, visit.findViewById(layout).getVisibility());
        visit.findViewById(dismiss).performClick();
        assertEquals(View.GONE, visit.findViewById(layout).getVisibility());

        visit = Robolectric.buildActivity(screen).setup().get();
        assertEquals(View.GONE, visit.findViewById(layout).getVisibility());
    }

    @Test
    public void dismissIsRememberedAndHelpHidesItForThisVisit() {
        signUp("maria@example.org", "secret1");
        helpOn(CoinsActivity.class, R.id.coins_help_layout, R.id.coins_help_button, R.id.coins_dismiss_button);
        helpOn(GamesActivity.class, R.id.games_help_layout, R.id.games_help_button, R.id.games_dismiss_button);
    }
}
