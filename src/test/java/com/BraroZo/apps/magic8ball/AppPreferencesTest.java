/*
 * Robolectric tests of the settings screen, AppPreferences, reached through MainActivity's
 * settings icon. The helpers find a preference in the fragment tagged SETTINGS_FRAGMENT and tap
 * its row in the list. The tests check the music switch's summary and stored value against what a
 * new MainActivity plays. They also check that recreation leaves one settings fragment, that
 * share, rate and more-apps start their intents, that a language choice restarts MainActivity, and
 * that back goes through the rate-prompt count.
 */
package com.BraroZo.apps.magic8ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class AppPreferencesTest extends BehindCheckTest {

    /** Opens the settings as the user does: the settings icon on a launched MainActivity, which it finishes. */
    private AppPreferences openSettings() {
        // This launch counts once toward the rate prompt, which the back test relies on.
        ActivityController<MainActivity> main = launch();
        // android.R.id.home is the toolbar's navigation button, which shows the settings icon.
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is destroyed before the settings screen is built, so its teardown has
        // already run and later launches make new instances.
        main.destroy();
        // Building from the intent MainActivity started gives AppPreferences the same component
        // and extras that a real start would.
        return Robolectric.buildActivity(AppPreferences.class, settings).setup().get();
    }

    private Preference preference(AppPreferences settings, String key) {
        // Throws NullPointerException if no fragment has that tag; findPreference gives null for a
        // key it doesn't know.
        return ((AppPreferences.SettingsFragment) settings.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference(key);
    }

    /** A tap on the preference's row in the settings list. */
    private void tap(AppPreferences settings, String key) {
        Preference preference = preference(settings, key);
        ListView list = settings.findViewById(android.R.id.list);
        // Every row is scanned and each row whose item is the same Preference object is clicked;
        // if no row matches, nothing is clicked and no error is raised.
        for (int row = 0; row < list.getCount(); row++) {
            if (list.getItemAtPosition(row) == preference) {
                // A null view is allowed here; the row index is passed as both position and id.
                list.performItemClick(null, row, row);
            }
        }
    }

    private Intent startedBy(AppPreferences settings) {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void musicSwitchSummaryFollowsTogglesAndKeepsMainActivitySilent() {
        AppPreferences settings = openSettings();
        Preference music = preference(settings, "background_music");
        // Tapping a switch preference flips it. The summary moves to the disabled text and the
        // stored value becomes false; the default of true makes the check fail if nothing was
        // stored.
        assertEquals(settings.getString(R.string.pref_sync_music_summary_enabled), music.getSummary());
        tap(settings, "background_music");
        assertEquals(settings.getString(R.string.pref_sync_music_summary_Disabled), music.getSummary());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("background_music", true));

        // A new MainActivity reads the stored setting, so the static player must stay silent.
        launch();
        assertFalse(MainActivity.player.isPlaying());

        // Turning it back on makes the next launch play again.
        tap(settings, "background_music");
        assertEquals(settings.getString(R.string.pref_sync_music_summary_enabled), music.getSummary());
        launch();
        assertTrue(MainActivity.player.isPlaying());
    }

    @Test
    public void turningTheDeviceKeepsOneSettingsList() {
        // recreate() runs a configuration change; if the fragment were added again on restore, the
        // count below would be 2.
        AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().recreate().get();
        assertEquals(1, settings.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AppPreferences.SettingsFragment).count());
    }

    @Test
    public void tellFriendsRateAndMoreAppsStartTheirIntents() {
        AppPreferences settings = openSettings();
        tap(settings, "tell_friends");
        // Tell friends wraps the share intent in a chooser. The share text is the message, one
        // space, then the web store link.
        Intent chooser = startedBy(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.message) + " " + settings.getString(R.string.gplay_web_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Each tap starts one activity and it is read right away, so no earlier intent is left in
        // the queue to be mistaken for it.
        tap(settings, "rate_app");
        assertEquals(settings.getString(R.string.gplay_url), startedBy(settings).getDataString());
        tap(settings, "more_apps");
        assertEquals(settings.getString(R.string.gplay_store_profile), startedBy(settings).getDataString());
    }

    @Test
    public void choosingALanguageRestartsMainActivityWithItsAnswers() {
        AppPreferences settings = openSettings();
        List<String> english = answers(settings);
        tap(settings, "prefSyncLanguages");
        // Idling lets the language list dialog appear. Item 1 is the second entry. Idling again
        // lets the choice finish the settings screen.
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());

        // The restarted MainActivity is built from the intent that settings sent. Its answer must
        // come from the answers in the chosen language, not from the English list read before.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startedBy(settings)).setup().get();
        main.findViewById(R.id.ball_image).performClick();
        assertTrue(answers(main).contains(shownAnswer(main)));
        assertFalse(english.contains(shownAnswer(main)));
    }

    @Test
    public void backStartsMainActivityThroughTheRatePromptCount() {
        AppPreferences settings = openSettings();
        // Back starts MainActivity and finishes settings rather than going back to a MainActivity
        // that no longer exists.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedBy(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The settings' launch was counted with the first MainActivity's: the prompt comes three launches on.
        for (int launch = 1; launch <= 3; launch++) {
            // Trace: the count is 2 after the settings round trip, and the loop's launches make it
            // 3, 4, then 5, which prompts.
            assertEquals(launch == 3, launch().get().getFragmentManager().findFragmentByTag("RATE_IT") != null);
        }
    }
}
