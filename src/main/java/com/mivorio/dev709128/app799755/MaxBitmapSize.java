/*
 * Opens the default EGL display, takes the largest EGL_MAX_PBUFFER_WIDTH over all its configs, and
 * terminates the display again; failing to get or initialise the display yields 0.
 */
package com.mivorio.dev709128.app799755;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * The largest surface the device's EGL configurations allow, which bounds the bitmaps it can
 * draw; 0 when unknown.
 */
final class MaxBitmapSize {

    static int get() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        int max = 0;
        int[] count = new int[1];
        // The first call, with no array, only counts the configs; the second fills an array of
        // that size.
        if (EGL14.eglGetConfigs(display, null, 0, 0, count, 0) && count[0] > 0) {
            EGLConfig[] configs = new EGLConfig[count[0]];
            EGL14.eglGetConfigs(display, configs, 0, configs.length, count, 0);
            int[] value = new int[1];
            for (int i = 0; i < count[0]; i++) {
                if (EGL14.eglGetConfigAttrib(display, configs[i], EGL14.EGL_MAX_PBUFFER_WIDTH, value, 0)) {
                    max = Math.max(max, value[0]);
                }
            }
        }
        // Reached on every path after a successful initialise, including when no config is found,
        // so the display is always terminated.
        EGL14.eglTerminate(display);
        return max;
    }
}
