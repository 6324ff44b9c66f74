/*
 * The Application subclass stores itself in a static field during onCreate, so helpers such as
 * FileHelper can reach a Context through getInstance. It also loads the default SharedPreferences
 * and starts the ad and rating helpers. getInstance returns null until onCreate has run.
 */
package jp.gr.java_conf.tender.animviewer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tender.java_conf.gr.jp.uilib.Helper.AdMobHelper;
import tender.java_conf.gr.jp.uilib.Helper.RateHelper;

public class MyApplication extends Application {
    private static MyApplication instance = null;
    public SharedPreferences mPreferences;
    public static final Boolean DebugMode =BuildConfig.DEBUG;

    @Override
    public void onCreate() {
        super.onCreate();
        mPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        instance=this;
        AdMobHelper.ModInit(this);
        RateHelper.Boot(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getSharedPreferences(){
        return getInstance().mPreferences;
    }
    /**
     * getDir creates the private "save" directory if it is missing. The trailing slash lets
     * callers append file names directly.
     */
    public String getTopDir(){
        return  getDir("save", Context.MODE_PRIVATE).getAbsolutePath() + "/" ;
    }
}
