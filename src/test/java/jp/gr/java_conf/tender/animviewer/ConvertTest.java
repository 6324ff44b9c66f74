/*
 * Checks the image conversions of the convert screen from end to end. A button opens a document
 * picker for one source type, the chosen file is converted on a worker thread, and a
 * create-document dialog then asks where to save the result. A content provider from TestImages
 * serves both the source and the saved file from a folder named other-app. Each result is checked
 * by its file signature and by comparing its top-left pixels with the source.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.gr.java_conf.tender.animviewer.activitys.ConvertActivity;
import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File otherApp = new File(app.getFilesDir(), "other-app");

    /** Taps the button, picks the source, answers the save dialog and returns the saved document. */
    private File convert(ConvertActivity activity, int buttonId, String sourceType, String outputType) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertArrayEquals(new String[]{"image/" + sourceType}, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        // receiveResult finds the pending request by its intent and hands back a content URI for
        // the copied source.
        File source = TestImages.copy(sourceType, otherApp, "source." + sourceType);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestImages.provide(source)));
        // The conversion runs on its own thread, which then opens the save dialog.
        TestImages.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && Intent.ACTION_CREATE_DOCUMENT.equals(shadow.peekNextStartedActivityForResult().intent.getAction()));
        Intent save = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/" + outputType, save.getType());
        // The suggested name is fourteen digits, then a dot and the output extension.
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE).matches("\\d{14}\\." + outputType));

        File document = new File(otherApp, "saved." + outputType);
        // The converted image is written through this URI into the document file, which
        // assertFirstFrame then reads.
        shadow.receiveResult(save, Activity.RESULT_OK, new Intent().setData(TestImages.provide(document)));
        assertFirstFrame(source, document);
        // Deleting the source lets a later call copy the same type again, since Files.copy fails
        // on an existing file.
        source.delete();
        return document;
    }

    /**
     * Compares the 16 ARGB pixels of the top-left 4 by 4 square, with a row stride of 4. Both
     * images must therefore be at least 4 pixels wide and high.
     */
    private static void assertFirstFrame(File source, File document) {
        Bitmap expected = BitmapFactory.decodeFile(source.getPath());
        Bitmap actual = BitmapFactory.decodeFile(document.getPath());
        int[] expectedPixels = new int[16];
        int[] actualPixels = new int[16];
        expected.getPixels(expectedPixels, 0, 4, 0, 0, 4, 4);
        actual.getPixels(actualPixels, 0, 4, 0, 0, 4, 4);
        assertArrayEquals(expectedPixels, actualPixels);
    }

    private static String signature(File file, int length) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), 0, length, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void pngBecomesAGifSavedWhereTheUserChooses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.convertBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), intent.getComponent().getClassName());

        ConvertActivity activity = Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();
        File gif = convert(activity, R.id.pngTogifBtn, "png", "gif");
        // The first six bytes must be the GIF89a header.
        assertEquals("GIF89a", signature(gif, 6));
    }

    @Test
    public void gifAndWebpBecomePngs() throws Exception {
        ConvertActivity activity = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        // Both results must start with the four-byte PNG signature.
        assertEquals("\u0089PNG", signature(convert(activity, R.id.giftopngBtn, "gif", "png"), 4));
        assertEquals("\u0089PNG", signature(convert(activity, R.id.webptopngBtn, "webp", "png"), 4));
    }

    @Test
    public void aSourceThatCannotBeReadOpensNoSaveDialog() throws Exception {
        ConvertActivity activity = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.pngTogifBtn).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TestImages.provide(new File(otherApp, "gone.png"))));
        // The worker thread gets a second to fail before the looper runs. The picker request was
        // already removed two lines up, so null means no save dialog was started.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivityForResult());
    }
}
