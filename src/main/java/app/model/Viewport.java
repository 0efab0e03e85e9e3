package app.model;

/** A GL viewport rectangle in window pixels; x and y may be negative. */
public final class Viewport {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
