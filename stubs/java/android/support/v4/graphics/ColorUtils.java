// Stand-in for the support library's ColorUtils: the one method the app calls.
package android.support.v4.graphics;

public final class ColorUtils {

    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
