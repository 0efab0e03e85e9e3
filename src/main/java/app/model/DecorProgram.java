/*
 * Builds its shader program once, with the YUV-to-RGB constants written into the fragment text,
 * and looks up the attribute and uniform locations. draw then fills two client-side vertex arrays,
 * one for a rotated quad and one for a mask sub-rectangle. It binds the camera luma, the chroma
 * and the mask to texture units 0 to 2 and draws a triangle strip. draw needs a current GL context
 * and leaves no program in use.
 */
package app.model;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a network mask back over the screen region it was cropped from: a quad over the region's
 * bounds (in clip space), turned by the region's angle about its centre. The mask channel gives
 * the alpha, times opacity; the colour is the camera's, tinted, so the masked part shows.
 */
public final class DecorProgram implements Releasable {
    private final int program;
    private final int positionLocation;
    private final int maskCoordLocation;
    private final int cameraMatrixLocation;
    private final int cameraYLocation;
    private final int cameraUVLocation;
    private final int maskLocation;
    private final int channelLocation;
    private final int opacityLocation;
    /**
     * Each buffer holds four vertices of two floats each (8 floats, 32 bytes) and is refilled on
     * every draw.
     */
    private final FloatBuffer positions = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer maskCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public DecorProgram() {
        // Each token is replaced by its number everywhere it occurs in the fragment source, before
        // the program is compiled.
        String fragment = ShaderText.load("shaders/decor_fragment.glsl")
                .replace("YUV2RGB_RED_CrV", "1.402")
                .replace("YUV2RGB_GREEN_CbU", "0.3441")
                .replace("YUV2RGB_GREEN_CrV", "0.7141")
                .replace("YUV2RGB_BLUE_CbU", "1.772");
        program = GlUtils.createProgram(ShaderText.load("shaders/decor_vertex.glsl"), fragment);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        maskCoordLocation = GLES20.glGetAttribLocation(program, "aMaskCoord");
        cameraMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixCamera");
        cameraYLocation = GLES20.glGetUniformLocation(program, "samplerCameraY");
        cameraUVLocation = GLES20.glGetUniformLocation(program, "samplerCameraUV");
        maskLocation = GLES20.glGetUniformLocation(program, "samplerMask");
        channelLocation = GLES20.glGetUniformLocation(program, "channel");
        opacityLocation = GLES20.glGetUniformLocation(program, "opacity");
    }

    /**
     * regionMode 0 and 1 take the left and right half of the mask, 2 the whole mask.
     */
    public void draw(int regionMode, RotatedBounds region, int maskTextureId, int channel,
                     float[] cameraMatrix, int lumaTexture, int chromaTexture, float opacity) {
        RectF rect = region.bounds;
        float cx = rect.centerX();
        float cy = rect.centerY();
        // These are half extents: the ±1 corners scaled by them give the unrotated quad around the
        // origin, so bounds from -0.5 to 0.5 give hx = 0.5.
        float hx = (rect.right - rect.left) / 2;
        float hy = (rect.bottom - rect.top) / 2;
        float cos = (float) Math.cos(region.angle);
        float sin = (float) Math.sin(region.angle);
        // The corner order (-1,-1), (1,-1), (-1,1), (1,1) suits GL_TRIANGLE_STRIP, which yields
        // two triangles that cover the whole quad.
        float[] corners = {-1, -1, 1, -1, -1, 1, 1, 1};
        ((Buffer) positions).clear();
        // Each corner is rotated by the angle about the origin and then moved to the centre; with
        // angle 0 the corners are just (cx ± hx, cy ± hy).
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i] * hx;
            float y = corners[i + 1] * hy;
            positions.put(cx + x * cos - y * sin).put(cy + x * sin + y * cos);
        }
        ((Buffer) positions).rewind();
        // Any regionMode other than 0 or 1 gives u0 = 0 and u1 = 1, the whole mask; mode 1 gives u
        // from 0.5 to 1, and mode 0 gives u from 0 to 0.5.
        float u0 = regionMode == 1 ? 0.5f : 0f;
        float u1 = regionMode == 0 ? 0.5f : 1f;
        ((Buffer) maskCoords).clear();
        // The mask coordinates follow the same corner order as the positions, so v = 0 pairs with
        // the corners at -hy and v = 1 with those at +hy.
        maskCoords.put(u0).put(0f).put(u1).put(0f).put(u0).put(1f).put(u1).put(1f);
        ((Buffer) maskCoords).rewind();

        GLES20.glUseProgram(program);
        // Unbinding the array buffer makes the attribute pointers read the client-side
        // FloatBuffers rather than a buffer object; the stride of 8 bytes is two floats.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 8, maskCoords);
        GLES20.glEnableVertexAttribArray(maskCoordLocation);
        GLES20.glUniformMatrix4fv(cameraMatrixLocation, 1, false, cameraMatrix, 0);
        GlUtils.bindTexture(0, cameraYLocation, lumaTexture, false);
        GlUtils.bindTexture(1, cameraUVLocation, chromaTexture, false);
        GlUtils.bindTexture(2, maskLocation, maskTextureId, false);
        GLES20.glUniform1i(channelLocation, channel);
        GLES20.glUniform1f(opacityLocation, opacity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the program keeps later draws from picking up these
        // client-side pointers.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(maskCoordLocation);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Only the program is deleted; the textures passed to draw stay with their owners.
        GLES20.glDeleteProgram(program);
    }
}
