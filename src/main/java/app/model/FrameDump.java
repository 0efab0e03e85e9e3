/*
 * Snapshots one camera frame's Y plane and UV plane into its own direct buffers at construction.
 * save later writes them raw, Y then UV, to a .bin file named after the camera and the
 * milliseconds since a start time. It returns the file path, or null on failure.
 */
package app.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class FrameDump {
    private final CameraOrientation orientation;
    final long timestamp;
    private final ByteBuffer yBuffer;
    private final ByteBuffer uvBuffer;

    public FrameDump(CameraOrientation orientation, ByteBuffer yPlane, ByteBuffer uvPlane, long timestamp) {
        this.orientation = orientation;
        this.timestamp = timestamp;
        int width = orientation.width;
        int height = orientation.height;
        // The sizes assume a 4:2:0 layout. For example, 640x480 gives 307200 Y bytes and 153600 UV
        // bytes. A source plane with more bytes than that makes put throw BufferOverflowException.
        yBuffer = ByteBuffer.allocateDirect(width * height).order(ByteOrder.nativeOrder());
        uvBuffer = ByteBuffer.allocateDirect(width * height / 2).order(ByteOrder.nativeOrder());
        // Rewinding first copies each plane from the start, whatever its position. Rewinding after
        // the put returns the caller's buffers to position 0, since put advances them.
        yPlane.rewind();
        uvPlane.rewind();
        this.yBuffer.put(yPlane).rewind();
        this.uvBuffer.put(uvPlane).rewind();
        yPlane.rewind();
        uvPlane.rewind();
    }

    final String save(String dir, long startTime) {
        // Converts the nanosecond difference to whole milliseconds. For example, a difference of
        // 1,500,000,000 gives 1500.
        long framems = (timestamp - startTime) / TimeUnit.MILLISECONDS.toNanos(1);
        // For example, a front camera at sensor 270 and 1280x720, 42 ms after the start, gives
        // frame_FRONT270_1280x720_0042.bin. Facing 0 gives FRONT and any other value gives BACK.
        String path = dir + File.separator + "frame_" +
                (orientation.facing == 0 ? "FRONT" : "BACK") + Integer.toString(orientation.sensorOrientation) + "_" +
                orientation.width + "x" + orientation.height + "_" + String.format(Locale.ENGLISH, "%04d", framems) + ".bin";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            FileChannel fc = out.getChannel();
            fc.write(this.yBuffer);
            fc.write(this.uvBuffer);
            fc.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or write returns null, and the caller leaves the frame out.
            path = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }
}
