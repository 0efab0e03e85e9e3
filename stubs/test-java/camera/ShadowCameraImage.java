// Stand-in for a camera sensor's images (test scope). Robolectric's ImageReader hands out images
// that have no pixel planes and are stamped 1 ns apart; this shadow gives each image the three
// YUV_420_888 planes a camera fills (a mid-grey Y plane and half-size U and V planes, pixel stride 1)
// and stamps the images 1/30 s apart on one clock for the process, as a 30 fps camera does. A test
// or the start writes an image into the reader's Surface with lockCanvas/unlockCanvasAndPost.
package camera;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowCameraImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject
    private Image image;

    /** The camera clock: images are counted across readers, so stamps rise when a camera reopens. */
    private static long images;

    @Override
    public void setTimeStamp(long imageNumber) {
        synchronized (ShadowCameraImage.class) {
            super.setTimeStamp(++images * 1_000_000_000L / 30);
        }
    }

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
        int width = image.getWidth();
        int height = image.getHeight();
        Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
        plane.setAccessible(true);
        Object planes = Array.newInstance(planeClass, 3);
        Array.set(planes, 0, plane.newInstance(image, width, 1, filled(width * height)));
        Array.set(planes, 1, plane.newInstance(image, width / 2, 1, filled(width * height / 4)));
        Array.set(planes, 2, plane.newInstance(image, width / 2, 1, filled(width * height / 4)));
        return planes;
    }

    private static ByteBuffer filled(int size) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 128);
        return ByteBuffer.allocateDirect(size).put(bytes).rewind();
    }
}
