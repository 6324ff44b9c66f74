/*
 * Decides whether to show a rating dialog. Boot keeps a launch count in static state, and
 * ShowDialog shows the dialog only when that count has reached LAUNCHES_UNTIL_PROMPT and no answer
 * is stored in the "RateSettings" preferences. Boot must run before ShowDialog, because while the
 * count is still 0 the dialog never appears.
 */
package tender.java_conf.gr.jp.uilib.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.co.recruit_mp.android.rmp_appiraterkit.AppiraterMeasure;

/**
 * Counts launches and, from the fifth on, asks for a rating until the user rates or declines.
 */
public class RateHelper {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * Shared by every caller in the process, it holds the last value Boot got: 4 means no dialog,
     * and 5 allows one.
     */
    private static int launchCount = 0;

    public interface RateInterface {
        void onStore();
    }

    // アプリ起動時に呼ぶ
    static public void Boot(Context context) {
        launchCount = AppiraterMeasure.appLaunched(context);
    }

    /**
     * The activity must implement RateInterface, which "Rate" calls to open the store page.
     */
    static public void ShowDialog(final Activity activity) {
        final SharedPreferences share = activity.getSharedPreferences("RateSettings", Context.MODE_PRIVATE);
        // A count of 4 stops here, and so does a stored isAnswered. The neutral "Later" button has
        // no listener, so it only closes the dialog, and the next call asks again.
        if (launchCount < LAUNCHES_UNTIL_PROMPT || share.getBoolean("isAnswered", false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the flag is stored before the store page
                        // opens. The cast throws ClassCastException here if the activity does not
                        // implement RateInterface.
                        share.edit().putBoolean("isAnswered", true).commit();
                        ((RateInterface) activity).onStore();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share.edit().putBoolean("isAnswered", true).commit();
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }
}
