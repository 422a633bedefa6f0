/*
 * Robolectric tests of the challenge screen on an 800x480 landscape configuration. One test runs a
 * challenge picked from the list through its description, a winning ball and the next challenge's
 * description. The other loses a challenge and retries. Both drive frames, touches and popups
 * through the GameTestSupport helpers.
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
public class ChallengeTest extends GameTestSupport {

	@Test
	public void challengeFromTheListIsDoneAndNextDescribesTheFollowingOne() throws Exception {
		// Levels 0 to 36 at 3 stars each make 111 stars, above the 110 at which MainTest sees the
		// challenges open.
		for (int i = 0; i < 37; i++)
			prefs().setInt("level" + i, 3);
		Main main = launchMain();
		main.findViewById(R.id.main_challenges).performClick();
		ChallengeList list = follow(main);
		shadowOf((ListView) list.findViewById(R.id.challenge_list)).performItemClick(0);
		Challenge challenge = follow(list);

		// A challenge opens with a description popup that offers play but not retry, and its HUD
		// shows a single counter at 0.
		Dialog description = popup();
		assertEquals("Cover at least 65% !", popupText());
		assertTrue(shown(description, R.id.popup_play));
		assertFalse(shown(description, R.id.popup_retry));
		description.findViewById(R.id.popup_play).performClick();
		assertFalse(description.isShowing());
		assertEquals(Arrays.asList("0"), hudTexts(challenge));

		// The ball is grown at the left while the moving ball is at the right and heading further
		// right.
		waitForMovingBall(challenge, (x, y, dx, dy) -> x > 700 && dx > 0);
		placeBall(challenge, 240, 240, 2f);
		Shape ball = (Shape) lastChild(challenge);
		// Scale 1 would give floor(π·240²) = 180955 over 230400, which is 78.
		int percent = (int) (Math.floor(Math.PI * Math.pow(480 * ball.getScaleX() / 2, 2))
				/ (800 * 480 * 0.6) * 100);
		assertEquals(Arrays.asList(String.valueOf(percent)), hudTexts(challenge));

		Dialog done = popup();
		assertEquals("Challenge 1 complete!", popupText());
		// A finished challenge is stored as 1, and its popup shows no star row.
		assertEquals(1, prefs().getInt("challenge0"));
		assertFalse(shown(done, R.id.starlayout));
		done.findViewById(R.id.popup_next).performClick();

		// Challenge 2 asks for 44 % of white, then of orange.
		assertEquals(challenge.getString(R.string.challenge_text) + " 44% "
				+ challenge.getString(R.string.challenge_text2), popupText());
		// Next reuses the same activity, and the HUD now holds two counters, both at 0.
		assertEquals(Arrays.asList("0", "0"), hudTexts(challenge));
	}

	@Test
	public void fallingShortShowsTheFailurePopup() throws Exception {
		launchMain();
		// Main is launched first so that the screen size it saves is present, and then challenge
		// index 1 is started directly.
		Challenge challenge = Robolectric.buildActivity(Challenge.class,
				new Intent().putExtra("challenge", 1)).setup().get();
		popup().findViewById(R.id.popup_play).performClick();

		// A ball of scale 0.1 falls far short of 44, and the failure popup follows this single
		// ball.
		placeBall(challenge, 400, 240, 0.1f);
		Dialog failed = popup();
		assertTrue(failed.isShowing());
		assertEquals(challenge.getString(R.string.error_challenge) + " 44 "
				+ challenge.getString(R.string.error_challenge_type1), popupText());
		assertFalse(shown(failed, R.id.popup_next));
		// A failure stores -1, the value that means no result.
		assertEquals(-1, prefs().getInt("challenge1"));

		failed.findViewById(R.id.popup_retry).performClick();
		assertFalse(failed.isShowing());
		assertEquals(Arrays.asList("0", "0"), hudTexts(challenge));
		// After retry the menu key opens a new popup with empty text, distinct from the failure
		// popup.
		challenge.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertNotSame(failed, popup());
		assertEquals("", popupText());
	}
}
