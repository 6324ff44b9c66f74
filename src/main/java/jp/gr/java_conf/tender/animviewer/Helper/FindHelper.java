/*
 * Collects paths of gif, webp and png files on a background thread and tells a listener when the
 * scan is done. On Android Q and later it queries MediaStore for image and video rows sorted by
 * path and filters them by extension text. On older versions it lists only the top level of the
 * public Downloads, Pictures and DCIM folders and matches exact lowercase extensions. init clears
 * the shared list and starts the thread, and getImageList hands out that list only once isFinish
 * is true. The list and the flag are written on the worker thread and read by callers on other
 * threads.
 */
package jp.gr.java_conf.tender.animviewer.Helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tender.java_conf.gr.jp.uilib.Helper.BaseHelper;
import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class FindHelper extends BaseHelper {
    /**
     * Created on the first getInstance call and reused afterwards, so all callers share one file
     * list.
     */
    private static FindHelper instance;

    public interface FindInterface {
        public void onFinish();
    }

    private FindInterface mListener;
    private List<String> mFileList = new ArrayList<>();
    private Boolean isFinish = false;

    class FindRunnable implements Runnable {
        LogHelper logHelper = new LogHelper("FindThread");
        public FindInterface mListener;
        public Context context;

        @Override
        public void run() {
            logHelper.Print("Thread Start");
            isFinish = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = new String[]{MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA};
                String sortOrder = MediaStore.Files.FileColumns.DATA + " ASC";
                // The selection keeps rows whose media type is image OR video, and sortOrder
                // orders the results by their file path in ascending order.
                String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

                Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);
                // Images.Media.DATA names the same _data column as Files.FileColumns.DATA in the
                // projection.
                int pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String path = cursor.getString(pathCol);
                    // The cursor advances before filtering, so a row that fails checkSuffix is
                    // skipped without stopping the loop.
                    cursor.moveToNext();
                    Logger.Print("path="+path);
                    // checkSuffix matches the extension text anywhere in the path and only in
                    // all-lowercase or all-uppercase, so ".Gif" is not matched.
                    if (checkSuffix(path)) {
                        mFileList.add(path);
                    }
                }
                cursor.close();
            } else {
                // This branch compares the text after the last dot exactly, so "anim.GIF" is not
                // collected here, unlike in the MediaStore branch.
                String[] strSuffix = {"gif", "webp", "png"};
                mFileList.clear();
                getLocalPhotos(Environment.DIRECTORY_DOWNLOADS, strSuffix);
                getLocalPhotos(Environment.DIRECTORY_PICTURES, strSuffix);
                getLocalPhotos(Environment.DIRECTORY_DCIM, strSuffix);
            }
            // The flag is set before the callback, so a listener that calls getImageList in
            // onFinish receives the filled list.
            isFinish = true;
            if (mListener != null) {
                mListener.onFinish();
            }
            logHelper.Print("Thread End");
        }
    }

    public FindHelper() {
        setTag("FindHelper");
    }

    public static FindHelper getInstance() {
        if (null == instance) {
            instance = new FindHelper();
        }
        return instance;
    }

    private Boolean checkSuffix(String path) {
         if (path.contains(".gif") || path.contains(".GIF") || path.contains(".png") || path.contains(".PNG") || path.contains(".webp") || path.contains(".WEBP")) {
            return true;
        }
        return false;
    }

    /**
     * Subdirectories are skipped, and a missing folder or a null listing adds nothing. Matches go
     * into a local list first and are then appended to mFileList.
     */
    private void getLocalPhotos(String strPath, String[] strSuffix) {
        ArrayList<String> aryPath = new ArrayList<>();
        File folder = Environment.getExternalStoragePublicDirectory(strPath);
        if (!folder.exists()) {
            return;
        }
        File[] files = folder.listFiles(); // ここでファイルリストを取得
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String path = String.valueOf(files[i]);      // フルパス取得
            String name = String.valueOf(files[i].getName());      // ファイル名取得

            if (files[i].isDirectory()) {
                continue;
            } else {
                // For "anim.gif", fpos is 4 and sfx is "gif". For a name with no dot, sfx stays ""
                // and never matches.
                int fpos = name.lastIndexOf(".");
                String sfx = "";
                if (fpos != -1) {
                    sfx = name.substring(fpos + 1);
                }
                if (Arrays.asList(strSuffix).contains(sfx)) {   // 拡張子が指定リストに含まれるか判定
                    aryPath.add(path);
                }
            }
        }
        // 受け取ったファイルリストを追加
        for (String item : aryPath) {
            mFileList.add(item);
        }
    }

    /**
     * Each call starts a new thread, and earlier scans are not stopped. The listener is stored
     * here and is also passed to the runnable that calls it.
     */
    public void init(Context context, FindInterface listener) {
        mFileList.clear();
        mListener = listener;

        FindRunnable findRunnable = new FindRunnable();
        findRunnable.context = context;
        findRunnable.mListener = listener;
        Thread thread = new Thread(findRunnable);
        thread.start();
    }

    /**
     * Returns the live shared list itself, not a copy. Before a scan finishes, it returns a new
     * empty list.
     */
    public List<String> getImageList(){
        if( isFinish){
            return mFileList;
        }
        return new ArrayList<String>();
    }
}
