/*
 * Hosts a preference screen built from the settings XML resource, whose "rate" entry opens
 * RateDialog over it.
 */
package com.braranix.wifithief.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.ui.dialog.RateDialog;

import com.braranix.wifithief.R;

/**
 * Settings screen, opened from MainActivity's options menu.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a first creation, because after a recreate the fragment
        // manager restores SettingsFragment itself and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
            // findPreference returns null when no preference has the "rate" key, so this line
            // needs that key in the settings XML.
            findPreference("rate").setOnPreferenceClickListener(preference -> {
                new RateDialog().show(getParentFragmentManager(), "");
                return true;
            });
        }
    }
}
