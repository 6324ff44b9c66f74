/*
 * Checks a runtime permission and, if it is missing, requests it under the given code. The return
 * value reflects only the state before asking, so a later grant arrives through the activity's
 * onRequestPermissionsResult with that same code.
 */
package tender.java_conf.gr.jp.uilib.Helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    // パーミッション許可
    public static Boolean enablePermission(Activity activity, String perm, Integer checkCode) {
        int hasStorePermission = ContextCompat.checkSelfPermission(activity, perm);

        if (hasStorePermission != PackageManager.PERMISSION_GRANTED) {
            // Permission が許可されていないので、Permission を求めるメソッドを呼び出し
            activity.requestPermissions(new String[]{perm}, checkCode);
        }

        if (hasStorePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
}
