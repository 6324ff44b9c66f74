/*
 * Checks that the app starts with MyApplication as its application class and that its static
 * preferences are ready. It also checks that the main screen contains the simple view, gallery and
 * settings buttons and the banner view.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndOpensTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.getSharedPreferences());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.simpleViewBtn, R.id.photoGalleryBtn, R.id.settingBtn, R.id.adView}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
