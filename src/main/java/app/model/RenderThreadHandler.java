/*
 * Runs render-thread messages as GL work on the RenderThread returned by getTarget, and ignores
 * them once that is null. Surface messages must come first. Created builds the window surface and
 * every shader program. Changed sets the viewport, projection and framebuffers that rendering
 * reads. Destroyed stops the effect player and releases the window surface. A render message takes
 * the newest pooled camera frame and draws it according to its TechState kind, through the effect
 * player, a shader program, native drawing or the plain camera program. It swaps buffers only when
 * that path counts as drawn, and counters kept on the RenderThread feed dropped-frame statistics.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.os.Message;
import android.view.Surface;

import com.fenriro.FenriroApplication;
import com.fenriro.NativeLib;
import com.fenriro.tech.demo.render.RenderThread;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Handler for messages to the RenderThread.
public final class RenderThreadHandler extends WeakHandler<RenderThread> {

    /**
     * These are the Message.what values; any other value makes handleMessage throw.
     */
    public static final int MSG_SURFACE_START = 0;
    public static final int MSG_SURFACE_CREATED = 1;
    public static final int MSG_SURFACE_CHANGED = 2;
    public static final int MSG_SURFACE_DESTROYED = 3;
    public static final int MSG_RENDER = 4;

    public RenderThreadHandler(RenderThread rt) {
        super(rt);
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;

        RenderThread renderThread = getTarget();
        // A queued message can outlive the render thread; every branch below dereferences it.
        if (renderThread == null) return;

        switch (what) {
            case MSG_SURFACE_START:
                renderThread.eglSurfaceStart();
                break;
            case MSG_SURFACE_CREATED: {
                new StringBuilder("[").append(Thread.currentThread().getId())
                        .append("] handleSurfaceCreated !!! ");
                // The EGL window surface is made current before any GL call, because the state set
                // and the programs created below belong to the current context.
                Surface surface = renderThread.surfaceHolder.getSurface();
                GlContextHolder eglCore = renderThread.eglCore;
                renderThread.windowSurface = new EglSurface(eglCore, surface);
                renderThread.windowSurface.makeCurrent();
                // Base GL state for all later drawing. Kinds 3 to 5 and 11 to 13 switch blending
                // off again after they draw, so this enable holds only until one of them runs.
                GLES20.glDisable(GLES20.GL_CULL_FACE);
                GLES20.glDepthFunc(GLES20.GL_LEQUAL);
                GLES20.glEnable(GLES20.GL_BLEND);
                GlUtils.checkGlError("prepareGl");
                renderThread.textureProgram = new TexturePassProgram();
                // The two camera programs differ only in the constructor argument. The 0.4 one
                // draws the previous frame as an inset for kind 8.
                renderThread.cameraProgram = new YuvDrawProgram(1.0F);
                renderThread.insetCameraProgram = new YuvDrawProgram(0.4F);
                renderThread.overlayProgram = new SoftMaskedProgram();
                renderThread.maskedOverlayProgram = new HardMaskedProgram();
                renderThread.mixProgram = new DualMaskedProgram();
                renderThread.compositeProgram = new DualFrxMaskProgram();
                renderThread.landmarkProgram = new LineProgram();
                // Used only by kind 1, mode 2.
                renderThread.maskTexture = GlUtils.createTexture();
                GlUtils.log("LOAD Programs START");
                renderThread.regionProgram = new DecorProgram();
                GlUtils.log("LOAD Programs END");
                // Reset after all programs exist and before the effect player is told about the
                // surface and started.
                GlUtils.resetState();
                EffectPlayerHelper.surfaceCreated();
                EffectPlayerHelper.start();
                break;
            }
            case MSG_SURFACE_CHANGED: {
                // The new surface size in pixels comes in arg1 and arg2.
                int width = msg.arg1;
                int height = msg.arg2;
                new StringBuilder("[").append(Thread.currentThread().getId())
                        .append("] handleSurfaceChanged !!! w = ").append(width).append(" h = ").append(height);
                float frameHeight = FenriroApplication.getAdjustedWidth();
                float frameWidth = FenriroApplication.getAdjustedHeight();
                float surfaceWidth = width;
                float scaleX = surfaceWidth / frameWidth;
                float surfaceHeight = height;
                float scaleY = surfaceHeight / frameHeight;
                float scaledWidth;
                float scaledHeight;
                // Scale the frame to cover the surface and center the overflowing side.
                if (scaleY > scaleX) {
                    scaledWidth = frameWidth * scaleY;
                    int offset = -Math.round((scaledWidth - surfaceWidth) / 2.0F);
                    int roundedWidth = Math.round(scaledWidth);
                    renderThread.viewport = new Viewport(offset, 0, roundedWidth, height);
                    scaledHeight = surfaceHeight;
                } else {
                    // A tie also lands here. Example: surface 1080x1920 with the same frame gives
                    // 1.5 on both axes. scaledHeight is 1920, offset is 0 and the viewport is (0,
                    // 0, 1080, 1920).
                    scaledHeight = frameHeight * scaleX;
                    int offset = -Math.round((scaledHeight - surfaceHeight) / 2.0F);
                    int roundedHeight = Math.round(scaledHeight);
                    renderThread.viewport = new Viewport(0, offset, width, roundedHeight);
                    scaledWidth = surfaceWidth;
                }
                // Sized to the scaled frame, not to the surface, so it can be larger than the
                // window. The one from an earlier size change is freed first.
                if (renderThread.frameBuffer != null) {
                    renderThread.frameBuffer.release();
                }
                // In the first example this is a 1350x2400 framebuffer.
                renderThread.frameBuffer = FrameBuffer.create(Math.round(scaledWidth), Math.round(scaledHeight));
                // The projection maps surface pixel coordinates with depth -100 to 100. orthoM
                // writes into the existing array, which needs room for 16 floats.
                Matrix.orthoM(renderThread.projectionMatrix, 0, 0.0F, surfaceWidth, 0.0F, surfaceHeight, -100.0F, 100.0F);
                EffectPlayerHelper.surfaceChanged(width, height);
                // Runs on every size change, after the effect player has been given the new size.
                NativeLib.glInit();
                if (renderThread.offscreenFramebuffer != null) {
                    renderThread.offscreenFramebuffer.release();
                }
                // Fixed at 720x1280 whatever the surface size. Kind 10 sets its viewport to the
                // same numbers, so the two must change together.
                renderThread.offscreenFramebuffer = FrameBuffer.create(720, 1280);
                break;
            }
            case MSG_SURFACE_DESTROYED:
                new StringBuilder("[").append(Thread.currentThread().getId())
                        .append("] handleSurfaceDestroyed !!! ");
                // The effect player is notified and stopped before the window surface is released.
                // The two framebuffers are not released here, only on the next size change.
                EffectPlayerHelper.surfaceDestroyed();
                EffectPlayerHelper.stop();
                renderThread.windowSurface.release();
                break;
            case MSG_RENDER: {
                // arg1 and arg2 carry the high and low halves of the frame time in nanoseconds.
                long frameStartTime = (long) msg.arg1 << 32 | (long) msg.arg2 & 0xFFFFFFFFL;
                // Every render message is counted, dropped or not, so stats fire on every
                // statsInterval-th message, and statsInterval must not be 0. Example: with an
                // interval of 30 and 3 drops, onStats(27, 3) is called. A drop of this same
                // message is tested after the reset, so it counts in the next window.
                renderThread.frameCount++;
                if (renderThread.frameCount % renderThread.statsInterval == 0) {
                    int renderedFrames = renderThread.statsInterval - renderThread.droppedFrames;
                    renderThread.listener.onStats(renderedFrames, renderThread.droppedFrames);
                    renderThread.droppedFrames = 0;
                }
                // Frames that arrive too late are dropped.
                if (System.nanoTime() - frameStartTime > renderThread.maxFrameDelay) {
                    renderThread.droppedFrames++;
                    break;
                }
                Viewport viewport = renderThread.viewport;
                // Only the newest frame is drawn. If the pool returns null, nothing is drawn and
                // nothing is swapped.
                CameraFrame frame = renderThread.framePool.peekNewest();
                boolean swapBuffers = false;
                // Every "break draw" leaves this block with swapBuffers still false, so the window
                // keeps its previous image.
                draw:
                if (frame != null) {
                    TechState state = frame.state;
                    // For kind 7, once the effect player reports ready, its draw result alone
                    // decides the swap. Before that, the frame falls through to the code below,
                    // and kind 7 then draws the plain camera.
                    if (state != null && state.kind == 7) {
                        // The effect player draws on its own; restore the vertex array binding afterwards.
                        int[] vertexArray = new int[1];
                        // The GLES30 query and bind need an OpenGL ES 3.0 context.
                        GLES30.glGetIntegerv(GLES30.GL_VERTEX_ARRAY_BINDING, vertexArray, 0);
                        boolean drawn = EffectPlayerHelper.draw();
                        GLES30.glBindVertexArray(vertexArray[0]);
                        if (EffectPlayerHelper.isReady()) {
                            swapBuffers = drawn;
                            break draw;
                        }
                    }
                    // Drawing goes to the window at the cover viewport from the size change, whose
                    // offset may be negative. Color and depth are cleared, and depth testing is
                    // turned off.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
                    GLES20.glClearColor(0.7F, 0.1F, 0.1F, 1.0F);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    // Camera frames keep luma and chroma in separate textures, and every camera
                    // program takes both.
                    int lumaTexture = frame.getYTextureId();
                    int chromaTexture = frame.getUVTextureId();
                    float[] mvpMatrix = frame.getMvpMatrix();
                    float[] texMatrix = frame.getMaskMatrix();
                    CameraParams overlay;
                    // The overlay is used only when the frame also has a state.
                    if (frame.state != null && frame.overlay != null) {
                        overlay = frame.overlay;
                    } else {
                        overlay = null;
                    }
                    boolean drawCamera = false;
                    if (state == null) {
                        drawCamera = true;
                    } else {
                        int kind = state.kind;
                        // The reset runs only when the kind changes to 4, 5, 11, 12 or 13, not on
                        // every frame. lastStateKind is updated for any kind.
                        if (kind != renderThread.lastStateKind) {
                            switch (kind) {
                                case 4:
                                case 5:
                                case 11:
                                case 12:
                                case 13:
                                    GlUtils.resetState();
                                    break;
                                default:
                                    break;
                            }
                            renderThread.lastStateKind = kind;
                        }
                        switch (state.kind) {
                            case 0:
                            case 7:
                                drawCamera = true;
                                break;
                            case 1:
                                // Kind 1 without an overlay falls back to the camera. With an
                                // overlay, a mode other than 0, 1 or 2 draws nothing but is still
                                // swapped.
                                if (overlay != null) {
                                    if (state.mode == 0) {
                                        renderThread.overlayProgram.drawSoftMasked(mvpMatrix, texMatrix, state.intensity,
                                                lumaTexture, chromaTexture, overlay.textureId, state.slot, state.opacity);
                                    } else if (state.mode == 1) {
                                        renderThread.maskedOverlayProgram.drawHardMasked(mvpMatrix, texMatrix, state.intensity,
                                                lumaTexture, chromaTexture, overlay.textureId, state.slot, 0);
                                    } else if (state.mode == 2) {
                                        renderThread.maskedOverlayProgram.drawHardMasked(mvpMatrix, texMatrix, state.intensity,
                                                lumaTexture, chromaTexture, overlay.textureId, state.slot,
                                                renderThread.maskTexture);
                                    }
                                } else {
                                    drawCamera = true;
                                }
                                break;
                            case 2:
                                // Kind 2 draws only the overlay texture through texMatrix, with no
                                // camera image underneath. Positions are read as 3 floats with
                                // stride 12 from buffers[0], and texture coordinates as 2 floats
                                // with stride 8 from buffers[1].
                                if (overlay != null) {
                                    TexturePassProgram program = renderThread.textureProgram;
                                    int overlayTexture = overlay.textureId;
                                    GLES20.glUseProgram(program.programId);
                                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[0]);
                                    GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
                                    GLES20.glEnableVertexAttribArray(program.positionLocation);
                                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[1]);
                                    GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
                                    GLES20.glEnableVertexAttribArray(program.texCoordLocation);
                                    GLES20.glUniformMatrix4fv(program.texMatrixLocation, 1, false, texMatrix, 0);
                                    GlUtils.bindTexture(0, program.textureLocation, overlayTexture, program.externalTexture);
                                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, program.vertexCount);
                                    GLES20.glDisableVertexAttribArray(program.positionLocation);
                                    GLES20.glDisableVertexAttribArray(program.texCoordLocation);
                                    // Unbinding matters because kind 6 passes client-side arrays,
                                    // which GL would read as offsets into any bound array buffer.
                                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                                    GLES20.glUseProgram(0);
                                } else {
                                    renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                }
                                break;
                            case 3:
                            case 4:
                            case 5: {
                                GLES20.glEnable(GLES20.GL_BLEND);
                                // The camera is drawn first and native code blends over it. Kind 3
                                // maps to draw mode 0, 4 to 1 and 5 to 2.
                                int blendKind = state.kind;
                                ByteBuffer nativeData = frame.auxBuffer;
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                int drawMode = 0;
                                if (blendKind != 3) {
                                    if (blendKind == 4) {
                                        drawMode = 1;
                                    } else {
                                        drawMode = 2;
                                    }
                                }
                                NativeLib.glDraw(drawMode, nativeData);
                                GLES20.glDisable(GLES20.GL_BLEND);
                                break;
                            }
                            case 6: {
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                LineProgram program = renderThread.landmarkProgram;
                                // The buffer holds an int count, then two floats for the point,
                                // then six floats for the start, end and direction. These floats
                                // are read only when the count is above 0. It is rewound before
                                // and after, so the next reader starts at 0.
                                ByteBuffer faceData = frame.smallBuffer;
                                ((Buffer) faceData).rewind();
                                if (faceData.getInt() > 0) {
                                    GLES20.glUseProgram(program.programId);
                                    GLES20.glLineWidth(program.lineWidth);
                                    ((Buffer) program.lineBuffer).rewind();
                                    ((Buffer) program.pointBuffer).rewind();
                                    // Only x and y are written. The third float that the attribute
                                    // reads is whatever pointBuffer already held there.
                                    program.pointBuffer.put(faceData.getFloat());
                                    program.pointBuffer.put(faceData.getFloat());
                                    ((Buffer) program.pointBuffer).rewind();
                                    GLES20.glEnableVertexAttribArray(program.positionLocation);
                                    GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 12,
                                            program.pointBuffer);
                                    GLES20.glUniformMatrix4fv(program.mvpMatrixLocation, 1, false, program.mvpMatrix, 0);
                                    GLES20.glUniform1f(program.pointSizeLocation, program.pointSize);
                                    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
                                    float startX = faceData.getFloat();
                                    float startY = faceData.getFloat();
                                    float endX = faceData.getFloat();
                                    float endY = faceData.getFloat();
                                    float directionX = faceData.getFloat();
                                    float directionY = faceData.getFloat();
                                    // Two segments start at the start and end points and run
                                    // lineLength along the direction. Example: start (0.1, 0.2),
                                    // direction (0, 1) and lineLength 0.5 give the segment (0.1,
                                    // 0.2) to (0.1, 0.7). lineBuffer needs room for 12 floats.
                                    program.lineBuffer.put(startX).put(startY).put(0.0F);
                                    program.lineBuffer.put(startX + program.lineLength * directionX)
                                            .put(startY + program.lineLength * directionY).put(0.0F);
                                    program.lineBuffer.put(endX).put(endY).put(0.0F);
                                    program.lineBuffer.put(endX + directionX * program.lineLength)
                                            .put(endY + directionY * program.lineLength).put(0.0F);
                                    ((Buffer) program.lineBuffer).rewind();
                                    GLES20.glEnableVertexAttribArray(program.positionLocation);
                                    GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 12,
                                            program.lineBuffer);
                                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, 4);
                                    GLES20.glDisableVertexAttribArray(program.positionLocation);
                                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                                    GLES20.glUseProgram(0);
                                }
                                ((Buffer) faceData).rewind();
                                break;
                            }
                            case 8: {
                                // Needs the previous frame. The current frame is drawn first, and
                                // the previous one is drawn in an inset over it.
                                CameraFrame previous = frame.previousFrame;
                                // With no previous frame, nothing is drawn and nothing is swapped.
                                if (previous == null) {
                                    break draw;
                                }
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                int previousLuma = previous.getYTextureId();
                                int previousChroma = previous.getUVTextureId();
                                float[] previousMvpMatrix = previous.getMvpMatrix();
                                renderThread.insetCameraProgram.draw(previousLuma, previousChroma, previousMvpMatrix);
                                break;
                            }
                            case 9: {
                                CameraFrame previous = frame.previousFrame;
                                // Kind 9 needs both the previous frame and an overlay. The current
                                // frame is the front, the previous frame is the back, and the
                                // overlay is the mask on texture unit 4. intensity goes to the
                                // uniform held in aspectLocation and slot to the one in
                                // channelLocation.
                                if (previous == null || overlay == null) {
                                    break draw;
                                }
                                DualMaskedProgram program = renderThread.mixProgram;
                                float[] previousMvpMatrix = previous.getMvpMatrix();
                                float intensity = state.intensity;
                                int previousLuma = previous.getYTextureId();
                                int previousChroma = previous.getUVTextureId();
                                int overlayTexture = overlay.textureId;
                                int slot = state.slot;
                                GLES20.glUseProgram(program.program);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[0]);
                                GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
                                GLES20.glEnableVertexAttribArray(program.positionLocation);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[1]);
                                GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
                                GLES20.glEnableVertexAttribArray(program.texCoordLocation);
                                GLES20.glUniformMatrix4fv(program.frontMatrixLocation, 1, false, mvpMatrix, 0);
                                GLES20.glUniformMatrix4fv(program.backMatrixLocation, 1, false, previousMvpMatrix, 0);
                                GLES20.glUniformMatrix4fv(program.maskMatrixLocation, 1, false, texMatrix, 0);
                                GlUtils.bindTexture(0, program.frontYLocation, lumaTexture, false);
                                GlUtils.bindTexture(1, program.frontUVLocation, chromaTexture, false);
                                GlUtils.bindTexture(2, program.backYLocation, previousLuma, false);
                                GlUtils.bindTexture(3, program.backUVLocation, previousChroma, false);
                                GlUtils.bindTexture(4, program.maskSamplerLocation, overlayTexture, false);
                                GLES20.glUniform1f(program.aspectLocation, intensity);
                                GLES31.glUniform1i(program.channelLocation, slot);
                                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, program.vertexCount);
                                GLES20.glDisableVertexAttribArray(program.positionLocation);
                                GLES20.glDisableVertexAttribArray(program.texCoordLocation);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                                GLES20.glUseProgram(0);
                                break;
                            }
                            case 10: {
                                CameraFrame previous = frame.previousFrame;
                                if (previous == null) {
                                    break draw;
                                }
                                int previousLuma = previous.getYTextureId();
                                int previousChroma = previous.getUVTextureId();
                                float[] previousMvpMatrix = previous.getMvpMatrix();
                                ByteBuffer nativeData = frame.auxBuffer;
                                // The mask matrix is the identity, not the frame's texMatrix that
                                // kind 9 passes.
                                float[] identityMatrix = new float[16];
                                Matrix.setIdentityM(identityMatrix, 0);
                                // Let the native code draw into the offscreen framebuffer first.
                                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderThread.offscreenFramebuffer.framebufferId);
                                // Must match the 720x1280 size the offscreen framebuffer is
                                // created with on each size change.
                                GLES20.glViewport(0, 0, 720, 1280);
                                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                                NativeLib.glDraw(10, nativeData);
                                // The default framebuffer and the cover viewport are restored
                                // before compositing. Unlike kind 9, the previous frame takes
                                // texture units 0 and 1 and the current frame units 2 and 3. The
                                // native output is the mask.
                                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                                GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
                                DualFrxMaskProgram program = renderThread.compositeProgram;
                                int offscreenTexture = renderThread.offscreenFramebuffer.textureId;
                                GLES20.glUseProgram(program.program);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[0]);
                                GLES20.glVertexAttribPointer(program.positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
                                GLES20.glEnableVertexAttribArray(program.positionLocation);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.buffers[1]);
                                GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
                                GLES20.glEnableVertexAttribArray(program.texCoordLocation);
                                GLES20.glUniformMatrix4fv(program.backMatrixLocation, 1, false, previousMvpMatrix, 0);
                                GLES20.glUniformMatrix4fv(program.frontMatrixLocation, 1, false, mvpMatrix, 0);
                                GLES20.glUniformMatrix4fv(program.maskMatrixLocation, 1, false, identityMatrix, 0);
                                GlUtils.bindTexture(0, program.backYLocation, previousLuma, false);
                                GlUtils.bindTexture(1, program.backUVLocation, previousChroma, false);
                                GlUtils.bindTexture(2, program.frontYLocation, lumaTexture, false);
                                GlUtils.bindTexture(3, program.frontUVLocation, chromaTexture, false);
                                GlUtils.bindTexture(4, program.maskSamplerLocation, offscreenTexture, false);
                                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, program.vertexCount);
                                GLES20.glDisableVertexAttribArray(program.positionLocation);
                                GLES20.glDisableVertexAttribArray(program.texCoordLocation);
                                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                                GLES20.glUseProgram(0);
                                break;
                            }
                            case 11:
                                GLES20.glEnable(GLES20.GL_BLEND);
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                // Kinds 11 to 13 always draw the camera. Regions are added only
                                // when the state is enabled and an overlay exists. Kind 11 draws
                                // one region, startRect with mode 2. Kind 12 draws both rectangles
                                // with mode 2, each with its own overlay texture. Kind 13 uses one
                                // texture, with mode 0 for startRect and mode 1 for endRect.
                                if (state.enabled && overlay != null) {
                                    renderThread.regionProgram.draw(2, state.startRect, overlay.textureId, state.slot,
                                            mvpMatrix, lumaTexture, chromaTexture, state.opacity);
                                }
                                GLES20.glDisable(GLES20.GL_BLEND);
                                break;
                            case 12:
                                GLES20.glEnable(GLES20.GL_BLEND);
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                if (state.enabled && overlay != null) {
                                    renderThread.regionProgram.draw(2, state.startRect, overlay.textureId, state.slot,
                                            mvpMatrix, lumaTexture, chromaTexture, state.opacity);
                                    renderThread.regionProgram.draw(2, state.endRect, overlay.getSecondaryTextureId(),
                                            state.slot, mvpMatrix, lumaTexture, chromaTexture, state.opacity);
                                }
                                GLES20.glDisable(GLES20.GL_BLEND);
                                break;
                            case 13:
                                GLES20.glEnable(GLES20.GL_BLEND);
                                renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                                if (state.enabled && overlay != null) {
                                    renderThread.regionProgram.draw(0, state.startRect, overlay.textureId, state.slot,
                                            mvpMatrix, lumaTexture, chromaTexture, state.opacity);
                                    renderThread.regionProgram.draw(1, state.endRect, overlay.textureId, state.slot,
                                            mvpMatrix, lumaTexture, chromaTexture, state.opacity);
                                }
                                GLES20.glDisable(GLES20.GL_BLEND);
                                break;
                            default:
                                // An unknown kind throws out of handleMessage before any swap.
                                throw new RuntimeException("Unknown Type");
                        }
                    }
                    // Set for a null state, for kinds 0 and 7, and for kind 1 without an overlay.
                    if (drawCamera) {
                        renderThread.cameraProgram.draw(lumaTexture, chromaTexture, mvpMatrix);
                    }
                    // Every path that reaches this point is swapped, including a kind-1 mode that
                    // drew nothing.
                    swapBuffers = true;
                }
                if (swapBuffers) {
                    renderThread.windowSurface.swapBuffers();
                }
                break;
            }
            default:
                // Any what value other than the five constants ends here.
                throw new RuntimeException("Unknown message " + what);
        }
    }
}
