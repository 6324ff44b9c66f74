/*
 * Initialize only forwards the context to AppiraterMeasure.appLaunched, recording one app launch.
 */
package tender.java_conf.gr.jp.uilib;

import android.content.Context;

import jp.co.recruit_mp.android.rmp_appiraterkit.AppiraterMeasure;

public class uilib {
    static public void Initialize(Context context){
        // レビュー支援の初期化
        AppiraterMeasure.appLaunched(context);
    }
}
