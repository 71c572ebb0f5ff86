package device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test stand-in for the device's screen: shows a libGDX activity under Robolectric and does
 * what the GPU and the GL thread would do. A display thread calls the activity's AndroidGraphics
 * (the GLSurfaceView's renderer) with a GL20 stand-in that draws nothing, about every 16 ms; the
 * caller's thread runs the main looper with time moving. Touches go to the GLSurfaceView in
 * surface pixels (320 x 480) and are processed on the next frame.
 */
public final class Screen {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 480;
    private static final long FRAME_MS = 16;

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    public final AndroidApplication app;
    public final AndroidGraphics graphics;

    private final Thread display;
    private volatile boolean running = true;
    private volatile Throwable failure;
    private volatile long frames;
    private long downTime;

    /** Starts the activity as Android would (create, start, resume, visible) and its frames. */
    public static Screen show(Class<? extends Activity> cls) {
        // An hour long: a looping player that completes posts two playback events in Robolectric's
        // shadow (one per restart, one after the event), so the looping ambient track's events
        // doubled every second and stalled the main looper after a minute or so.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return new Screen(Robolectric.buildActivity(cls).setup());
    }

    private Screen(ActivityController<? extends Activity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.app = (AndroidApplication) activity;
        this.graphics = (AndroidGraphics) app.getGraphics();
        GL10 gl10 = gl10();
        GL20 gl20 = gl20();
        EGLConfig config = new EGLConfig() { };
        display = new Thread(() -> {
            try {
                graphics.onSurfaceCreated(gl10, config);
                graphics.setGL20(gl20);
                graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
                while (running) {
                    graphics.onDrawFrame(gl10);
                    frames++;
                    Thread.sleep(FRAME_MS);
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Throwable t) {
                failure = t;
            }
        }, "display");
        display.setDaemon(true);
        display.start();
    }

    /** Frames drawn so far. */
    public long frames() {
        return frames;
    }

    /** Runs frames and the main looper for about ms milliseconds. */
    public void run(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        do {
            step();
        } while (System.nanoTime() < end);
    }

    /** Runs until the condition holds or maxMs have passed; gives the condition's last value. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        long end = System.nanoTime() + maxMs * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() >= end) return false;
            step();
        }
        return true;
    }

    /** A tap at x, y (surface pixels, y down). */
    public void touch(float x, float y) {
        motion(MotionEvent.ACTION_DOWN, x, y);
        run(50);
        motion(MotionEvent.ACTION_UP, x, y);
        run(50);
    }

    /** A finger put down at x1, y1, moved to x2, y2 in steps (one frame each), lifted. */
    public void swipe(float x1, float y1, float x2, float y2, int steps) {
        motion(MotionEvent.ACTION_DOWN, x1, y1);
        step();
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            motion(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
            step();
        }
        motion(MotionEvent.ACTION_UP, x2, y2);
        run(50);
    }

    /** The Back key, pressed and released, through the activity as Android delivers it. */
    public void back() {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        run(50);
    }

    /** Pauses, stops and destroys the activity, then ends the display thread. */
    public void stop() {
        try {
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
        } finally {
            running = false;
            try {
                display.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        check();
    }

    private void step() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        check();
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void check() {
        if (failure != null) throw new IllegalStateException("the display thread failed", failure);
    }

    private void motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        View view = graphics.getView();
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        try {
            view.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    /** The GL10 handed to the renderer: glGetString gives "OpenGL ES 2.0", the rest nothing. */
    private static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) return "OpenGL ES 2.0";
                    return nothing(proxy, method.getName(), method.getReturnType(), args);
                });
    }

    /**
     * GL20 stand-in: shaders compile and programs link, glGetIntegerv gives 4096, glGen and
     * glCreate give increasing ids, info logs are empty, the rest does nothing.
     */
    private static GL20 gl20() {
        AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        IntBuffer params = (IntBuffer) args[2];
                        int ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0;
                        params.put(params.position(), ok);
                        return null;
                    }
                    if (name.equals("glGetIntegerv")) {
                        IntBuffer params = (IntBuffer) args[1];
                        params.put(params.position(), 4096);
                        return null;
                    }
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (type == int.class) return Integer.valueOf(ids.incrementAndGet());
                        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                            int n = (Integer) args[0];
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = 0; i < n; i++) buffer.put(buffer.position() + i, ids.incrementAndGet());
                        }
                        return null;
                    }
                    if (name.equals("glGetString")) return "OpenGL ES 2.0";
                    if (name.endsWith("InfoLog")) return "";
                    return nothing(proxy, name, type, args);
                });
    }

    /** The "does nothing" answer for a return type: one object per type, never a null primitive. */
    private static Object nothing(Object proxy, String name, Class<?> type, Object[] args) {
        if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]);
        if (name.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
        if (name.equals("toString")) return "GL stand-in";
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0);
        if (type == float.class) return Float.valueOf(0);
        if (type == double.class) return Double.valueOf(0);
        if (type == short.class) return Short.valueOf((short) 0);
        if (type == byte.class) return Byte.valueOf((byte) 0);
        if (type == char.class) return Character.valueOf((char) 0);
        return null;
    }
}
