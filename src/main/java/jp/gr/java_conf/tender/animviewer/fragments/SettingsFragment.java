/*
 * Builds the preference screen from XML and wires the "gdpr" entry to the ad consent form. The
 * entry appears only once a consent choice has been stored, and tapping it reopens the form
 * through a view-less AdMobHelper that records the new choice without loading any banner.
 */
package jp.gr.java_conf.tender.animviewer.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.AdMobHelper;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        final AdMobHelper adMobHelper = new AdMobHelper(getActivity(), getResources().getString(R.string.gcpr_id));
        // AdMobHelper reports every consent outcome through this listener without a null check, so
        // a listener must be set even though it ignores the events.
        adMobHelper.setListener(new AdMobHelper.AdMobInterface() {
            @Override
            public void onConsentInfoUpdatedFromEU() {
            }

            @Override
            public void onConsentInfoUpdatedFromNotEU() {
            }

            @Override
            public void onAdError() {
            }
        });

        Preference btn = findPreference("gdpr");
        Boolean bConsentForm = AdMobHelper.isConsentForm(getActivity());
        if (bConsentForm) {
            btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    adMobHelper.DispConsentFormNoAdLoad(getActivity());
                    // Returning false leaves the click unconsumed, so the default preference
                    // handling still runs.
                    return false;
                }
            });

        } else {
            btn.setVisible(false);
        }
    }
}
