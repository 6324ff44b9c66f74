/*
 * Checks the rating prompt of the main screen through RateHelper. Extra calls to Boot raise the
 * launch count, and each new MainActivity may show the prompt. Whether the latest alert dialog is
 * kept or replaced tells whether a prompt appeared. Consent is set beforehand, so no consent
 * dialog hides the prompt.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;
import tender.java_conf.gr.jp.uilib.Helper.RateHelper;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Counts further launches, as each start of the app does; the test's own start was the first. */
    private MainActivity startAfterLaunches(int launches) {
        for (int i = 0; i < launches; i++) {
            // Each call counts one more launch without starting the app again.
            RateHelper.Boot(app);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Before
    public void consentAlreadyAnswered() {
        // Runs before each test, so only the rating prompt can open a dialog.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    @Test
    public void rateOpensTheStoreFromTheFifthLaunchAndEndsThePrompt() {
        // The test start plus three more make four launches, one short of the prompt.
        startAfterLaunches(3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The fifth launch shows the prompt, and its positive button opens the store page with a
        // VIEW intent.
        MainActivity fifth = startAfterLaunches(1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ConsentAndSettingsTest.answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(fifth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jp.gr.java_conf.tender.animviewer",
                store.getDataString());

        startAfterLaunches(1);
        // Rating stored the answer, so the sixth launch shows no new dialog and the latest one is
        // still the prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterAsksAgainAndNoThanksEndsThePrompt() {
        startAfterLaunches(4);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button stores nothing.
        ConsentAndSettingsTest.answerLatestDialog(DialogInterface.BUTTON_NEUTRAL);

        startAfterLaunches(1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A different instance proves that Later asked again on the sixth launch.
        assertNotSame(first, second);
        ConsentAndSettingsTest.answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);

        startAfterLaunches(1);
        // After No thanks, the seventh launch opens no dialog.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }
}
