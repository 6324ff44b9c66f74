// Stand-in for the launch-counting library, which no registry serves: it counts the app's launches
// in its own preferences and returns the count.
package jp.co.recruit_mp.android.rmp_appiraterkit;

import android.content.Context;
import android.content.SharedPreferences;

public class AppiraterMeasure {
    public static int appLaunched(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appirater_stand_in", Context.MODE_PRIVATE);
        int count = preferences.getInt("launchCount", 0) + 1;
        preferences.edit().putInt("launchCount", count).commit();
        return count;
    }
}
