/*
 * Test stand-in (not part of the game): Android's GLImpl loads native code. EGL10's constants
 * create an EGLContextImpl, which creates a GLImpl; this empty one lets them load.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
