/*
 * Tests SettingsActivity and its PreferenceFragment, found in the R.id.settings container, on the
 * device StartApp.device() sets up. It checks which switches and lists are shown, and that both
 * home and back finish with the fadeout exit animation. It also checks that lacking a flash
 * disables the torch-only switches. Choosing a language is expected to store both the list index
 * and a language code, and to restart MainActivity in that language. The last test uses a French
 * configuration to check the list's preselection.
 */
package panda.app.digitaltorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        StartApp.device();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        // getFragmentManager is the framework manager, so the fragment must be attached there
        // under R.id.settings, or this returns null.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void showsTheSettingsAndClosesWithFadeOut() {
        SettingsActivity settings = open();
        PreferenceFragment fragment = fragment(settings);
        assertEquals("Settings", settings.getTitle().toString());
        // Each of these keys must be a SwitchPreference, or the cast throws. With a flash present,
        // each must be enabled.
        for (String key : new String[]{"keep", "keepOn", "autoOn"}) {
            assertTrue(((SwitchPreference) fragment.findPreference(key)).isEnabled());
        }
        assertTrue(fragment.findPreference("language1") instanceof ListPreference);

        // android.R.id.home is the action-bar up button. It is expected to finish with the fadeout
        // exit transition, just as back does below.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.fadeout, shadowOf(settings).getPendingTransitionExitAnimationResourceId());

        // A fresh activity is opened because the first one is already finishing.
        settings = open();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.fadeout, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withoutFlashTheTorchSwitchesAreDisabled() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        PreferenceFragment fragment = fragment(open());
        // keep concerns only the screen, so it stays enabled. keepOn and autoOn need the flash and
        // are expected to be disabled.
        assertTrue(fragment.findPreference("keep").isEnabled());
        assertFalse(fragment.findPreference("keepOn").isEnabled());
        assertFalse(fragment.findPreference("autoOn").isEnabled());
    }

    @Test
    public void keepSettingHoldsTheScreenOn() {
        MainActivityTest.set("keep", true);
        // keep is written before opening, so the settings screen itself is expected to hold the
        // screen on as MainActivity does.
        int flags = open().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void choosingALanguageBringsTheTorchScreenBackInIt() {
        SettingsActivity settings = open();
        ListPreference language = (ListPreference) fragment(settings).findPreference("language1");
        // With nothing chosen and the default test configuration, the list is expected to read
        // "1".
        assertEquals("1", language.getValue());

        // The listener is called directly, as a user's choice would trigger it. "4" is expected to
        // store the code "es" under language and the index under language1, and to update the
        // summary.
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "4");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("es", preferences.getString("language", null));
        assertEquals("4", preferences.getString("language1", null));
        assertEquals("Español", language.getSummary().toString());

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front instead of stacking
        // a new one above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building MainActivity from that intent shows the choice took effect: the title and off
        // label are expected in Spanish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Linterna Digital", main.getTitle().toString());
        assertEquals("APAGADA", ((TextView) main.findViewById(R.id.flashTxt)).getText().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void systemLanguageIsPreselectedWhenNoneIsChosen() {
        // With a French device and no language saved, the list is expected to preselect "5".
        ListPreference language = (ListPreference) fragment(open()).findPreference("language1");
        assertEquals("5", language.getValue());
    }
}
