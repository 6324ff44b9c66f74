/*
 * Copies the content behind a Uri into a fresh file in the app's cache directory on a background
 * thread, then reports that file's path through a callback. The work starts as soon as the object
 * is built, and the Context given to the constructor is also the listener that receives the path.
 * The temp file is kept in a field so that onDestroy can delete it later. Copy errors are only
 * logged, so the reported path may point to an empty or partial file.
 */
package jp.gr.java_conf.tender.animviewer.Helper;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class CacheFileHelper {

    /**
     * onFinish is called on the copy thread, not on the UI thread, so implementers must switch
     * threads before touching views.
     */
    public interface CacheFileInterface{
        public void onFinish(String path);
    }

    LogHelper Logger=new LogHelper("CacheFileHelper");

    private Context mContext;
    private File tmpFile=null;

    public CacheFileHelper(Context context,Uri uri){
        mContext=context;

        CopyRunnable copyRunnable=new CopyRunnable();
        copyRunnable.mUri=uri;
        // The Context is cast to the listener, so it must implement CacheFileInterface; otherwise
        // the cast throws before any thread starts.
        copyRunnable.mListener=(CacheFileInterface) mContext;
        Thread thread=new Thread(copyRunnable);
        thread.start();
    }

    private File createTempFile(Context context) {
        try {
            // File.createTempFile picks a unique name starting with "fullscreen" inside
            // getCacheDir(). The result is kept in tmpFile so onDestroy can remove it.
            tmpFile = File.createTempFile("fullscreen", "",context.getCacheDir());
            return tmpFile;
        } catch (Exception e) {
            return null;
        }
    }

    public void onDestroy(){
        // tmpFile is null if creation failed or has not happened yet.
        if (tmpFile != null) tmpFile.delete();
    }


    /**
     * Streams the source in 1024-byte chunks into the temp file. It returns the temp path whatever
     * happens to the copy.
     */
    private String createTmp(Uri uri){
        Logger.Print("create TmpFile()");
        File tmp=createTempFile(mContext);

        try {
            ParcelFileDescriptor pfDescriptor = mContext.getContentResolver().openFileDescriptor(uri, "r");
            if (pfDescriptor != null) {
                FileDescriptor fd = pfDescriptor.getFileDescriptor();

                InputStream in = new FileInputStream(fd);  //input stream
                OutputStream out = new FileOutputStream(tmp);     /* out put stream here */
                byte[] buf = new byte[1024];		/* (or some other, suitable size for buffer) */
                int len;

                while ( ( len = in.read(buf) ) > 0 ) {
                    out.write( buf, 0 , len );
                }
                out.flush();
                in.close();
                out.close();
                pfDescriptor.close();

                Logger.Print("copy success!! ="+tmp.getPath());

            }else{
                Logger.Print("pfDescriptor null!!");
            }
        } catch (Exception e) {
            Logger.Print(e.getMessage());
        }
        return tmp.getPath();
    }

    /**
     * mUri and mListener are set by the constructor before the thread starts, and run() reads them
     * only on the worker thread.
     */
    class CopyRunnable implements Runnable {
        public CacheFileInterface mListener;
        public Uri mUri;
        @Override
        public void run() {
            String path=createTmp(mUri);
            mListener.onFinish(path);
        }
    }
}
