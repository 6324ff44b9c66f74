/*
 * Runs the start screen, whose four buttons lead to the single-file viewer, the gallery, settings
 * and conversion; each button disables itself for one second after a tap to absorb repeated taps.
 * The viewer and gallery need read access to external storage. PermissionHelper either allows the
 * action at once or requests the permission, and onRequestPermissionsResult then resumes the same
 * action by its request code. The viewer path opens the system document picker, and
 * onActivityResult hands the chosen URI to FullScreenActivity. The activity also acts as
 * RateHelper's callback for opening the store page.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.PermissionHelper;
import tender.java_conf.gr.jp.uilib.Helper.RateHelper;

public class MainActivity extends AppBaseActivity implements RateHelper.RateInterface {

    /**
     * Serves both as the permission request code and as the picker's activity request code, so
     * this one constant routes both callbacks.
     */
    private final int RESULT_PICK_IMAGEFILE=1;
    private final int RESULT_PHOTOGALLERY=2;
    /**
     * Viewer intent that a simple-view tap builds and that onActivityResult completes with the
     * picked URI.
     */
    private Intent mIntent=null;

    public MainActivity(){
        // Fields read by AppBaseActivity; setting them in the constructor puts them in place
        // before onCreate runs.
        mAdMobEnable = true;
        layoutId = R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The theme has to be applied before super.onCreate creates the views.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        Button btn = findViewById(R.id.simpleViewBtn);
        //簡易表示ボタン-------------------------------
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.setEnabled(false);
                mIntent = new Intent(MainActivity.this, FullScreenActivity.class);
                //連打防止
                Handler handler = new Handler();
                // Re-enables the button 1000 ms later on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn.setEnabled(true);
                    }
                }, 1000);
                // This is true only if the permission was already granted; otherwise the picker
                // opens from onRequestPermissionsResult once the user allows access.
                Boolean hasPerm = PermissionHelper.enablePermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, RESULT_PICK_IMAGEFILE);
                if (hasPerm) {
                    StartSAF(false);
                }
            }
        });
        //フォトギャラリーボタン-------------------------------
        final Button photoGalleryBtn = findViewById(R.id.photoGalleryBtn);
        photoGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoGalleryBtn.setEnabled(false);
                //連打防止
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoGalleryBtn.setEnabled(true);
                    }
                }, 1000);
                // As with the viewer button, a missing permission defers opening the gallery to
                // onRequestPermissionsResult.
                Boolean hasPerm = PermissionHelper.enablePermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, RESULT_PHOTOGALLERY);
                if (hasPerm) {
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    startActivity(intent);
                }
            }
        });

        //設定ボタン-------------------------------
        final Button settingbtn = findViewById(R.id.settingBtn);
        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingbtn.setEnabled(false);
                //連打防止
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingbtn.setEnabled(true);
                    }
                }, 1000);
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        //変換ボタン-------------------------------
        final Button convertbtn = findViewById(R.id.convertBtn);
        convertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertbtn.setEnabled(false);
                //連打防止
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        convertbtn.setEnabled(true);
                    }
                }, 1000);
                Intent intent = new Intent(getApplicationContext(), ConvertActivity.class);
                startActivity(intent);
            }
        });

        // Passes this activity as the RateInterface, so onStore is the callback the rating dialog
        // can use.
        RateHelper.ShowDialog(this);
    }

    private void StartSAF(Boolean enableMulti){
        // The generic image type is narrowed by EXTRA_MIME_TYPES to PNG, WebP and GIF, the three
        // formats GridAdapter decodes.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        String[] mimeTypes = {"image/png", "image/webp", "image/gif"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Both callers pass false, so the picker returns a single document in getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, enableMulti);
        startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
    }

    @Override
    public void onStore() {
        // ストアの画面を表示
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.gr.java_conf.tender.animviewer");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // request code のチェック
        switch (requestCode) {
            // If grantResults is empty, as when the request is interrupted, or the permission is
            // denied, the screen stays as it is.
            case RESULT_PICK_IMAGEFILE:
                // grantResultsのチェック
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    StartSAF(false);
                }
                 break;
            case RESULT_PHOTOGALLERY:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    startActivity(intent);
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A cancelled picker normally returns no data, so nothing is launched.
        if (data != null) {
            if(requestCode == RESULT_PICK_IMAGEFILE) {
                Uri uri = data.getData();
                // mIntent is set by the simple-view button; it is made again here when the system
                // recreated this screen while the picker was open.
                if (mIntent == null) mIntent = new Intent(this, FullScreenActivity.class);
                mIntent.setData(uri);
                startActivity(mIntent);

            } else {
                // Other request codes also forward the clip data and type, so results with several
                // items reach the viewer whole.
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.setClipData(data.getClipData());
                intent.setType(data.getType());
                intent.setData(data.getData());
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
