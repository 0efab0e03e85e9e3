/*
 * Base for techs that run a native face-analysis step on each frame. start copies the model files
 * from assets into the app files directory and loads the native library once per process; later
 * starts only clear native data through resetState. getState hands the camera planes and shared
 * buffers to the native call, which leaves its result in the frame's smallBuffer for subclasses to
 * read. The other methods are defaults that subclasses override.
 */
package app.model;

import android.os.Message;
import android.util.Pair;

import com.fenriro.FenriroApplication;
import com.fenriro.NativeLib;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class FrxTech implements Tech {
    /**
     * Asset paths relative to the model folder; each one is copied under rnd/ next to the
     * classifier model.
     */
    private final String[] frxModels = new String[]{
            "head.c2a.eigenvalues",
            "head.c2a.pcabasis",
            "head_au.tex",
            "head_au.triangles",
            "head_au.verts",
            "supersynth30symmetry/head.3308.DA.c30.tm.pca2.86.means",
            "supersynth30symmetry/head.3308.DA.c30.tm.pca2.86.blendshapes"
    };
    /**
     * Static, so one successful load serves every instance; a failed start leaves it false and the
     * next start tries again.
     */
    private static boolean loaded;
    /**
     * Direct and in native byte order so the native code can write into it; 196608 bytes hold
     * 49152 floats.
     */
    protected final ByteBuffer inputBuffer = ByteBuffer.allocateDirect(196608).order(ByteOrder.nativeOrder());
    protected final TechState config;
    /**
     * A float view over the same memory as inputBuffer, so what the native call writes here is
     * what a subclass reads through inputBuffer.
     */
    protected final FloatBuffer inputFloats = inputBuffer.asFloatBuffer();
    private final int techId;

    public FrxTech(final int techId, final TechState config) {
        this.techId = techId;
        this.config = config;
    }

    @Override
    public TechState getState(final CameraFrame frame) {
        // Without frame data, a field of view of 55 and orientation 1 are passed instead.
        final float fov = frame.frameData != null ? frame.frameData.fieldOfView : 55.f;
        final int orientation = frame.frameData != null ? frame.frameData.orientation : 1;
        NativeLib.executeFRXTech(this.techId, frame.getWidth(), frame.getHeight(), fov, orientation, frame.yPlane, frame.uvPlane, frame.headerBuffer, frame.auxBuffer, frame.smallBuffer, this.inputFloats);
        return config;
    }

    @Override
    public void start() {
        if (loaded) {
            resetState();
        } else {
            final String classifierModelPath = FileUtils.findModelPath("frx/16.05.2018/");
            if (classifierModelPath != null) {
                final String modelName = new File(classifierModelPath).getName();
                final File appFilesDir = FileUtils.getAppFilesDir();
                final List<Pair<String, String>> list = new ArrayList<>();
                for (String model : frxModels) {
                    // Each pair is an asset source path and a destination path relative to the app
                    // files directory.
                    list.add(new Pair<>("frx/16.05.2018/" + model, "rnd/" + model));
                }
                list.add(new Pair<>(classifierModelPath, "rnd/" + modelName));
                final boolean copied = FileUtils.copyAssetFiles(list, appFilesDir);
                final File rndDir = new File(appFilesDir, "rnd/");
                final File classifierModel = new File(rndDir, modelName);
                final boolean nativeLoaded = NativeLib.load(FenriroApplication.getCpuTier(), rndDir.getPath(), classifierModel.getPath());
                // Both the copy and the native load must succeed; otherwise start throws and
                // loaded stays false.
                if (copied && nativeLoaded) {
                    loaded = true;
                    resetState();
                } else {
                    throw new RuntimeException("FRX Not loaded !!!");
                }
            } else {
                throw new RuntimeException("Classifier not found");
            }
        }
    }

    @Override
    public void stop() {
        // Do nothing
    }

    @Override
    public Message createMessage(final CameraFrame frame) {
        return null;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean needsSurface() {
        return false;
    }

    @Override
    public TechUi getUiState() {
        return null;
    }

    @Override
    public int getLayer() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Subclasses override this to zero their own results and call super so the native data is
     * cleared too.
     */
    protected void resetState() {
        NativeLib.clearFRXTechsData();
    }
}
