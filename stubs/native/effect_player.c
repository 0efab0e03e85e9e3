/*
 * Stand-in for the maker's native effect player library "bnb_effect_player_wrap", which cannot be had.
 * A plain stand-in: it renders no effect. It implements every native method of
 * com.fenriro.effect_player.EffectPlayer and com.fenriro.internal.Utils.cpuEnv:
 *  - cpuEnv() describes this machine as JSON (cpu_slow_cores, cpu_total_cores, cpu, gpu): the core count,
 *    the CPU model from /proc/cpuinfo, the cores whose top cpufreq is below the fastest core's as slow
 *    ones, and gpu "none". The environment variable CPU_ENV_JSON, when set, is returned instead, to play
 *    another device.
 *  - draw() returns the number of frames drawn so far (never -1).
 *  - every call is written as a line "method arg..." to the file that the system property
 *    effect_player.log names, when it is set, so that a host can see what the app asked of the player.
 *  - the rest do nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static jlong frames_drawn = 0;

static void record(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "effect_player.log");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (path == NULL) return;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "a");
    if (f != NULL) {
        fprintf(f, "%s\n", line);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
}

static void record_strings(JNIEnv *env, const char *method, jstring a, jstring b) {
    char line[2048];
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    snprintf(line, sizeof line, "%s%s%s%s%s", method, sa ? " " : "", sa ? sa : "", sb ? " " : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
    record(env, line);
}

static void record_ints(JNIEnv *env, const char *method, int count, jint x, jint y) {
    char line[256];
    if (count == 0) snprintf(line, sizeof line, "%s", method);
    else if (count == 1) snprintf(line, sizeof line, "%s %d", method, x);
    else snprintf(line, sizeof line, "%s %d %d", method, x, y);
    record(env, line);
}

JNIEXPORT jstring JNICALL Java_com_fenriro_internal_Utils_cpuEnv(JNIEnv *env, jclass c) {
    const char *given = getenv("CPU_ENV_JSON");
    if (given != NULL && *given) return (*env)->NewStringUTF(env, given);
    long cores = sysconf(_SC_NPROCESSORS_CONF);
    if (cores < 1) cores = 1;
    char model[256] = "unknown";
    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f != NULL) {
        char line[512];
        while (fgets(line, sizeof line, f)) {
            if (strncmp(line, "model name", 10) == 0 || strncmp(line, "Hardware", 8) == 0) {
                char *v = strchr(line, ':');
                if (v != NULL) {
                    v++;
                    while (*v == ' ' || *v == '\t') v++;
                    v[strcspn(v, "\r\n")] = 0;
                    snprintf(model, sizeof model, "%s", v);
                    break;
                }
            }
        }
        fclose(f);
    }
    long freqs[1024];
    long fastest = 0;
    int n = cores < 1024 ? (int) cores : 1024;
    for (int i = 0; i < n; i++) {
        char path[128];
        freqs[i] = 0;
        snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i);
        FILE *ff = fopen(path, "r");
        if (ff != NULL) {
            if (fscanf(ff, "%ld", &freqs[i]) != 1) freqs[i] = 0;
            fclose(ff);
        }
        if (freqs[i] > fastest) fastest = freqs[i];
    }
    int slow = 0;
    for (int i = 0; i < n; i++) {
        if (freqs[i] > 0 && freqs[i] < fastest) slow++;
    }
    char json[512];
    char escaped[256];
    int j = 0;
    for (int i = 0; model[i] && j < (int) sizeof escaped - 2; i++) {
        if (model[i] == '"' || model[i] == '\\') escaped[j++] = '\\';
        escaped[j++] = model[i];
    }
    escaped[j] = 0;
    snprintf(json, sizeof json, "{\"cpu_slow_cores\":%d,\"cpu_total_cores\":%ld,\"cpu\":\"%s\",\"gpu\":\"none\"}",
            slow, cores, escaped);
    return (*env)->NewStringUTF(env, json);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_init(JNIEnv *env, jclass c, jobject assets,
        jstring path, jint width, jint height) {
    record_strings(env, "init", path, NULL);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_surfaceCreated(JNIEnv *env, jclass c) {
    record_ints(env, "surfaceCreated", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_surfaceChanged(JNIEnv *env, jclass c,
        jint width, jint height) {
    record_ints(env, "surfaceChanged", 2, width, height);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_surfaceDestroyed(JNIEnv *env, jclass c) {
    record_ints(env, "surfaceDestroyed", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_pushFrameYVU420(JNIEnv *env, jclass c,
        jint width, jint height, jobject y, jobject vu, jlong timestamp) {}

JNIEXPORT jlong JNICALL Java_com_fenriro_effect_1player_EffectPlayer_draw(JNIEnv *env, jclass c) {
    return ++frames_drawn;
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_loadEffect(JNIEnv *env, jclass c, jstring name) {
    record_strings(env, "loadEffect", name, NULL);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_unloadEffect(JNIEnv *env, jclass c) {
    record_ints(env, "unloadEffect", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_callJSMethod(JNIEnv *env, jclass c,
        jstring method, jstring param) {
    record_strings(env, "callJSMethod", method, param);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_setCameraOrientation(JNIEnv *env, jclass c,
        jint deviceOrientation, jint orientation) {
    record_ints(env, "setCameraOrientation", 2, deviceOrientation, orientation);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_setCameraSize(JNIEnv *env, jclass c,
        jint width, jint height) {
    record_ints(env, "setCameraSize", 2, width, height);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_setMaxFaces(JNIEnv *env, jclass c, jint faces) {
    record_ints(env, "setMaxFaces", 1, faces, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_setUseExternalCameraTexture(JNIEnv *env,
        jclass c, jboolean value) {
    record_ints(env, "setUseExternalCameraTexture", 1, value, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_onPlay(JNIEnv *env, jclass c) {
    record_ints(env, "onPlay", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_onPause(JNIEnv *env, jclass c) {
    record_ints(env, "onPause", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fenriro_effect_1player_EffectPlayer_setOnHintCallback(JNIEnv *env, jclass c,
        jobject callback) {
    record_ints(env, "setOnHintCallback", 0, 0, 0);
}
