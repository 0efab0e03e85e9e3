// Stand-in for appcompat's AppCompatEditText: the framework EditText, untinted.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
