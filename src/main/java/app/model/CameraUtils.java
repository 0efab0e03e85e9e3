/*
 * Estimates a camera's widest horizontal field of view in degrees from sensor characteristics,
 * caching one result for the front lens and one for every other facing, and builds a
 * texture-coordinate matrix that flips and rotates around the texture centre. getFocalLength
 * returns an angle, with 55 degrees as the fallback, and getCameraInfo returns an empty string.
 */
package app.model;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.opengl.Matrix;
import android.util.Size;
import android.util.SizeF;

public final class CameraUtils {
    /**
     * FOV cache
     */
    private static Float cachedFocalFront = null;
    /**
     * Once a facing has a cached value it is returned for every later call, whatever
     * characteristics are passed, so another camera with the same facing reuses the first angle.
     */
    private static Float cachedFocalBack = null;

    public static float getFocalLength(final CameraCharacteristics characteristics, final int
            lensFacing) {
        if (lensFacing == CameraMetadata.LENS_FACING_FRONT) {
            if (cachedFocalFront != null) {
                return cachedFocalFront;
            }
        } else if (cachedFocalBack != null) {
            return cachedFocalBack;
        }
        final Rect rectP = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        final float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        final SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        final Size resolution = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        final float angleDegrees;
        if (sensorSize != null && focalLengths != null && focalLengths.length > 0 && rectP != null &&
                resolution != null) {
            // Only the active part of the sensor counts: physical width times active pixels over
            // total pixels, e.g. 6.4 mm * 4000 / 4032 ≈ 6.35 mm.
            final double sensorWidthMillimeter = (double) sensorSize.getWidth() * rectP.width() / resolution.getWidth();
            final double sensorHeightMillimeter = (double) sensorSize.getHeight() * rectP.height() / resolution.getHeight();
            float maxFov = -Float.MAX_VALUE;
            for (final float focalLengthMillimeter : focalLengths) {
                // FOV = 2 * atan(half width / focal length); for 6.4 mm and 4.7 mm that is 2 *
                // atan(0.681) ≈ 68.5 degrees, and taking the max picks the shortest focal length.
                final double angleRadiansHorizontal = Math.atan(sensorWidthMillimeter * 0.5 / focalLengthMillimeter) * 2;
                final float angleDegreesHorizontal = (float) Math.toDegrees(angleRadiansHorizontal);
                maxFov = Math.max(maxFov, angleDegreesHorizontal);
            }
            // Negated comparisons send NaN, zero, negative values and 180 or more to the 55-degree
            // fallback.
            if (!(maxFov > 0) || !(maxFov < 180)) {
                maxFov = 55;
            }
            angleDegrees = maxFov;
        } else {
            angleDegrees = 55;
        }
        if (lensFacing == CameraMetadata.LENS_FACING_FRONT) {
            cachedFocalFront = angleDegrees;
        } else {
            cachedFocalBack = angleDegrees;
        }
        return angleDegrees;
    }

    public static String getCameraInfo() {
        return "";
    }

    /**
     * Writes T(+0.5) * R * F * T(-0.5) into texture (16 floats from index 0) and returns it, so a
     * coordinate is centred, flipped, rotated and moved back; with 90 degrees and no flip, (1,
     * 0.5) maps to (0.5, 1).
     */
    public static float[] computeTextureMatrix(final float[] texture, final int degrees, final int flipType) {
        final float[] rotateTempMatrix = new float[16];
        final float[] translateToCenterMatrix = new float[16];
        final float[] translateBackMatrix = new float[16];
        final float[] centerAndRotate = new float[16];
        final float[] centerAndRotateAndFlip = new float[16];
        final float[] flip = new float[16];

        Matrix.setIdentityM(flip, 0);

        // flipType 1 mirrors y, 2 mirrors x, 3 mirrors both; any other value leaves no flip.
        if (flipType == 2) {
            Matrix.scaleM(flip, 0, -1f, 1f, 1f);
        } else if (flipType == 1) {
            Matrix.scaleM(flip, 0, 1f, -1f, 1f);
        } else if (flipType == 3) {
            Matrix.scaleM(flip, 0, -1f, -1f, 1f);
        }

        Matrix.setIdentityM(translateToCenterMatrix, 0);
        Matrix.setIdentityM(translateBackMatrix, 0);
        Matrix.setIdentityM(rotateTempMatrix, 0);

        Matrix.translateM(translateToCenterMatrix, 0, 0.5f, 0.5f, 0);
        Matrix.translateM(translateBackMatrix, 0, -0.5f, -0.5f, 0);
        Matrix.setRotateM(rotateTempMatrix, 0, degrees, 0, 0, 1);

        Matrix.multiplyMM(centerAndRotate, 0, translateToCenterMatrix, 0, rotateTempMatrix, 0);
        Matrix.multiplyMM(centerAndRotateAndFlip, 0, centerAndRotate, 0, flip, 0);
        Matrix.multiplyMM(texture, 0, centerAndRotateAndFlip, 0, translateBackMatrix, 0);

        return texture;
    }
}
