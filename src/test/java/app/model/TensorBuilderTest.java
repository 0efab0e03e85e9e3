package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gpu.ShadowGpuGLES20;

/** Tensors laid out in one arena (ARM) or as textures with channel views (other GPUs). */
@RunWith(RobolectricTestRunner.class)
public class TensorBuilderTest {

    /** The GPU stand-in, reporting an ARM vendor so that tensors are storage-buffer ranges. */
    @Implements(GLES20.class)
    public static class ShadowArmGpu extends ShadowGpuGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return "ARM";
        }
    }

    @Test
    @Config(shadows = ShadowArmGpu.class)
    public void armRegionsAreByteRangesOfTheArena() {
        GpuContext graph = new GpuContext();
        Tensor arena = graph.newTensorBuilder().setConstant(4096).build();
        Tensor features = graph.newTensorBuilder().setShape(1, 4, 8, 16).setSource(arena, 512, 512).build();
        // One-channel tensors count four bytes per element.
        Tensor mask = graph.newTensorBuilder().setShape(1, 1, 8, 16).setSource(arena, 1024, 128).build();
        assertEquals(8192, arena.getSizeBytes());
        assertEquals(1024, features.getPlane());
        assertEquals(1024, features.getSizeBytes());
        assertEquals(4096, mask.getPlane());
        assertEquals(512, mask.getSizeBytes());
        assertEquals(arena.getBufferId(), features.getBufferId());
        // 8 elements are 16 bytes; the stand-in's storage alignment is 16, so 4 elements are not.
        graph.newTensorBuilder().setShape(1, 4, 1, 2).setSource(arena, 8, 8).build();
        assertThrows(RuntimeException.class,
                () -> graph.newTensorBuilder().setShape(1, 4, 1, 1).setSource(arena, 4, 4).build());
    }

    @Test
    public void textureViewsShareTheParentAtTheirChannel() {
        GpuContext graph = new GpuContext();
        Tensor arena = graph.newTensorBuilder().setConstant(4096).build();
        Tensor concat = graph.newTensorBuilder().setShape(1, 12, 8, 16).setSource(arena, 0, 1536).build();
        Tensor tail = graph.newTensorBuilder().setShape(1, 4, 8, 16).setSource(arena, 1024, 512)
                .setWeightSource(concat, 8).build();
        assertEquals(8, tail.getPlane());
        assertEquals(concat.getBufferId(), tail.getBufferId());
        assertEquals(4, tail.getChannels());
        // Only tensors that own storage are released with the context.
        assertEquals(2, graph.tensors.size());
    }
}
