/*
 * Collects dumped frames for one capture session on its own handler thread. zipFrames packs them
 * without compression, adds a deviceInfo.json entry, deletes the frame files and hands the zip
 * path, or null on failure, to a FrameSaveTask. FramesWriteHandler fills the package-private
 * fields.
 */
package app.model;

import android.os.Build;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FramesWriter extends AbstractGlThread {
    String framesDir;
    long startTimestamp;
    String deviceInfoTech;
    /**
     * Saved paths in arrival order. This is also the order of the entries in the zip.
     */
    final List<String> framePaths = new ArrayList<>();
    public FramesWriter(ThreadLooper threadLooper) {
        super("FramesWriteHandler", threadLooper);
    }

    /**
     * Builds device details as JSON bytes in the platform default charset. ABIs are added only
     * when SUPPORTED_ABIS is not null. Any exception gives null, and the zip then has no
     * deviceInfo.json.
     */
    private static byte[] buildDeviceInfo(String techName) {
        try {
            JSONObject info = new JSONObject();
            info.put("Version", "4");   // make json
            info.put("OS", "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            info.put("Model", Build.MODEL);
            info.put("Brand", Build.BRAND);
            info.put("Device", Build.DEVICE);
            info.put("Manufacturer", Build.MANUFACTURER);
            info.put("Hardware", Build.HARDWARE);
            info.put("Board", Build.BOARD);
            info.put("ID", DeviceIdProvider.getDeviceId(AppContext.appContext));
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null) {
                JSONArray abiList = new JSONArray();
                for (String abi : abis) {
                    abiList.put(abi);
                }
                info.put("ABIs", abiList);
            }
            info.put("Tech", techName);
            return info.toString().getBytes(Charset.defaultCharset());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ends this writer's thread (message 0, sent when its camera thread stops).
     */
    public final void reset() {
        quit();
    }

    @Override
    public final Handler createHandler() {
        // Binds this writer as the target, so messages sent to the thread's handler reach
        // FramesWriteHandler's cases.
        return new FramesWriteHandler(this);
    }

    public final void zipFrames() {
        final byte[] buffer = new byte[10480];
        String outpath = framesDir + File.separator + FileNames.buildFileName("frames", "zip");
        ZipOutputStream out = null;

        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outpath)));
            // Level 0 keeps deflated entries but stores the bytes uncompressed.
            out.setLevel(Deflater.NO_COMPRESSION);

            for (String path : framePaths) {
                // The entry name is the text after the last "/". For example, a path ending in
                // /frame_BACK90_640x480_0016.bin gives frame_BACK90_640x480_0016.bin.
                final String framename = path.substring(path.lastIndexOf("/") + 1);
                // A frame file that cannot be opened ends the whole zip through the outer catch,
                // and outpath becomes null.
                final FileInputStream fi = new FileInputStream(path);
                final InputStream origin = new BufferedInputStream(fi, 10480);
                try {
                    ZipEntry entry = new ZipEntry(framename);
                    out.putNextEntry(entry);

                    int count;
                    while ((count = origin.read(buffer, 0, 10480)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Each frame stream is closed even when copying it fails.
                    origin.close();
                }
                out.flush();
            }
            byte[] bInfo = buildDeviceInfo(deviceInfoTech);
            if (bInfo != null) {
                out.putNextEntry(new ZipEntry("deviceInfo.json"));
                out.write(bInfo);
            }
            out.finish();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            outpath = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e){}
            }
        }
        // Frame files are deleted and the list cleared whether or not the zip was written.
        for (String frame : framePaths)
            new File(frame).delete();
        framePaths.clear();

        TaskRunner.execute(new FrameSaveTask(outpath, deviceInfoTech, listener));
    }
}
