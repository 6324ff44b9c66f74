/*
 * Converts one picked image into another format and lets the user save the result. Each button
 * opens the document picker for one MIME type. onActivityResult maps the returned request code to
 * a temp input name, a timestamped output name and an output type, then runs ConvertExecute on a
 * new thread. That thread copies the picked file into the app work folder, encodes a GIF or PNG,
 * stores the result path in mWritePath and opens the create-document dialog. When that dialog
 * returns, the file at mWritePath is copied into the chosen URI, so mWritePath is the state the
 * two steps share.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import jp.gr.java_conf.tender.animviewer.Helper.FileHelper;
import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class ConvertActivity extends AppBaseActivity {
    /**
     * Request codes tell onActivityResult which dialog returned: codes 1 to 3 start a conversion,
     * and 4 saves its result.
     */
    private final int request_PNG = 1;
    private final int request_GIF = 2;
    private final int request_WEBP= 3;
    private final int request_create = 4;

    LogHelper logHelper=new LogHelper("ConvertActivity");

    private String mWritePath;

    /**
     * The flags and layout are set here because AppBaseActivity.onCreate reads them, and the
     * constructor runs first.
     */
    public ConvertActivity(){
        mAdMobEnable = true;
        layoutId = R.layout.activity_convert;
        mToolbarEnable =true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs FileHelper.Vacuum on the work folder each time the activity is created, before any
        // conversion writes into it.
        FileHelper.Vacuum(FileHelper.FolderType.APP_WORK);

        Button pngBtn=findViewById(R.id.pngTogifBtn);
        pngBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartSAF("image/png",request_PNG);
            }
        });

        Button gifBtn=findViewById(R.id.giftopngBtn);
        gifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartSAF("image/gif",request_GIF);
            }
        });

        Button webpBtn=findViewById(R.id.webptopngBtn);
        webpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartSAF("image/webp",request_WEBP);
            }
        });

    }

    /**
     * Opens the picker for one existing file; setType allows any image, while EXTRA_MIME_TYPES
     * narrows the choice to the given type, e.g. image/png for request_PNG.
     */
    private void StartSAF(String type,Integer mRequestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Any image type, narrowed by the MIME type list below
        intent.setType("image/*");

        String[] mimeTypes = {type};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        startActivityForResult(intent, mRequestCode);
    }

    /**
     * Overload that opens the create-document dialog, titled with the last path part of writePath;
     * for a bare name such as yyyyMMddHHmmss.gif the title is that name. Its result arrives as
     * request_create.
     */
    private void StartSAF(String mWriteMimeType,String writePath) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mWriteMimeType);
        intent.putExtra(Intent.EXTRA_TITLE, new File(writePath).getName());
        startActivityForResult(intent, request_create);
    }


    private void VideoToPhotoFinish(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * All four fields must be set before the thread starts; run reads them on the worker thread.
     */
    class ConvertExecute implements Runnable{
        public Uri uri;
        public String input_filename;
        public String output_filename;
        public String mType;
        @Override
        public void run() {
            // A failed copy or conversion opens no save dialog.
            if (!FileHelper.saveBinFile(uri, input_filename, FileHelper.FolderType.APP_WORK)) return;


            // The command string is only logged here; the conversion below writes the output file.
            String cmd = "-i  "+FileHelper.getFolderPath(FileHelper.FolderType.APP_WORK)+"/" + input_filename +"   "+FileHelper.getFolderPath(FileHelper.FolderType.APP_WORK)+"/"+output_filename;
            logHelper.Print(cmd);

            // Set before encoding, because the save step in onActivityResult reads this path after
            // the create dialog returns.
            mWritePath = FileHelper.getFolderPath(FileHelper.FolderType.APP_WORK)+"/"+ output_filename;
            // Writes the input's first frame to mWritePath as a GIF or a PNG, by the output type.
            try (FileOutputStream out = FileHelper.getFileOutputStream(output_filename, FileHelper.FolderType.APP_WORK)) {
                // BitmapFactory decodes one still bitmap, so an animated input gives only its
                // first frame.
                Bitmap bitmap = BitmapFactory.decodeFile(FileHelper.OpenFile(input_filename, FileHelper.FolderType.APP_WORK).getPath());
                if (mType.equals("image/gif")) {
                    // One int per pixel in row order, with a stride equal to the width; e.g. a
                    // 100x50 bitmap fills 5000 ints.
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // The fourth argument is the encoder's loop count; one image is added and
                    // finishEncoding completes the GIF on out.
                    new GifEncoder(out, bitmap.getWidth(), bitmap.getHeight(), 0)
                            .addImage(pixels, bitmap.getWidth(), new ImageOptions())
                            .finishEncoding();
                } else {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception e) {
                // Any failure, including a null bitmap from input that can't be decoded, returns
                // before the save dialog opens.
                logHelper.Print(e.getMessage());
                return;
            }
            StartSAF(mType,output_filename);
        }
    }

    /**
     * Fourteen digits from year to second, used as the output name, so two conversions in the same
     * second get the same name.
     */
    public String getNowDate(){
        final DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 受け取ったresultCodeがRESULT_OKか確認
            if (requestCode == request_PNG
                    && resultCode == RESULT_OK) {

                // PNG input becomes a GIF; the temp input name keeps the extension of the picked
                // type.
                ConvertExecute mConvertExecute=new ConvertExecute();
                mConvertExecute.uri = data.getData();
                mConvertExecute.input_filename = "tmp.png";
                mConvertExecute.output_filename = getNowDate()+".gif";
                mConvertExecute.mType = "image/gif";
                new Thread(mConvertExecute).start();

            }else if (requestCode == request_WEBP
                    && resultCode == RESULT_OK) {

                // WebP input here, and GIF input in the next branch, both become PNG.
                ConvertExecute mConvertExecute=new ConvertExecute();
                mConvertExecute.uri = data.getData();
                mConvertExecute.input_filename = "tmp.webp";
                mConvertExecute.output_filename = getNowDate()+".png";
                mConvertExecute.mType = "image/png";
                new Thread(mConvertExecute).start();

            }else if (requestCode == request_GIF
                    && resultCode == RESULT_OK) {

                ConvertExecute mConvertExecute=new ConvertExecute();
                mConvertExecute.uri = data.getData();
                mConvertExecute.input_filename = "tmp.gif";
                mConvertExecute.output_filename = getNowDate()+".png";
                mConvertExecute.mType = "image/png";
                new Thread(mConvertExecute).start();

            }else if (requestCode == request_create
                    && resultCode == RESULT_OK) {

                // The created document's URI comes back in the result intent
                if (data != null && data.getData() != null) {
                    InputStream inputStream=null;
                    OutputStream  outputStream=null;
                    Uri uri = data.getData();

                    // mWritePath is one instance field, so it holds the output of the most recent
                    // conversion only.
                    File file=new File(mWritePath);
                    try {
                        inputStream = new FileInputStream(file);
                        outputStream = getContentResolver().openOutputStream(uri);

                        // Copies in 1024-byte chunks until read stops returning a positive count;
                        // e.g. a 2500-byte file is written as 1024, 1024 and 452 bytes.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buf)) > 0) {
                            // byteをバイナリ形式で出力
                            outputStream.write(buf, 0, len);
                        }
                        outputStream.close();
                        inputStream.close();
                    }catch (Exception e){
                    }
                    // Closes whatever was opened if the copy threw partway through.
                    if(inputStream != null) inputStream.close();
                    if(outputStream != null) outputStream.close();
                }
            }
        }catch(Exception e){
        }
        // Reached for every request code, because the outer catch absorbs any exception thrown by
        // the branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
