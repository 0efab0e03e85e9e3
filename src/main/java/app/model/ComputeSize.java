/*
 * Holds a compute shader's work-group size and its dispatch counts on each axis. The layout sizes
 * are fixed at construction and turned into the GLSL local_size declaration. The dispatch counts
 * are public fields that callers can read or change, and logSizes assembles a text summary of
 * both.
 */
package app.model;

public final class ComputeSize {

    private int mLayoutSizeX;
    private int mLayoutSizeY;
    private int mLayoutSizeZ;

    public int mDispatchSizeX;
    public int mDispatchSizeY;
    public int mDispatchSizeZ;

    public ComputeSize(int X, int Y, int Z, int dispatchX, int dispatchY, int dispatchZ) {
        mLayoutSizeX = X;
        mLayoutSizeY = Y;
        // A Z of 0 or less becomes 1, so the declaration never asks for an empty z extent; X and Y
        // are not clamped.
        mLayoutSizeZ = Math.max(Z, 1); //At least we will have 1
        mDispatchSizeX = dispatchX;
        mDispatchSizeY = dispatchY;
        mDispatchSizeZ = dispatchZ;
    }

    /**
     * Compute shader local size declaration.
     */
    public String getLayoutDeclaration() {
        // For sizes 8, 8 and 1 this gives "layout (local_size_x = 8, local_size_y = 8,
        // local_size_z = 1) in;".
        return "layout (local_size_x = " + mLayoutSizeX + ", local_size_y = " + mLayoutSizeY + ", local_size_z = " + mLayoutSizeZ + ") in;";
    }

    public void logSizes(int width, int height, int depth, int max) {
        StringBuilder sizes = new StringBuilder();
        sizes.append(" INCOME   [").append(width).append(",").append(height).append(",").append(depth).append("]");
        sizes.append(" Layout   [").append(mLayoutSizeX).append(",").append(mLayoutSizeY).append(",").append(mLayoutSizeZ).append("] = ");
        sizes.append(mLayoutSizeX * mLayoutSizeY * mLayoutSizeZ).append(" MAX = ").append(max);
        sizes.append(" Dispatch [").append(mDispatchSizeX).append(",").append(mDispatchSizeY).append(",").append(mDispatchSizeZ).append("] ");
        // Each RESULT entry is the layout size times the dispatch count on one axis, which is the
        // number of invocations covering that axis; layout 8 with dispatch 16 shows 8*16=128.
        sizes.append(" RESULT   [").append(mLayoutSizeX).append("*").append(mDispatchSizeX).append("=").append((mLayoutSizeX * mDispatchSizeX)).append(",");
        sizes.append(mLayoutSizeY).append("*").append(mDispatchSizeY).append("=").append((mLayoutSizeY * mDispatchSizeY)).append(",");
        sizes.append(mLayoutSizeZ).append("*").append(mDispatchSizeZ).append("=").append((mLayoutSizeZ * mDispatchSizeZ)).append("]");
    }

    @Override
    public String toString() {
        return "ComputeSize{" +
                "mLayoutSizeX=" + mLayoutSizeX +
                ", mLayoutSizeY=" + mLayoutSizeY +
                ", mLayoutSizeZ=" + mLayoutSizeZ +
                ", mDispatchSizeX=" + mDispatchSizeX +
                ", mDispatchSizeY=" + mDispatchSizeY +
                ", mDispatchSizeZ=" + mDispatchSizeZ +
                '}';
    }
}
