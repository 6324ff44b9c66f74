/*
 * Shows the device's images in a paged four-column grid once read access to external storage is
 * granted, and opens a tapped image full screen. It sets up its own toolbar and ad helper instead
 * of extending AppBaseActivity. The grid is built from onResume or from the permission result.
 * GridAdapter.updateList loads the images and then calls onFinish, which on the UI thread shows or
 * hides the ad area, refreshes the grid and shows the paging buttons the adapter allows.
 * mGridCount holds the last non-zero item count and stops onResume from building the grid again.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.gr.java_conf.tender.animviewer.Helper.FindHelper;
import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.AdMobHelper;
import tender.java_conf.gr.jp.uilib.Helper.LogHelper;
import tender.java_conf.gr.jp.uilib.Helper.PermissionHelper;

public class GalleryActivity extends AppCompatActivity {

    private GridAdapter mGridAdapter;

    private AdMobHelper adMobHelper;

    private LogHelper logHelper=new LogHelper("GalleryActivity");

    /**
     * Stays zero until a load finds images; while it is zero, every onResume with permission
     * builds the grid again, and the first non-zero count also starts the consent check.
     */
    private Integer mGridCount =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        adMobHelper = new AdMobHelper(this,getResources().getString(R.string.gcpr_id), findViewById(R.id.adView));
        adMobHelper.setListener(new AdMobHelper.AdMobInterface() {
            @Override
            public void onConsentInfoUpdatedFromEU() {
            }

            @Override
            public void onConsentInfoUpdatedFromNotEU() {
            }

            @Override
            public void onAdError() {
            }
        });

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        // 戻るボタンを設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume(){
        super.onResume();
        adMobHelper.onResume();
        // 999 is the request code checked in onRequestPermissionsResult; if permission is not yet
        // granted, the grid is built from there instead.
        if(PermissionHelper.enablePermission(this,Manifest.permission.READ_EXTERNAL_STORAGE,999)){
            if(mGridCount==0) {
                DispMainLayout();
                DispImageBtn();
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        adMobHelper.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        adMobHelper.onDestroy();
    }

    /**
     * Connects the paging buttons to the adapter; mGridAdapter must already exist, so this runs
     * after DispMainLayout.
     */
    private void DispImageBtn() {
        final ImageButton LImage = this.findViewById(R.id.leftBtn);
        final ImageButton RImage = this.findViewById(R.id.rightBtn);

        LImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridAdapter.onLeftClick();
            }
        });
        RImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridAdapter.onRightClick();
            }
        });
    }

    private void DispMainLayout()
    {
        final GridView gridview = findViewById(R.id.gridview_id);
        View emptyView = findViewById(R.id.emptyTextView);
        gridview.setEmptyView(emptyView);

        // The adapter reaches the activity through getActivity and reports each finished load
        // through onFinish.
        mGridAdapter =new GridAdapter(this,R.layout.grid_items,new GridAdapter.GridInterface() {
            @Override
            public Activity getActivity(){
                return GalleryActivity.this;
            }

            @Override
            public void onFinish() {
                logHelper.Print("onFinish");

                // The load may finish off the UI thread, so all view changes are posted here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logHelper.Print("onFinish-- UIthread in");

                        if(mGridAdapter.getCount() > 0){
                            // The ad area and consent check start only on the first non-empty
                            // result, not on later loads.
                            if(mGridCount == 0){
                                LinearLayout layout = findViewById(R.id.adslayout);
                                layout.setVisibility(View.VISIBLE);
                                adMobHelper.CheckConsentForm(GalleryActivity.this);
                            }
                            mGridCount = mGridAdapter.getCount();
                        }else{
                            // An empty result hides the ad area and sets the empty view's message.
                            LinearLayout layout = findViewById(R.id.adslayout);
                            layout.setVisibility(View.INVISIBLE);

                            TextView textView = findViewById(R.id.emptyTextView);
                            String text =  "No image found. Save the ";
                            text += "image to your device  ";
                            textView.setText(text);
                        }

                        if(mGridAdapter != null){
                            mGridAdapter.Notify();
                        }

                        // Paging buttons follow the adapter's state after each load.
                        if( mGridAdapter.isLeftBtn()){
                            findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.leftBtn).setVisibility(View.INVISIBLE);
                        }

                        if( mGridAdapter.isRightBtn()){
                            findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.rightBtn).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
        gridview.setNumColumns(4);
        gridview.setAdapter(mGridAdapter);
        // Tapping a cell opens FullScreenActivity with no transition animation.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String path = (String) mGridAdapter.getItem(position);
                Intent i = new Intent( GalleryActivity.this, FullScreenActivity.class );
                i.putExtra("path", path);
                // FullScreenActivity reads the position as an index into FindHelper's whole list,
                // so it is the path's index there, not the cell's place on this page.
                i.putExtra("position",FindHelper.getInstance().getImageList().indexOf(path));
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

        // Starts the load; results come back later through onFinish.
        mGridAdapter.updateList();

        logHelper.Print("DispMainLayout() --out");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the request made in onResume; a grant builds the grid the same way onResume
        // would.
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 許可された場合の処理
                DispMainLayout();
                DispImageBtn();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the gallery, with the same zero animation used when opening the
        // full-screen view.
        finish();
        overridePendingTransition(0, 0);
        return super.onOptionsItemSelected(item);
    }
}
