/*
 * Builds, once per camera, an orientation code and three 4x4 float matrices for projection,
 * texture and mirroring. All of them depend only on facing and sensor angle. Width, height and
 * field of view are only stored.
 */
package app.model;

import android.hardware.camera2.CameraCharacteristics;
import android.opengl.Matrix;

public final class CameraOrientation {
    /**
     * Gives 1 only for a front camera with sensor angle 270, 2 for a front camera at any other
     * angle, and 0 for every other facing.
     */
    public final int orientation;
    /**
     * Each 16-float array holds one 4x4 matrix at offset 0, as android.opengl.Matrix expects.
     */
    public final float[] projectionMatrix = new float[16];
    public final float fieldOfView;
    public final float[] textureMatrix = new float[16];
    public final float[] mirrorMatrix = new float[16];
    public final int facing;
    public final int sensorOrientation;
    private final boolean mirrored;
    public final int width;
    public final int height;

    public CameraOrientation(int facing, int sensorOrientation, float fieldOfView, int width, int height) {
        this.facing = facing;
        this.sensorOrientation = sensorOrientation;
        this.fieldOfView = fieldOfView;
        this.width = width;
        this.height = height;

        // facing 0 is the front camera
        if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
            // Only sensor value 270 is tested for facing 0. Any other value takes the unmirrored
            // branch, which uses orientation 2. The facing-else branch never looks at
            // sensorOrientation.
            if (sensorOrientation == 270) {
                CameraUtils.computeTextureMatrix(projectionMatrix, 90, 3);
                CameraUtils.computeTextureMatrix(mirrorMatrix, 0, 2);
                CameraUtils.computeTextureMatrix(textureMatrix, 90, 2);
                orientation = 1;
                mirrored = true;
            } else {
                CameraUtils.computeTextureMatrix(projectionMatrix, 90, 0);
                Matrix.setIdentityM(mirrorMatrix, 0);
                CameraUtils.computeTextureMatrix(textureMatrix, 90, 0);
                orientation = 2;
                mirrored = false;
            }
        } else {
            // Back, external or any other facing value lands here. For example, facing 1 with
            // sensor 90 gives orientation 0 and an identity mirror matrix.
            CameraUtils.computeTextureMatrix(projectionMatrix, 90, 2);
            Matrix.setIdentityM(mirrorMatrix, 0);
            CameraUtils.computeTextureMatrix(textureMatrix, 90, 2);
            orientation = 0;
            mirrored = false;
        }
    }
}
