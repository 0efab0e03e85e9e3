// Stand-in for appcompat's TintTypedArray: a plain wrapper of the context's TypedArray.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TintTypedArray {

    private final TypedArray array;

    private TintTypedArray(TypedArray array) {
        this.array = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs) {
        return new TintTypedArray(context.obtainStyledAttributes(set, attrs));
    }

    public CharSequence getText(int index) {
        return array.getText(index);
    }

    /**
     * Read straight from the TypedArray; appcompat's version loads it through AppCompatResources
     * by resource id.
     */
    public Drawable getDrawable(int index) {
        return array.getDrawable(index);
    }

    public int getResourceId(int index, int defValue) {
        return array.getResourceId(index, defValue);
    }

    public void recycle() {
        array.recycle();
    }
}
