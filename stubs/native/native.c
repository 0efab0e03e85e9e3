/*
 * Stand-in for the maker's native engine library "native" (face tracker and renderer), which cannot be had.
 * A plain stand-in: it tracks no face and draws nothing. It implements every native method of
 * com.fenriro.NativeLib so that the app's Java code runs under Robolectric:
 *  - load() reports success;
 *  - setCameraYUVBuffer() really converts a camera YUV_420_888 image into the app's Y plane and an
 *    interleaved VU (NV21) plane, and calls onBufferError() on the given thread object when a buffer is
 *    too small;
 *  - executeFRXTech() writes "no face found" (zeros) into the result buffers it is given;
 *  - the rest do nothing.
 */
#include <jni.h>
#include <string.h>

/* Bytes of a direct ByteBuffer (a camera plane is one). */
static jbyte *buffer_bytes(JNIEnv *env, jobject buf, jlong *len) {
    jbyte *p = buf != NULL ? (jbyte *) (*env)->GetDirectBufferAddress(env, buf) : NULL;
    *len = p != NULL ? (*env)->GetDirectBufferCapacity(env, buf) : 0;
    return p;
}

static void buffer_zero(JNIEnv *env, jobject buf) {
    if (buf == NULL) return;
    void *p = (*env)->GetDirectBufferAddress(env, buf);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
    if (p != NULL && cap > 0) {
        /* The capacity of a FloatBuffer counts floats. */
        jclass floatBuffer = (*env)->FindClass(env, "java/nio/FloatBuffer");
        size_t unit = (*env)->IsInstanceOf(env, buf, floatBuffer) ? sizeof(jfloat) : 1;
        memset(p, 0, (size_t) cap * unit);
    }
}

JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_glInit(JNIEnv *env, jclass c) {}

JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_glDraw(JNIEnv *env, jclass c, jint mode, jobject data) {}

JNIEXPORT jboolean JNICALL Java_com_fenriro_NativeLib_load(JNIEnv *env, jclass c, jint a, jstring b, jstring d) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_setupAssetsManager(JNIEnv *env, jclass c, jobject assets) {}

JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_clearFRXTechsData(JNIEnv *env, jclass c) {}

/* (thread, width, height, Y, U, V, U pixel stride, U row stride, V pixel stride, V row stride, outY, outVU) */
JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_setCameraYUVBuffer(JNIEnv *env, jclass c, jobject thread,
        jint width, jint height, jobject y, jobject u, jobject v, jint uPixelStride, jint uRowStride,
        jint vPixelStride, jint vRowStride, jobject outY, jobject outVU) {
    jlong yLen, uLen, vLen, oyLen, ouvLen;
    jbyte *yp = buffer_bytes(env, y, &yLen);
    jbyte *up = buffer_bytes(env, u, &uLen);
    jbyte *vp = buffer_bytes(env, v, &vLen);
    jbyte *oy = (jbyte *) (*env)->GetDirectBufferAddress(env, outY);
    jbyte *ouv = (jbyte *) (*env)->GetDirectBufferAddress(env, outVU);
    oyLen = oy ? (*env)->GetDirectBufferCapacity(env, outY) : 0;
    ouvLen = ouv ? (*env)->GetDirectBufferCapacity(env, outVU) : 0;
    int cw = width / 2, ch = height / 2;
    /* The Y row stride is not passed: the Y plane holds (height - 1) full rows and one last row of width. */
    jlong yRowStride = height > 1 ? (yLen - width) / (height - 1) : width;
    int ok = yp && up && vp && oy && ouv && width > 0 && height > 0
            && yRowStride >= width && yLen >= yRowStride * (height - 1) + width
            && oyLen >= (jlong) width * height && ouvLen >= (jlong) cw * ch * 2
            && uLen >= (jlong) uRowStride * (ch - 1) + (jlong) uPixelStride * (cw - 1) + 1
            && vLen >= (jlong) vRowStride * (ch - 1) + (jlong) vPixelStride * (cw - 1) + 1;
    if (ok) {
        for (int row = 0; row < height; row++) {
            memcpy(oy + (size_t) row * width, yp + (size_t) row * yRowStride, width);
        }
        for (int row = 0; row < ch; row++) {
            jbyte *dst = ouv + (size_t) row * cw * 2;
            for (int col = 0; col < cw; col++) {
                dst[2 * col] = vp[(size_t) row * vRowStride + (size_t) col * vPixelStride];
                dst[2 * col + 1] = up[(size_t) row * uRowStride + (size_t) col * uPixelStride];
            }
        }
    }
    if (!ok) {
        jclass cls = (*env)->GetObjectClass(env, thread);
        (*env)->CallVoidMethod(env, thread, (*env)->GetMethodID(env, cls, "onBufferError", "()V"));
    }
}

/* (tech id, width, height, field of view, orientation, Y, VU, header, aux, small, out floats) */
JNIEXPORT void JNICALL Java_com_fenriro_NativeLib_executeFRXTech(JNIEnv *env, jclass c, jint techId, jint width,
        jint height, jfloat fov, jint orientation, jobject y, jobject vu, jobject header, jobject aux,
        jobject small, jobject out) {
    buffer_zero(env, header);
    buffer_zero(env, aux);
    buffer_zero(env, small);
    buffer_zero(env, out);
}
