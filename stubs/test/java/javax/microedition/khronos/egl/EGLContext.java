/*
 * Test stand-in for the device's EGL (not part of the game). javax.* classes load outside
 * Robolectric's sandbox, so Android's own EGLContext would reach the native EGLImpl and fail.
 * This class has the same API; its EGL10 succeeds at everything: fixed display, context and
 * surface objects, one config, 8 bits for red/green/blue, 16 for depth, EGL_SUCCESS as error.
 * Test classes come before android-all on the class path, so this one wins.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLSurface SURFACE = new EGLSurface() { };
    private static final EGLConfig CONFIG = new EGLConfig() { };
    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return new com.google.android.gles_jni.GLImpl();
        }
    };

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
            EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
            (proxy, method, args) -> {
                String name = method.getName();
                switch (name) {
                    case "eglChooseConfig":
                    case "eglGetConfigs": {
                        EGLConfig[] configs = (EGLConfig[]) args[args.length - 3];
                        int[] count = (int[]) args[args.length - 1];
                        if (configs != null && configs.length > 0) configs[0] = CONFIG;
                        if (count != null && count.length > 0) count[0] = 1;
                        return Boolean.TRUE;
                    }
                    case "eglGetConfigAttrib": {
                        int attribute = (Integer) args[2];
                        int[] value = (int[]) args[3];
                        int v = 0;
                        if (attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE
                                || attribute == EGL10.EGL_BLUE_SIZE) {
                            v = 8;
                        } else if (attribute == EGL10.EGL_DEPTH_SIZE) {
                            v = 16;
                        }
                        value[0] = v;
                        return Boolean.TRUE;
                    }
                    case "eglGetError":
                        return Integer.valueOf(EGL10.EGL_SUCCESS);
                    case "eglQueryString":
                        return "";
                    case "equals":
                        return Boolean.valueOf(proxy == args[0]);
                    case "hashCode":
                        return Integer.valueOf(System.identityHashCode(proxy));
                    case "toString":
                        return "EGL stand-in";
                    default:
                        break;
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return Boolean.TRUE;
                if (type == int.class) return Integer.valueOf(0);
                if (type == EGLDisplay.class) return DISPLAY;
                if (type == EGLContext.class) return CONTEXT;
                if (type == EGLSurface.class) return SURFACE;
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
