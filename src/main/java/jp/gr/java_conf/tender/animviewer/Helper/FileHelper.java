/*
 * Static file helpers built around one working folder, APP_WORK, which is the app-specific
 * external DCIM directory. Callers can copy a content Uri into that folder, open streams or File
 * objects on names inside it, copy between two files, and clear it with Vacuum. The folder comes
 * from MyApplication.getInstance(), so these helpers need the Application's onCreate to have run.
 * Most methods return null or false on failure; copy and getInputStream throw IOException instead.
 */
package jp.gr.java_conf.tender.animviewer.Helper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.gr.java_conf.tender.animviewer.MyApplication;

public class FileHelper {


    public enum FolderType {
        APP_WORK
    }

    public static String getFolderPath(FolderType type) {
        return getFolder(type).getAbsolutePath();
    }


    /**
     * Only APP_WORK is mapped, and any other value yields null. getExternalFilesDir itself can
     * return null when shared storage is unavailable.
     */
    private static File getFolder(FolderType type) {
        if (type == FolderType.APP_WORK) {
            return MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        }
        return null;
    }

    public static void Mkdir(String dstPath){
        File dir= new File(dstPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    public static File OpenFile(String dstFile, FolderType type){
        File folder=getFolder(type);
        File file=null;
        try{
            file=new File(folder, dstFile);
        }catch(Exception e){
            return null;
        }
        return file;
    }

    /**
     * Both streams are closed either way; returns false when the copy failed.
     */
    public static boolean saveBinFile(Uri srcUri,String dstFile,FolderType type){
        // If getFileOutputStream returns null, try-with-resources skips closing it, and the first
        // write throws an exception that is caught, so the method returns false.
        try (InputStream input = getInputStream(srcUri);
             FileOutputStream output = getFileOutputStream(dstFile, type)) {
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            System.out.println("Done!");
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static InputStream getInputStream(Uri uri) throws IOException {
        return MyApplication.getInstance().getContentResolver().openInputStream(uri);
    }

    /**
     * Opening a FileOutputStream creates the file or truncates an existing one. Any exception is
     * turned into a null result.
     */
    public static FileOutputStream getFileOutputStream(String dstFile, FolderType type) {
        File folder = getFolder(type);
        FileOutputStream fos;
        try {
            File file = new File(folder, dstFile);
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            return null;
        }
        return fos;
    }

    /**
     * This mirrors getFileOutputStream for reading. A file that is missing or unreadable yields
     * null rather than an exception.
     */
    public static FileInputStream getFileInputStream(String srcFile, FolderType type) {
        File folder = getFolder(type);
        FileInputStream fis;
        try {
            File file = new File(folder, srcFile);
            fis = new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
        return fis;
    }

    /**
     * The nested try/finally blocks close out before in. They also close in when opening dst
     * throws.
     */
    public static void copy(final File src, final File dst) throws IOException {
        final InputStream in = new FileInputStream(src);
        try {
            final OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                final byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Handles one level only. Every plain file in the folder is deleted, and a subdirectory is
     * deleted only when its listing is empty, so directories that still hold files are kept.
     */
    public static void Vacuum(FileHelper.FolderType type){
        File list[]=getFolder(type).listFiles();
        for(File fp:list){
            if(fp.isDirectory()){
                if(getFolderSearch(fp.getAbsolutePath()).isEmpty()){
                    fp.delete();
                }
            }else{
                fp.delete();
            }
        }
    }
    /**
     * Returns the path of the first entry, or "" when the directory has no entries. Vacuum uses it
     * only as an emptiness test.
     */
    private static String getFolderSearch(String path){
        File file=new File(path);
        File list[]=file.listFiles();
        if(list.length>0){
            return list[0].getAbsolutePath();
        }else{
            return "";
        }
    }
}
