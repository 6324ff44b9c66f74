/*
 * Gives the tests real image files and content providers. copy places a resource image in a
 * folder, and provide registers Provider so the app can open that file through a content URI.
 * media registers MediaProvider under the media store authority, with a table of chosen rows.
 * waitUntil lets the app's background work finish while the test polls on the main looper.
 */
package jp.gr.java_conf.tender.animviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The tiny animated images under test resources, and another app's document provider for them. */
public class TestImages {
    static final String AUTHORITY = "test.images";

    /** Copies images/anim.{extension} to dir/name and returns the new file. */
    static File copy(String extension, File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // Files.copy fails if the target already exists, so callers pick new names or delete
        // earlier copies.
        try (InputStream in = TestImages.class.getResourceAsStream("/images/anim." + extension)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** A content URI that the provider below serves from the given file. */
    static Uri provide(File file) {
        Robolectric.setupContentProvider(Provider.class, AUTHORITY);
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, and each round runs what worker threads
        // posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Android's media provider, answering from a table of the files that a test made. */
    static MediaProvider media(Object[]... rows) {
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, (String) row[0]);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, (Integer) row[1]);
            // Each call sets up a new provider whose onCreate makes a new table, so rows from
            // earlier calls are gone.
            provider.database.insert("files", null, values);
        }
        return provider;
    }

    public static class MediaProvider extends Provider {
        SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database. mime_type is never filled by media, so it
            // stays null.
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE files (_data TEXT, media_type INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, so every media store query reads this one table with the
            // caller's projection, filter and sort order.
            return database.query("files", projection, selection, args, null, null, sortOrder);
        }
    }

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            String path = uri.getPath();
            // The MIME type comes from the extension, so a.webp gives image/webp.
            return "image/" + path.substring(path.lastIndexOf('.') + 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any mode containing w opens the file for writing and creates it. Other modes open it
            // read-only, so a missing file throws FileNotFoundException.
            int access = mode.contains("w") ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    : ParcelFileDescriptor.MODE_READ_ONLY;
            return ParcelFileDescriptor.open(new File(uri.getPath()), access);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // This and the methods below are required by ContentProvider and do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
