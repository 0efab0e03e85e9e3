// Stand-in for the support library's ColorUtils.setAlphaComponent.
package app;

public final class ColorTools {

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
