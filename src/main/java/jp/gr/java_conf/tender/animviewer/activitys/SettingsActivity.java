/*
 * Hosts the settings screen; the constructor picks its layout, turns the toolbar on and leaves the
 * ad banner off for AppBaseActivity.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.os.Bundle;

import jp.gr.java_conf.tender.animviewer.R;

public class SettingsActivity extends AppBaseActivity {

    public SettingsActivity(){
        layoutId = R.layout.activity_settings;
        mToolbarEnable = true;
        mAdMobEnable = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
