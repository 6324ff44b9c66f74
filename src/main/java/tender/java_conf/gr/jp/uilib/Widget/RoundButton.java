/*
 * Button that keeps its label's case as written and fades slightly while pressed.
 */
package tender.java_conf.gr.jp.uilib.Widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RoundButton extends AppCompatButton {
    public RoundButton(Context context) {
        super(context);
        this.setAllCaps(false);
    }

    public RoundButton(Context context, AttributeSet attr) {
        super(context, attr);
        this.setAllCaps(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Every press-state change sets the alpha before the superclass handles it, so releasing
        // the button restores full opacity after the pressed 0.95.
        if (pressed) {
            this.setAlpha(0.95f);
        } else {
            this.setAlpha(1.0f);
        }
        super.setPressed(pressed);
    }
}
