package app.model;

import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Uploads weights as one-layer 2D array textures with four channels per texel, for the texture
 * path. Half floats go to RGBA16F, quantized bytes to RGBA8. Channel counts that are not a multiple
 * of 4 are padded with zeros. The input format argument is the layer's input texture format; the
 * packing is the same for all formats.
 */
public final class TextureUtil {
    private TextureUtil() {
    }

    /**
     * count values from offset, one texel per four: 8 bias values give a 2 x 1 texture.
     */
    public static int createVectorTexture(ShortBuffer weights, int offset, int count, int inputFormat) {
        int width = (count + 3) / 4;
        short[] texels = new short[width * 4];
        for (int i = 0; i < count; i++) {
            texels[i] = weights.get(offset + i);
        }
        return upload(GLES31.GL_RGBA16F, GLES31.GL_HALF_FLOAT, width, 1,
                ByteBuffer.allocateDirect(texels.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(texels));
    }

    public static int createVectorTexture(ByteBuffer weights, int offset, int count) {
        int width = (count + 3) / 4;
        byte[] texels = new byte[width * 4];
        for (int i = 0; i < count; i++) {
            texels[i] = weights.get(offset + i);
        }
        return upload(GLES31.GL_RGBA8, GLES31.GL_UNSIGNED_BYTE, width, 1,
                ByteBuffer.allocateDirect(texels.length).order(ByteOrder.nativeOrder()).put(texels));
    }

    /**
     * Weights are stored per output channel, then per group of four input channels, then per
     * kernel row and column, four values each. The texel of output k, group l, row y and column x
     * is at (l * kernelWidth + x, k * kernelHeight + y), as in QuantizedConvOperation.
     */
    public static int createKernelTexture(ShortBuffer weights, int offset, int kernelWidth, int kernelHeight,
                                          int inputDepth, int outputChannels, int inputFormat) {
        int groups = (inputDepth + 3) / 4;
        int texWidth = kernelWidth * groups;
        int texHeight = kernelHeight * outputChannels;
        short[] texels = new short[texWidth * texHeight * 4];
        int source = offset;
        for (int k = 0; k < outputChannels; k++) {
            for (int l = 0; l < groups; l++) {
                for (int y = 0; y < kernelHeight; y++) {
                    for (int x = 0; x < kernelWidth; x++) {
                        int index = ((k * kernelHeight + y) * texWidth + l * kernelWidth + x) * 4;
                        for (int c = 0; c < 4; c++) {
                            texels[index + c] = weights.get(source++);
                        }
                    }
                }
            }
        }
        return upload(GLES31.GL_RGBA16F, GLES31.GL_HALF_FLOAT, texWidth, texHeight,
                ByteBuffer.allocateDirect(texels.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(texels));
    }

    private static int upload(int internalFormat, int type, int width, int height, Buffer data) {
        data.rewind();
        int[] handle = new int[1];
        GLES31.glGenTextures(1, handle, 0);
        if (handle[0] == 0) {
            throw new RuntimeException("Can not create texture !!!");
        }
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, handle[0]);
        GLES31.glTexStorage3D(GLES31.GL_TEXTURE_2D_ARRAY, 1, internalFormat, width, height, 1);
        GLES31.glTexSubImage3D(GLES31.GL_TEXTURE_2D_ARRAY, 0, 0, 0, 0, width, height, 1, GLES31.GL_RGBA, type, data);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, 0);
        return handle[0];
    }
}
