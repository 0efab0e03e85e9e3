/*
 * Builds a four-slot shape from a tensor, with width at index 0, height at index 1, and slots 2
 * and 3 left at zero.
 */
package app.model;

public final class BufferShapes {

    public static int[] getShape(Tensor mBuffer) {
        int[] shape = new int[4];
        shape[0] = mBuffer.getWidth();
        shape[1] = mBuffer.getHeight();
        return shape;
    }

}
