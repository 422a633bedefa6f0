/*
 * Base class of the Robolectric game tests. Before each test it resets the shared prefs singleton
 * and the random seed. Its helpers launch activities and follow the intents they start, and reach
 * the AndEngine engine by reflection to read HUD texts and scene children. Game time is advanced
 * by idling the main looper one frame at a time. Touches are dispatched to the content view, and
 * popups are read from the latest dialog that Robolectric recorded.
 */
package com.torroro.filler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.R;
import com.torroro.filler.util.PrefManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.batch.SpriteBatch;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.MathUtils;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the screen and game tests. */
public abstract class GameTestSupport {

	@Before
	public void freshState() throws Exception {
		// Clears the cached PrefManager, so each test gets one bound to its own fresh application
		// rather than one left over from an earlier test.
		Field instance = PrefManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// A fixed seed makes the moving ball take the same path on every run, which lets tests
		// wait for fixed positions.
		MathUtils.RANDOM = new Random(7);
	}

	static PrefManager prefs() {
		return PrefManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts the activity that the launcher would start. */
	static Main launchMain() {
		// The package's own launch intent starts Main just as the launcher would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.beltetor");
		return Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	/** Starts the activity that the given one has just asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		// This takes and consumes the recorded intent, and it throws NullPointerException if the
		// activity started nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Engine engine(BaseGameActivity game) throws Exception {
		// mEngine is read by reflection because the tests need the engine's camera HUD and scene.
		Field f = BaseGameActivity.class.getDeclaredField("mEngine");
		f.setAccessible(true);
		return (Engine) f.get(game);
	}

	static List<String> hudTexts(BaseGameActivity game) throws Exception {
		List<String> texts = new ArrayList<String>();
		Entity hud = engine(game).getCamera().getHUD();
		// Only ChangeableText children count, taken in child order.
		for (int i = 0; i < hud.getChildCount(); i++)
			if (hud.getChild(i) instanceof ChangeableText)
				texts.add(((ChangeableText) hud.getChild(i)).getText());
		return texts;
	}

	/** The first moving ball of the scene. */
	static Shape movingBall(BaseGameActivity game) throws Exception {
		Scene scene = engine(game).getScene();
		// The first SpriteBatch in the scene is taken to hold the moving balls, and its first
		// child is the ball.
		for (int i = 0; i < scene.getChildCount(); i++)
			if (scene.getChild(i) instanceof SpriteBatch)
				return (Shape) scene.getChild(i).getChild(0);
		throw new AssertionError("no moving ball");
	}

	/** The ball growing under the finger, or the last one placed: the scene's last child. */
	static Entity lastChild(BaseGameActivity game) throws Exception {
		Scene scene = engine(game).getScene();
		// This fails on an empty scene, since it asks for index -1.
		return scene.getChild(scene.getChildCount() - 1);
	}

	interface Where {
		boolean at(float x, float y, float dx, float dy);
	}

	/** Runs frames until the first moving ball is where the test wants it. */
	static void waitForMovingBall(BaseGameActivity game, Where where) throws Exception {
		Shape ball = movingBall(game);
		float lastX = ball.getX(), lastY = ball.getY();
		// The wait is capped at 5000 frames. dx and dy are the movement over the last frame, so a
		// predicate can test direction as well as position.
		for (int i = 0; i < 5000; i++) {
			idle(Engine.FRAME_MILLIS);
			if (where.at(ball.getX(), ball.getY(), ball.getX() - lastX, ball.getY() - lastY))
				return;
			lastX = ball.getX();
			lastY = ball.getY();
		}
		throw new AssertionError("the moving ball never came there");
	}

	static void touch(BaseGameActivity game, int action, float x, float y) {
		// Touches go to the first child of the content view, which receives the game's input.
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Presses at (x, y), lets the ball grow to the given scale, or until it stops, and releases. */
	static void placeBall(BaseGameActivity game, float x, float y, float scale) throws Exception {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		Shape ball = (Shape) lastChild(game);
		// The loop stops at the target scale, after 200 frames, or once another entity has become
		// the scene's last child.
		for (int i = 0; i < 200 && ball.getScaleX() < scale && lastChild(game) == ball; i++)
			idle(Engine.FRAME_MILLIS);
		touch(game, MotionEvent.ACTION_UP, x, y);
		// One more frame lets the release be handled before the caller reads the HUD or popups.
		idle(Engine.FRAME_MILLIS);
	}

	static Dialog popup() {
		// Returns null if no dialog has been shown in this test.
		return ShadowDialog.getLatestDialog();
	}

	static String popupText() {
		return ((TextView) popup().findViewById(R.id.popup_text)).getText().toString();
	}

	static boolean shown(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
