package tender.java_conf.gr.jp.uilib.Helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHeleper {
    /**
     * Android ソフトキーボードを表示する
     *
     * @param context コンテキスト
     * @param view    対象のビュー
     */
    public static boolean showSoftInput(Context context, View view) {
        return showSoftInput(context, view, 0);
    }

    /**
     * Android ソフトキーボードを表示する
     *
     * @param context コンテキスト
     * @param view    対象のビュー
     * @param flags   Provides additional operating flags.  Currently may be
     *                0 or have the {@link InputMethodManager#SHOW_IMPLICIT} bit set.
     */
    public static boolean showSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }

        // ①InputMethodManager#showSoftInput() メソッドを実行
        boolean result = imm.showSoftInput(view, flags);
        if (!result) {
            // ②①の戻り値が false の場合は Focus の処理を行う
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            if (view.requestFocus()) {
                // ③request Focus が成功したら ① を再実行
                return imm.showSoftInput(view, flags);
            }
        }

        // ①の戻り値をそのまま返却
        return result;
    }
}
