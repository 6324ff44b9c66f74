/*
 * Checks the gallery screens and the image scanner. Images registered in the media provider from
 * TestImages are found by FindHelper and shown twelve to a page in a grid with page buttons. Each
 * one opens in a full screen view whose arrow buttons move through the whole found list. Each
 * image type must reach its matching animated drawable class. Two scans check which files are kept
 * from the media store and, before Android 10, from public folders.
 */
package jp.gr.java_conf.tender.animviewer;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gr.java_conf.tender.animviewer.Helper.FindHelper;
import jp.gr.java_conf.tender.animviewer.activitys.FullScreenActivity;
import jp.gr.java_conf.tender.animviewer.activitys.GalleryActivity;
import jp.gr.java_conf.tender.animviewer.activitys.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String[] TYPES = {"gif", "png", "webp"};
    /**
     * Matches TYPES by index, so the type at i is expected to show as DRAWABLES[i]; for example,
     * index 1 pairs png with APNGDrawable.
     */
    private static final Class<?>[] DRAWABLES = {GifDrawable.class, APNGDrawable.class, WebPDrawable.class};
    private final Application app = RuntimeEnvironment.getApplication();
    private final File pictures = new File(app.getFilesDir(), "Pictures");

    /** Thirteen images on the device, img00.gif to img12.gif, in turn gif, png and webp. */
    private List<String> thirteenImages() throws Exception {
        List<Object[]> rows = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // The type cycles by i % 3, so img12 is a gif and img01 a png. Every file is a real
            // copy of a test image, and every row is marked as an image.
            String path = TestImages.copy(TYPES[i % 3], pictures, String.format("img%02d.%s", i, TYPES[i % 3])).getPath();
            rows.add(new Object[]{path, MEDIA_TYPE_IMAGE});
            paths.add(path);
        }
        TestImages.media(rows.toArray(new Object[0][]));
        return paths;
    }

    private GalleryActivity openGalleryFromTheMainScreen() {
        // The permission is granted before the gallery starts, so these tests skip the request
        // that the first test drives by hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.photoGalleryBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void foundImagesShowTwelveAPageAfterThePermissionIsGranted() throws Exception {
        thirteenImages();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Without the read permission, the gallery asks for it with request code 999 and fills no
        // adapter.
        assertEquals(999, shadowOf(gallery).getLastRequestedPermission().requestCode);
        GridView grid = gallery.findViewById(R.id.gridview_id);
        assertNull(grid.getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer the request itself, so the test calls the result callback
        // with the same code.
        gallery.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The ad row shows once the found images reach the screen.
        TestImages.waitUntil(() -> visibility(gallery, R.id.adslayout) == View.VISIBLE);
        // Thirteen images make a first page of 12, with only the right button shown.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(View.INVISIBLE, visibility(gallery, R.id.leftBtn));
        assertEquals(View.VISIBLE, visibility(gallery, R.id.rightBtn));
        // Measuring and laying out at 480 by 2000 pixels makes the grid create the cell views that
        // the loop below reads.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        assertEquals(4, grid.getNumColumns());
        for (int i = 0; i < 3; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.imageview);
            // The first cells keep the media store order, so cell i shows type TYPES[i].
            assertEquals(DRAWABLES[i], cell.getDrawable().getClass());
        }

        gallery.findViewById(R.id.rightBtn).performClick();
        // The second page holds the one remaining image, 13 - 12.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(gallery, R.id.leftBtn));
        assertEquals(View.INVISIBLE, visibility(gallery, R.id.rightBtn));
    }

    @Test
    public void nothingFoundHidesTheAdRowAndSaysSo() throws Exception {
        TestImages.media();
        GalleryActivity gallery = openGalleryFromTheMainScreen();
        TextView message = gallery.findViewById(R.id.emptyTextView);
        // The message is filled later, so the test waits for any text.
        TestImages.waitUntil(() -> message.getText().length() > 0);
        assertEquals("No image found. Save the image to your device  ", message.getText().toString());
        assertEquals(View.INVISIBLE, visibility(gallery, R.id.adslayout));
    }

    @Test
    public void aCellOpensTheFullScreenWhoseButtonsWalkTheWholeList() throws Exception {
        List<String> paths = thirteenImages();
        GalleryActivity gallery = openGalleryFromTheMainScreen();
        GridView grid = gallery.findViewById(R.id.gridview_id);
        TestImages.waitUntil(() -> visibility(gallery, R.id.adslayout) == View.VISIBLE);
        gallery.findViewById(R.id.rightBtn).performClick();

        // On page two, cell 0 is position 12 of the whole list, img12.gif, and the intent carries
        // both its path and that position.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(paths.get(12), intent.getStringExtra("path"));
        assertEquals(12, intent.getIntExtra("position", -1));

        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.testView);
        // 12 % 3 = 0, so it is a gif, and at the end of the list the right button is hidden.
        assertEquals(DRAWABLES[0], image.getDrawable().getClass());
        assertEquals(View.INVISIBLE, visibility(full, R.id.fab_right));
        for (int position = 11; position >= 0; position--) {
            assertEquals(View.VISIBLE, visibility(full, R.id.fab_left));
            full.findViewById(R.id.fab_left).performClick();
            // Each left click moves one step toward the start, so the drawable follows
            // DRAWABLES[position % 3]; position 11, for example, is a webp.
            assertEquals(DRAWABLES[position % 3], image.getDrawable().getClass());
        }
        assertEquals(View.INVISIBLE, visibility(full, R.id.fab_left));
        assertEquals(View.VISIBLE, visibility(full, R.id.fab_right));
        full.findViewById(R.id.fab_right).performClick();
        // At position 0 the left button hides, and one right click reaches position 1, a png.
        assertEquals(DRAWABLES[1], image.getDrawable().getClass());
    }

    /** Runs a scan and waits for its end. */
    private List<String> scan() throws Exception {
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] finished = {false};
        FindHelper.getInstance().init(app, () -> finished[0] = true);
        TestImages.waitUntil(() -> finished[0]);
        return FindHelper.getInstance().getImageList();
    }

    @Test
    public void mediaStoreScanKeepsImagesOfTheThreeTypes() throws Exception {
        // The expected list shows what the scan keeps. b.PNG passes despite its upper-case
        // extension, and d.webp despite its video media type. c.jpg, e.mp4 and folder.png with
        // media type none are left out, and the kept paths stay in insertion order.
        TestImages.media(
                new Object[]{"/sdcard/DCIM/a.gif", MEDIA_TYPE_IMAGE},
                new Object[]{"/sdcard/DCIM/b.PNG", MEDIA_TYPE_IMAGE},
                new Object[]{"/sdcard/DCIM/c.jpg", MEDIA_TYPE_IMAGE},
                new Object[]{"/sdcard/Movies/d.webp", MEDIA_TYPE_VIDEO},
                new Object[]{"/sdcard/Movies/e.mp4", MEDIA_TYPE_VIDEO},
                new Object[]{"/sdcard/folder.png", MEDIA_TYPE_NONE});
        assertEquals(Arrays.asList("/sdcard/DCIM/a.gif", "/sdcard/DCIM/b.PNG", "/sdcard/Movies/d.webp"), scan());
    }

    @Test
    public void folderScanBeforeAndroid10KeepsFilesOfTheThreeTypes() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is restored in finally to keep the change from reaching
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // All three files hold gif bytes, so only the name decides; b.jpg and noSuffix are
            // left out.
            for (String name : new String[]{"a.gif", "b.jpg", "noSuffix"}) {
                TestImages.copy("gif", download, name);
            }
            // A directory named like a png must be skipped too.
            new File(download, "folder.png").mkdirs();
            TestImages.copy("webp", dcim, "c.webp");
            // Downloads comes before DCIM in the expected order.
            assertEquals(Arrays.asList(new File(download, "a.gif").getPath(), new File(dcim, "c.webp").getPath()), scan());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
