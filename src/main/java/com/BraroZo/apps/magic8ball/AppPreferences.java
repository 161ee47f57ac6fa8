/*
 * Shows the settings screen: on first creation the activity adds a SettingsFragment, and the
 * fragment loads the preference XML and wires each entry. The music switch's summary comes from
 * the stored "background_music" value (default true), and a change listener keeps it in step. The
 * share, rate and more-apps entries each fire an intent. Changing the language entry finishes this
 * screen and starts MainActivity, whose onCreate reads the language preference. Pressing Back also
 * returns to MainActivity.
 */
package com.BraroZo.apps.magic8ball;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;

public class AppPreferences extends AppCompatActivity {

    public static String languageToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_activity);
        // A recreated activity gets its SettingsFragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }

        // Begin the transaction in the SettingsFragment
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment fills android.R.id.content, the activity's root view, and its tag lets
        // findFragmentByTag look it up later.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        fragmentTransaction.add(android.R.id.content, settingsFragment, "SETTINGS_FRAGMENT");
        fragmentTransaction.commit();
    }

    /**
     * Public and static, as the fragment manager requires of a fragment it may recreate; it reaches
     * its AppPreferences through getActivity().
     */
    @SuppressLint("ValidFragment")
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences must be inflated before any findPreference call below, or each
            // lookup returns null.
            addPreferencesFromResource(R.xml.app_preferences);

            boolean isSoundEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("background_music", true); //To grab the initial state of the switch
            SwitchPreference SoundSwitch = (SwitchPreference) findPreference("background_music");
            // The default of true must agree with the default MainActivity uses, or on a fresh
            // install the summary and the playback would disagree.
            if (isSoundEnabled) {
                SoundSwitch.setSummary(getResources().getString(R.string.pref_sync_music_summary_enabled));
            } else {
                SoundSwitch.setSummary(getResources().getString(R.string.pref_sync_music_summary_Disabled));
            }


            Preference iShare = findPreference("tell_friends");
            iShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The body is the message and the web link joined by one space, and
                    // createChooser makes the system show a picker each time rather than a saved
                    // default app.
                    Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
                    iShare.setType("text/plain");
                    iShare.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.subject));
                    iShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.message) + " " + getString(R.string.gplay_web_url));
                    startActivity(Intent.createChooser(iShare,
                            getString(R.string.share_via)));

                    // Returning true marks the click as handled.
                    return true;
                }
            });

            Preference Rate = findPreference("rate_app");
            Rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent iRate = new Intent(Intent.ACTION_VIEW);
                    iRate.setData(Uri.parse(getString(R.string.gplay_url)));
                    startActivity(iRate);
                    return true;
                }
            });


            Preference MoreApps = findPreference("more_apps");
            MoreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent iMore = new Intent(Intent.ACTION_VIEW);
                    iMore.setData(Uri.parse(getString(R.string.gplay_store_profile)));
                    startActivity(iMore);

                    return true;
                }
            });



            // Looks up the same switch again, and the null check guards only this listener.
            final SwitchPreference musicSwitch = (SwitchPreference) findPreference("background_music");
            if (musicSwitch != null) {
                musicSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object isMusicOnObject) {
                        // For a SwitchPreference the new value is a Boolean holding the state it
                        // is about to take, so the summary follows that value before it is saved.
                        boolean isMusicOn = (Boolean) isMusicOnObject;

                        if (isMusicOn){
                            musicSwitch.setSummary(getResources().getString(R.string.pref_sync_music_summary_enabled));
                        }else
                        {
                            musicSwitch.setSummary(getResources().getString(R.string.pref_sync_music_summary_Disabled));
                        }


                        // Returning true lets the switch store the new value, while false would
                        // reject the change.
                        return true;
                    }
                });
            }



            Preference PrefLang = findPreference("prefSyncLanguages");
            PrefLang.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Finishing first takes the settings screen off the back stack, and the new
                    // MainActivity applies the chosen locale in its onCreate.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    return true;
                }
            });
        }


        }


    @Override
    public void onBackPressed() {
        // MainActivity finished itself when it opened this screen, so Back starts a new one, calls
        // RateItDialogFragment.show, then closes this screen.
        startActivity(new Intent(this, MainActivity.class));
        RateItDialogFragment.show(this, getFragmentManager());
        finish();

    }
}
