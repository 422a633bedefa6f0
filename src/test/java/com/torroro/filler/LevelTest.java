/*
 * Robolectric tests of the level screen at 800x480 landscape. One test plays level 1 from the list
 * to three stars and moves on to level 2. The other loses a ball, runs out of balls, retries and
 * leaves through the pause popup. The HUD texts read as balls left, then percent covered.
 */
package com.torroro.filler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.beltetor.R;

import java.util.Arrays;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelTest extends GameTestSupport {

	@Test
	public void levelFromTheListIsCoveredAndNextStartsTheFollowingOne() throws Exception {
		Main main = launchMain();
		main.findViewById(R.id.main_levels).performClick();
		LevelsList list = follow(main);
		shadowOf((ListView) list.findViewById(R.id.level_list)).performItemClick(0);
		Level level = follow(list);
		// Level 1 starts with 8 balls and 0% covered.
		assertEquals(Arrays.asList("8", "0%"), hudTexts(level));

		// Grown at the left until the roof and ground stop it, while the moving ball is right.
		waitForMovingBall(level, (x, y, dx, dy) -> x > 700 && dx > 0);
		placeBall(level, 240, 240, 2f);
		Shape first = (Shape) lastChild(level);
		// The ball must have grown past scale 1 before it stopped.
		assertTrue(first.getScaleX() > 1f);
		// The share is of 60 % of the 800x480 screen that Main saved.
		int percent = (int) (Math.floor(Math.PI * Math.pow(480 * first.getScaleX() / 2, 2))
				/ (800 * 480 * 0.6) * 100);
		// One ball is used up, and since the level is not yet covered no popup has appeared.
		assertEquals(Arrays.asList("7", percent + "%"), hudTexts(level));
		assertNull(popup());

		// The second one at the right, while the moving ball is at the roof.
		waitForMovingBall(level, (x, y, dx, dy) -> y < 40 && dy < 0);
		// The second ball is pressed at the right, with target scale 0.625, while the moving ball
		// is away at the roof.
		placeBall(level, 640, 300, 0.625f);
		Dialog done = popup();
		assertTrue(done.isShowing());
		assertEquals("Level 1 complete!", popupText());
		// A completed level shows the star row with the third big star on, and stores 3 stars
		// under level0.
		assertTrue(shown(done, R.id.starlayout));
		assertEquals(R.drawable.bigstar_on, shadowOf(((android.widget.ImageView) done
				.findViewById(R.id.bigstar3)).getDrawable()).getCreatedFromResId());
		assertEquals(3, prefs().getInt("level0"));
		assertTrue(shown(done, R.id.popup_next));

		done.findViewById(R.id.popup_next).performClick();
		assertFalse(done.isShowing());
		// Level 2 splits its 8 balls between white and orange.
		assertEquals(Arrays.asList("4", "4", "0%"), hudTexts(level));
	}

	@Test
	public void lostBallsAndRunningOutEndInTheFailurePopupAndRetryRebuilds() throws Exception {
		launchMain();
		// The list is skipped and level index 0 is started directly, after Main has been launched
		// as in the other tests.
		Level level = Robolectric.buildActivity(Level.class,
				new Intent().putExtra("level", 0)).setup().get();

		// Pressed on the moving ball: the growing ball is lost and adds nothing.
		waitForMovingBall(level, (x, y, dx, dy) -> x > 150 && x < 650 && y > 150 && y < 330);
		Shape moving = movingBall(level);
		// The press is offset 12 from the ball's position so that it falls on the ball.
		placeBall(level, moving.getX() + 12, moving.getY() + 12, 0.5f);
		// The lost ball still costs one of the 8 and adds no coverage.
		assertEquals(Arrays.asList("7", "0%"), hudTexts(level));
		assertNull(popup());

		// Seven tiny balls along the top use up the remaining balls far below the target.
		for (int i = 0; i < 7; i++)
			placeBall(level, 60 + i * 100, 60, 0.1f);
		Dialog failed = popup();
		assertTrue(failed.isShowing());
		assertEquals(level.getString(R.string.error_no_ball), popupText());
		assertFalse(shown(failed, R.id.starlayout));
		assertFalse(shown(failed, R.id.popup_next));
		// A failed level stores -1, the no-result value.
		assertEquals(-1, prefs().getInt("level0"));

		failed.findViewById(R.id.popup_retry).performClick();
		// Retry rebuilds the level with all 8 balls and 0%.
		assertEquals(Arrays.asList("8", "0%"), hudTexts(level));

		// Back opens a pause popup with empty text, retry and no next, and its menu row finishes
		// the activity.
		level.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog pause = popup();
		assertNotSame(failed, pause);
		assertEquals("", popupText());
		assertTrue(shown(pause, R.id.popup_retry));
		assertFalse(shown(pause, R.id.popup_next));
		pause.findViewById(R.id.popup_menu).performClick();
		assertTrue(level.isFinishing());
	}
}
