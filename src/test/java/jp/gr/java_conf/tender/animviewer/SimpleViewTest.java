/*
 * Checks how images reach the full screen view. The main screen's simple view button asks for the
 * read permission, then opens a document picker whose result starts FullScreenActivity. Images
 * sent in with VIEW or SEND intents are copied into the cache and shown with the drawable class
 * for their type. The tests deliver results by hand through Robolectric's shadow activity and wait
 * on background loading with TestImages.waitUntil.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import jp.gr.java_conf.tender.animviewer.activitys.FullScreenActivity;
import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SimpleViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void simpleViewAsksForPermissionThenPicksAndOpensTheFullScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        View button = main.findViewById(R.id.simpleViewBtn);

        button.performClick();
        // The click disables the button and asks for the permission without opening the picker.
        assertFalse(button.isEnabled());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_OPEN_DOCUMENT, shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1 is also the code the picker uses, and the grant must be delivered by
        // hand.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picker allows only these three types, in this order.
        assertArrayEquals(new String[]{"image/png", "image/webp", "image/gif"},
                picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertEquals(1, picker.requestCode);
        // Clearing the recorded starts makes the cancel check below see only what the cancel
        // itself starts.
        shadow.clearNextStartedActivities();

        // A cancelled pick carries null data and starts nothing.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.parse("content://" + TestImages.AUTHORITY + "/picked.gif");
        // An OK result forwards the picked URI unchanged as the data of the full screen intent.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent full = shadow.getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(picked, full.getData());

        // The system may recreate the main screen while the picker is open.
        ShadowActivity recreated = shadowOf(controller.recreate().get());
        // The recreated instance must still turn the same result into a full screen start.
        recreated.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, recreated.getNextStartedActivity().getData());
    }

    @Test
    public void aFileLinkWithNoTypeDoesNotCrash() throws Exception {
        File source = TestImages.copy("gif", new File(app.getFilesDir(), "other-app"), "linked.gif");
        // This is a file URI with no MIME type set on the intent. The test passes if loading ends
        // with the progress bar hidden.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(source));
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        TestImages.waitUntil(() -> full.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void viewedOrSharedImagesAreCopiedAndShownWithTheirTypesDrawable() throws Exception {
        // Each row gives the image type, the intent action and the drawable class expected for
        // that type.
        Object[][] cases = {
                {"png", Intent.ACTION_VIEW, APNGDrawable.class},
                {"gif", Intent.ACTION_SEND, GifDrawable.class},
                {"webp", Intent.ACTION_VIEW, WebPDrawable.class},
        };
        for (Object[] c : cases) {
            File source = TestImages.copy((String) c[0], new File(app.getFilesDir(), "other-app"), "shared." + c[0]);
            Uri uri = TestImages.provide(source);
            Intent intent = new Intent((String) c[1]);
            // SEND carries the image as EXTRA_STREAM, and VIEW carries it as the intent data.
            if (Intent.ACTION_SEND.equals(c[1])) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.setData(uri);
            }
            FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
            ImageView view = full.findViewById(R.id.testView);

            TestImages.waitUntil(() -> view.getDrawable() != null);
            Drawable drawable = view.getDrawable();
            assertEquals(c[2], drawable.getClass());
            // The intrinsic width must match the 4-pixel width of the test images.
            assertEquals(4, drawable.getIntrinsicWidth());
            assertEquals(View.INVISIBLE, full.findViewById(R.id.progressbar).getVisibility());
            // Exactly one cache file starting with "fullscreen" must hold the same bytes as the
            // source.
            File[] copies = app.getCacheDir().listFiles((dir, name) -> name.startsWith("fullscreen"));
            assertEquals(1, copies.length);
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copies[0].toPath()));
            // Deleting the copy keeps the count at one for the next case.
            copies[0].delete();

            // The up button finishes the full screen view.
            shadowOf(full).clickMenuItem(android.R.id.home);
            assertTrue(full.isFinishing());
        }
    }
}
