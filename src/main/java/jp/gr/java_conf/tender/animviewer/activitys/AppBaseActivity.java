/*
 * Gives subclass activities a shared setup: each subclass sets layoutId and the two enable flags
 * in its constructor, which runs before onCreate, so onCreate can inflate that layout and
 * optionally build the ad helper and the toolbar. When ads are enabled, the helper is also passed
 * the resume, pause and destroy lifecycle calls.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.AdMobHelper;

public class AppBaseActivity extends AppCompatActivity {

    /**
     * Must be set before onCreate runs; setContentView receives it unboxed, so a null here throws
     * there.
     */
    public Integer layoutId;
    AdMobHelper adMobHelper;

    /**
     * Read in onCreate and in each lifecycle method below; adMobHelper exists only if this was
     * true at onCreate, so it must not change afterwards.
     */
    Boolean mAdMobEnable = false;
    Boolean mToolbarEnable = false;

    public Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        if(mAdMobEnable == true) {
            adMobHelper = new AdMobHelper(this, getString(R.string.gcpr_id), findViewById(R.id.adView));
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
            adMobHelper.CheckConsentForm(this);
        }

        if(mToolbarEnable ==true) {
            mToolbar = findViewById(R.id.tool_bar);
            mToolbar.setTitle("");
            mToolbar.setSubtitle("");
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Any menu item, not just the home arrow, finishes the activity before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(mAdMobEnable == true) adMobHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdMobEnable ==true) adMobHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdMobEnable ==true) adMobHelper.onDestroy();
    }
}
