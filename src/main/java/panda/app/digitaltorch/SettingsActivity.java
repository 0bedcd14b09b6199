/*
 * Settings screen whose fragment loads the preference XML, applies the stored language code to the
 * resource configuration, and greys out the keepOn and autoOn switches when the device has no
 * camera flash. The language list stores the digits 1 to 6. Its change listener maps them to en,
 * fa, ar, es, fr and tr, saves the code under language, then restarts MainActivity with a fade. A
 * shared-preference listener keeps a list's summary equal to its chosen entry. The activity
 * applies keep-screen-on from the keep preference on resume and fades out when leaving.
 */
package panda.app.digitaltorch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Default preferences: set in onCreate and read in onResume, which runs after it.
     */
    SharedPreferences preferences;

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

        PreferenceManager preferenceManager;
        ListPreference languagePreference;
        SharedPreferences sharedPreferences;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The stored language code is compared case-insensitively; if none is saved or the
            // code is unknown, the configuration is left as it is.
            Configuration config = getResources().getConfiguration();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if ("en".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = Locale.ENGLISH;
                config.setLayoutDirection(new Locale("en"));
            } else if ("fa".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = new Locale("fa");
                config.setLayoutDirection(new Locale("fa"));
            } else if ("ar".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = new Locale("ar");
                config.setLayoutDirection(new Locale("ar"));
            } else if ("es".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = new Locale("es");
                config.setLayoutDirection(new Locale("es"));
            } else if ("fr".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = Locale.FRENCH;
                config.setLayoutDirection(new Locale("fr"));
            } else if ("tr".equalsIgnoreCase(sharedPreferences.getString("language", null))) {
                config.locale = new Locale("tr");
                config.setLayoutDirection(new Locale("tr"));
            }
            getActivity().setTitle(getString(R.string.settings_title));
            addPreferencesFromResource(R.xml.settings);
            preferenceManager = getPreferenceManager();
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            // hasSystemFeature reports whether the device declares a camera flash. The two
            // switches are disabled rather than removed, and the casts require both keys to be
            // switch preferences in the settings XML.
            boolean hasFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!hasFlash) {
                SwitchPreference keepOn = (SwitchPreference) findPreference("keepOn");
                keepOn.setEnabled(false);
                SwitchPreference autoOn = (SwitchPreference) findPreference("autoOn");
                autoOn.setEnabled(false);
            }
            languagePreference = (ListPreference) preferenceManager.findPreference("language1");
            if (languagePreference != null) {
                // Preselection happens only while no language code is saved; after that, the list
                // keeps its own stored digit.
                if (sharedPreferences.getString("language", null) == null) {
                    // No language chosen yet: preselect the system language
                    switch (Resources.getSystem().getConfiguration().locale.getLanguage()) {
                        case "fa":
                            languagePreference.setValue("2");
                            break;
                        case "ar":
                            languagePreference.setValue("3");
                            break;
                        case "es":
                            languagePreference.setValue("4");
                            break;
                        case "fr":
                            languagePreference.setValue("5");
                            break;
                        case "tr":
                            languagePreference.setValue("6");
                            break;
                        // Any system language other than the five listed falls back to English,
                        // digit 1.
                        default:
                            languagePreference.setValue("1");
                            break;

                    }
                    languagePreference.setOnPreferenceChangeListener(this);
                }
                // Change handler: a pick of "3", for example, parses to 3, saves "ar" under
                // language, sets the list to "3" and restarts MainActivity.
                languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // parseInt throws on a value that is not a digit string, so every entry
                        // value in the list must be numeric.
                        int valueInt = Integer.parseInt((String) o);
                        Configuration config = getResources().getConfiguration();
                        if (valueInt == 1) {
                            sharedPreferences.edit().putString("language", "en").apply();
                            config.locale = Locale.ENGLISH;
                            languagePreference.setValue("1");
                        } else if (valueInt == 2) {
                            config.locale = new Locale("fa");
                            sharedPreferences.edit().putString("language", "fa").apply();
                            languagePreference.setValue("2");
                            config.setLayoutDirection(new Locale("fa"));
                        } else if (valueInt == 3) {
                            config.locale = new Locale("ar");
                            sharedPreferences.edit().putString("language", "ar").apply();
                            languagePreference.setValue("3");
                        } else if (valueInt == 4) {
                            config.locale = new Locale("es");
                            sharedPreferences.edit().putString("language", "es").apply();
                            languagePreference.setValue("4");
                        } else if (valueInt == 5) {
                            config.locale = new Locale("fr");
                            sharedPreferences.edit().putString("language", "fr").apply();
                            languagePreference.setValue("5");
                        } else if (valueInt == 6) {
                            config.locale = new Locale("tr");
                            sharedPreferences.edit().putString("language", "tr").apply();
                            languagePreference.setValue("6");
                        }
                        // CLEAR_TOP brings an existing MainActivity to the front and removes the
                        // activities above it, including this settings screen.
                        Intent i = new Intent();
                        i.setClass(getActivity(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.stay);
                        // Returning false tells the ListPreference not to store the new value
                        // itself; the setValue calls above have already done so.
                        return false;
                    }
                });
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            Preference preference = findPreference(key);
            if (preference != null) {
                // Switch values are booleans, and getString on a boolean key throws
                // ClassCastException, so switches are skipped.
                if (!(preference instanceof SwitchPreference)) {
                    String value = sharedPreferences.getString(preference.getKey(), "");
                    if (preference instanceof ListPreference) {
                        ListPreference listPreference = (ListPreference) preference;
                        // A stored value that is not among the list's values gives -1, and the
                        // summary stays as it was. For example, if value "2" sits at index 1, the
                        // second entry becomes the summary.
                        int prefIndex = listPreference.findIndexOfValue(value);
                        if (prefIndex >= 0) {
                            listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preferences != null) {
            // Read on every resume, so a change to keep made elsewhere takes effect on return; the
            // default false clears the flag.
            boolean keepScreenOn = preferences.getBoolean("keep", false);
            if (keepScreenOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home arrow closes the screen the same way back does, with the same fade-out.
            finish();
            overridePendingTransition(R.anim.stay, R.anim.fadeout);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Because finish is overridden, any path that finishes this screen plays the stay/fadeout
        // pair.
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.fadeout);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the default handling, then applies the fade-out transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.fadeout);
    }
}
