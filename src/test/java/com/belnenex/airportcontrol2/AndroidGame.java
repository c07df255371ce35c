package com.belnenex.airportcontrol2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.screens.ScreenX;
import com.belnenex.airportcontrol2.stubs.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * AndroidLauncher started under Robolectric on the GL stand-in, its frames driven by hand (each
 * one 16 ms of game time) and touched through Android's own input. Tests using it need
 * {@code @RunWith(RobolectricTestRunner.class) @Config(shadows = ShadowAndroidGraphics.class)}.
 */
public class AndroidGame {
    public static final int WIDTH = 1280, HEIGHT = 720;
    private static final long TIMEOUT_MS = 60_000;
    private static final Duration FRAME = Duration.ofMillis(16);

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final GL10 gl;

    /** Creates, starts and resumes the activity, then gives it a surface: create() and resize() run. */
    public AndroidGame() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        Object standIn = StandInGL.create();
        gl = (GL10) standIn;
        try {
            Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
            setupGL.setAccessible(true);
            graphics.setGL20((GL20) standIn);
            setupGL.invoke(graphics, gl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** A new surface size, as when the device turns or a window is resized: resize() runs. */
    public void resize(int width, int height) {
        graphics.onSurfaceChanged(gl, width, height);
    }

    /** The game's Handler, once create() has shown the splash screen. */
    public Handler handler() {
        return ((ScreenX) ((Game) activity.getApplicationListener()).getScreen()).handler;
    }

    /** Frames until the game has loaded to its home screen; returns its Handler. */
    public Handler untilHome() {
        Handler handler = handler();
        until(() -> handler.getCurrentScreen() == handler.homeScreen);
        return handler;
    }

    /** One frame: Robolectric's clock goes 16 ms on, running the main looper's due tasks, then one render(). */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        graphics.onDrawFrame(gl);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Frames until the condition holds; fails after a minute of real time. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met after " + TIMEOUT_MS + " ms of frames");
            frame();
        }
    }

    /** The first visible actor with this name on the current screen's stage, or null. */
    public Actor find(String name) {
        return find(handler().getCurrentScreen().getStage().getRoot(), name, null);
    }

    /** The first visible TextButton or Label whose text is this, or null. */
    public Actor findText(String text) {
        return find(handler().getCurrentScreen().getStage().getRoot(), null, text);
    }

    /** The first visible actor under the group with this name, or with this text if name is null. */
    public static Actor find(Group group, String name, String text) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (name != null ? name.equals(actor.getName()) : text.equals(text(actor))) return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, name, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Actor actor) {
        if (actor instanceof TextButton) return ((TextButton) actor).getText().toString();
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        return null;
    }

    /** Touches the actor's centre and lets go, through the view's touch events, a frame after each. */
    public void click(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(at);
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        frame();
        touch(MotionEvent.ACTION_UP, at.x, at.y);
        frame();
    }

    /** One touch event on the game's view at screen pixels (y down). */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }
}
