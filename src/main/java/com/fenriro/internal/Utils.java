/*
 * Declares cpuEnv, a native method whose String result comes from native code.
 */
package com.fenriro.internal;

public class Utils {

    public static native String cpuEnv();
}
