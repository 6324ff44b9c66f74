/*
 * Checks the ad consent flow of the main and settings screens. A consent dialog opens while no
 * answer is stored, and the answer decides whether the banner request carries the AdMob "npa"
 * extra. Once an answer exists, the settings screen offers a "gdpr" entry that reopens the dialog.
 * Answers are given by clicking buttons on the latest alert dialog, and the stored result is read
 * back from the "AdSettings" preferences.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;
import jp.gr.java_conf.tender.animviewer.activitys.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndSettingsTest {

    /**
     * Clicks a button of the most recent dialog, then runs the main looper so that work posted by
     * the click has finished before the caller asserts. RateTest uses it too.
     */
    static void answerLatestDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdRequest bannerRequest(Activity activity) {
        // Null while the banner has not been asked to load.
        return ((AdView) activity.findViewById(R.id.adView)).getLastRequest();
    }

    private static Preference gdprEntry(SettingsActivity activity) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        return fragment.findPreference("gdpr");
    }

    @Test
    public void nonPersonalizedAnswerSendsNpaNowAndOnTheNextStart() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unknown consent: the form is shown and no banner is requested before the answer.
        assertNull(bannerRequest(first));
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // The non-personalized answer adds "npa" = "1" to the AdMob extras of the request made
        // right after the answer.
        assertEquals("1", bannerRequest(first).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // No dialog is answered here, so this request can only rely on the answer stored by the
        // first screen.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1", bannerRequest(next).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void personalizedAnswerSendsAPlainRequest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(bannerRequest(main));
        // A personalized answer makes a request with no AdMob extras bundle at all.
        assertNull(bannerRequest(main).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void settingsShowTheConsentEntryOnlyAfterAnAnswerAndReopenTheForm() {
        SettingsActivity before = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Built before any answer exists, so the entry is hidden.
        assertFalse(gdprEntry(before).isVisible());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.settingBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference gdpr = gdprEntry(settings);
        assertTrue(gdpr.isVisible());
        gdpr.performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        SharedPreferences adSettings = RuntimeEnvironment.getApplication().getSharedPreferences("AdSettings", 0);
        // Each default is the opposite of the expected value, so a passing check proves that the
        // answer was written.
        assertFalse(adSettings.getBoolean("Personalized", true));
        assertTrue(adSettings.getBoolean("isConsentForm", false));

        // The up button of the action bar finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
