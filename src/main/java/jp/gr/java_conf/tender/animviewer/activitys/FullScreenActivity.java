/*
 * Shows one animated image full screen, from either a shared or opened URI or a file path sent by
 * the gallery. With a URI, a CacheFileHelper is created with this activity as its listener, and
 * onFinish later shows the cached file, picking the decoder by content type. With a path, the
 * image is shown at once, with the decoder picked by file extension, and the two floating buttons
 * step mPosition through FindHelper's image list and hide at either end.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.gr.java_conf.tender.animviewer.Helper.CacheFileHelper;
import jp.gr.java_conf.tender.animviewer.Helper.FindHelper;
import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class FullScreenActivity extends AppBaseActivity implements CacheFileHelper.CacheFileInterface {
    /**
     * Non-null only when a URI arrives by ACTION_SEND or as intent data; whether it is null
     * chooses between the cache flow and the gallery flow in onCreate.
     */
    Uri mUri;

    private CacheFileHelper cacheFileHelper;

    LogHelper Logger = new LogHelper("FullScreenActivity");

    ProgressBar mProgressBar;

    /**
     * Index into FindHelper's image list, shared by both button handlers and DispImageView, which
     * uses it to set button visibility.
     */
    private Integer mPosition=0;

    public FullScreenActivity(){
        mAdMobEnable =true;
        layoutId = R.layout.activity_full_screen;
        mToolbarEnable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressBar = findViewById(R.id.progressbar);
        // Stays visible until an image is set; DispImageView and onFinish hide it.
        mProgressBar.setVisibility(View.VISIBLE);

        // IntentからUriを取得する
        Intent it = getIntent();

        // Shared content comes in the EXTRA_STREAM extra; any other action is read from the intent
        // data.
        if(Intent.ACTION_SEND.equals(it.getAction())) {
            mUri = (Uri) it.getExtras().get(Intent.EXTRA_STREAM);
        }else{
            mUri = getIntent().getData();
        }

        if(mUri != null) {

            // The helper calls onFinish with a local file path once the file is ready.
            cacheFileHelper = new CacheFileHelper(this, mUri);

        }else {
            String path = getIntent().getStringExtra("path");
            mPosition = getIntent().getIntExtra("position",0);

            DispImageView(path);

            FloatingActionButton rightBtn= findViewById(R.id.fab_right);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    mPosition ++;
                    Logger.Print("Position="+String.valueOf(mPosition));

                    // Checks the index after it has been incremented: with 5 images and mPosition
                    // now 4, 5 <= 5 hides the right button.
                    if(FindHelper.getInstance().getImageList().size()<=(mPosition+1)){
                        rightBtn.setVisibility(View.INVISIBLE);
                    }else{
                        rightBtn.setVisibility(View.VISIBLE);
                    }

                    if (FindHelper.getInstance().getImageList().size() > mPosition) {
                        String path = FindHelper.getInstance().getImageList().get(mPosition);
                        DispImageView(path);
                    }
                }
            });

            FloatingActionButton mLeftBtn= findViewById(R.id.fab_left);
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    mPosition--;
                    Logger.Print("Position="+String.valueOf(mPosition));

                    // Hides after the decrement reaches 0, e.g. on a step from 1 to 0.
                    if(mPosition <= 0){
                        mLeftBtn.setVisibility(View.INVISIBLE);
                    }else{
                        mLeftBtn.setVisibility(View.VISIBLE);
                    }

                    if (FindHelper.getInstance().getImageList().size() > mPosition) {
                        String path = FindHelper.getInstance().getImageList().get(mPosition);
                        DispImageView(path);
                    }
                }
            });
        }
    }

    /**
     * Sets both button visibilities from mPosition before loading, so the first image opened from
     * the gallery already hides any button with no image behind it.
     */
    private void DispImageView(String path){
        final ImageView mTestView = findViewById(R.id.testView);
        FloatingActionButton rightBtn= findViewById(R.id.fab_right);
        FloatingActionButton mLeftBtn= findViewById(R.id.fab_left);

        if(mPosition==0){
            mLeftBtn.setVisibility(View.INVISIBLE);
        }else{
            mLeftBtn.setVisibility(View.VISIBLE);
        }

        if(FindHelper.getInstance().getImageList().size()<=(mPosition+1)){
            rightBtn.setVisibility(View.INVISIBLE);
        }else{
            rightBtn.setVisibility(View.VISIBLE);
        }

        //image/webp
        if(path.contains(".webp")){

            Logger.Print("webp---");
            WebPDrawable mWebPDrawable = WebPDrawable.fromFile(path);

            mProgressBar.setVisibility(View.INVISIBLE);
            mTestView.setImageDrawable(mWebPDrawable);
        }
        //image/gif
        if(path.contains(".gif")){
            Logger.Print("gif---");
            GifDrawable mGifDrawable = GifDrawable.fromFile(path);

            mProgressBar.setVisibility(View.INVISIBLE);
            mTestView.setImageDrawable(mGifDrawable);
        }
        //image/png
        if(path.contains(".png")){
            Logger.Print("png---");
            APNGDrawable mAPNGDrawable = APNGDrawable.fromFile(path);
            mProgressBar.setVisibility(View.INVISIBLE);
            mTestView.setImageDrawable(mAPNGDrawable);
        }
    }

    /**
     * Called by CacheFileHelper with the cached file path; view changes are posted through
     * runOnUiThread.
     */
    @Override
    public void onFinish(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                final ImageView mTestView = findViewById(R.id.testView);

                // Resolver type first, then the intent type; if both are null, nothing is shown.
                String mType = getContentResolver().getType(mUri);
                // Falls back to the type declared on the intent when the resolver returns none.
                if(mType==null) mType=getIntent().getType();

                //image/webp
                if("image/webp".equals(mType)){
                    Logger.Print("webp---");
                    WebPDrawable mWebPDrawable = WebPDrawable.fromFile(path);
                    mTestView.setImageDrawable(mWebPDrawable);
                }


                //image/gif
                if("image/gif".equals(mType)){
                    Logger.Print("gif---");
                    GifDrawable mGifDrawable = GifDrawable.fromFile(path);
                    mTestView.setImageDrawable(mGifDrawable);
                }

                //image/png
                if("image/png".equals(mType)){
                    Logger.Print("png---");

                    APNGDrawable mAPNGDrawable = APNGDrawable.fromFile(path);

                    mTestView.setImageDrawable(mAPNGDrawable);
                }
            }
        });
    }

    /**
     * cacheFileHelper exists only in the URI flow, which is why it is null-checked.
     */
    @Override
    public void onDestroy(){
        if(cacheFileHelper!=null) cacheFileHelper.onDestroy();
        adMobHelper.onDestroy();
        super.onDestroy();
    }
}
