/*
 * Draws a rectangular region of a YUV frame, given as separate luma and chroma textures, onto a
 * full-screen quad. Each draw rewrites the texture coordinates from the rectangle and passes its
 * centre, a rotation, and two aspect-ratio scale matrices as uniforms. Vertex data lives in
 * client-side FloatBuffers handed straight to glVertexAttribPointer rather than in GL buffer
 * objects, so release only has to delete the program.
 */
package app.model;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.fenriro.FenriroApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class CropProgram implements Releasable {

    private static final float[] texCoords = {0.f, 0.f, 1.f, 0.f, 0.f, 1.f, 1.f, 1.f};
    private static final float[] topHalfVertices = {-1.f, 0.f, 1.f, 0.f, -1.f, 1.f, 1.f, 1.f};
    private static final float[] bottomHalfVertices = {-1.f, -1.f, 1.f, -1.f, -1.f, 0.f, 1.f, 0.f};
    private static final float[] fullVertices = {-1.f, -1.f, 1.f, -1.f, -1.f, 1.f, 1.f, 1.f};
    /**
     * Column-major 4x4 that scales x by adjustedHeight / adjustedWidth and zeroes z; the cast
     * applies to the numerator, so the division is in floating point, e.g. 1080 by 1920 gives
     * 0.5625. objectScaleMatrix below uses the inverse ratio (1.7777778 for the same size).
     */
    private final float[] windowScaleMatrix = new float[]{(float) FenriroApplication.getAdjustedHeight() / FenriroApplication.getAdjustedWidth(), 0, 0, 0, 0, 1.f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1.f};
    private final float[] objectScaleMatrix = new float[]{(float) FenriroApplication.getAdjustedWidth() / FenriroApplication.getAdjustedHeight(), 0, 0, 0, 0, 1.f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1.f};
    private final int program;
    private final int positionLocation;
    private final int texCoordLocation;    
    private final int texMatrixLocation; 
    private final int deltaXLocation;
    private final int deltaYLocation;
    private final int windowScaleLocation;
    private final int objectScaleLocation;
    private final int rotateLocation;
    
    private final int baseYLocation;
	private final int baseUVLocation;

    private final FloatBuffer topHalfBuffer;
    private final FloatBuffer bottomHalfBuffer;
    private final FloatBuffer fullBuffer;
    private final FloatBuffer texCoordBuffer;
    
    
    public CropProgram() {
        final String vertexShaderText = ShaderText.load("shaders/camera_crop_vertex.glsl");
        final String fragmentShaderText = ShaderText.load("shaders/camera_crop_fragment.glsl");
        program = GlUtils.createProgram(vertexShaderText, fragmentShaderText);

        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        deltaXLocation = GLES20.glGetUniformLocation(program, "uDeltaX");
        deltaYLocation = GLES20.glGetUniformLocation(program, "uDeltaY");
        windowScaleLocation = GLES20.glGetUniformLocation(program, "uWindowScaleMat");
        objectScaleLocation = GLES20.glGetUniformLocation(program, "uObjectScaleMat");
        rotateLocation = GLES20.glGetUniformLocation(program, "uRotateMat");
        baseYLocation = GLES20.glGetUniformLocation(program, "s_baseMapY");
        baseUVLocation = GLES20.glGetUniformLocation(program, "s_baseMapUV");

        // 32 bytes hold eight floats, four 2D vertices for one triangle strip.
        topHalfBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        bottomHalfBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fullBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Rewinding puts each buffer back at element 0, the position GL reads from when the buffer
        // is passed as a pointer.
        texCoordBuffer.put(CropProgram.texCoords).rewind();
        topHalfBuffer.put(CropProgram.topHalfVertices).rewind();
        bottomHalfBuffer.put(CropProgram.bottomHalfVertices).rewind();
        fullBuffer.put(CropProgram.fullVertices).rewind();
    }

    public void draw(
            final RectF rect,
            final int textureIdY, final int textureIdUV,
            final float[] texMatrix, final Float rotationAngle) {

        // Centre of the rectangle, e.g. left 0.2 and right 0.6 give deltaX 0.4.
        final float deltaX = (rect.left + rect.right) / 2;
        final float deltaY = (rect.bottom + rect.top) / 2;
        // rotationAngle is in radians and is unboxed here, so it must not be null; read
        // column-major as GL does with transpose false, the upper-left 2x2 block is [cos, sin;
        // -sin, cos], and the z row and column are zero.
        final float[] rotateMatrix = new float[]{(float) Math.cos(rotationAngle), (float) -Math.sin(rotationAngle), 0, 0, (float) Math.sin(rotationAngle), (float) Math.cos(rotationAngle), 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        // Only the full-screen quad is drawn, matching the corner order written into
        // texCoordBuffer below.
        FloatBuffer vertexBuffer = fullBuffer;
            // Overwrites the constructor's default coordinates with the rectangle's corners in
            // strip order (left,bottom), (right,bottom), (left,top), (right,top), pairing each
            // corner with fullVertices' (-1,-1), (1,-1), (-1,1), (1,1).
            texCoordBuffer.put(rect.left);
            texCoordBuffer.put(rect.bottom);
            texCoordBuffer.put(rect.right);
            texCoordBuffer.put(rect.bottom);
            texCoordBuffer.put(rect.left);
            texCoordBuffer.put(rect.top);
            texCoordBuffer.put(rect.right);
            texCoordBuffer.put(rect.top);
            texCoordBuffer.rewind();


        GLES20.glUseProgram(program);
        // Stride 8 is two floats per vertex; the buffers are read from client memory at draw time,
        // so they must not change before glDrawArrays.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(objectScaleLocation, 1, false, objectScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(windowScaleLocation, 1, false, windowScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(rotateLocation, 1, false, rotateMatrix, 0);
        GLES20.glUniform1f(deltaXLocation, deltaX);
        GLES20.glUniform1f(deltaYLocation, deltaY);

        // Luma on texture unit 0 and chroma on unit 1.
        GlUtils.bindTexture(0, baseYLocation, textureIdY, false);
        GlUtils.bindTexture(1, baseUVLocation, textureIdUV, false);

        // Four strip vertices form two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Only the program is a GL object here; the FloatBuffers are ordinary Java memory.
        GLES20.glDeleteProgram(program);
    }
}
