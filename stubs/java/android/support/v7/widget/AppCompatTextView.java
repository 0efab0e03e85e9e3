// Stand-in for appcompat's AppCompatTextView: the framework TextView, untinted.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context) {
        super(context);
    }

    /**
     * Unlike appcompat's, this stub ignores app-namespace attributes such as autoSizeTextType and
     * fontFamily.
     */
    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
