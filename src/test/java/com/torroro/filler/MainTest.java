/*
 * Robolectric tests of the main screen: how stored level stars unlock the challenges, the options
 * menu that slides with the button, the menu key and back, the intents behind each option row, and
 * the reset dialog. Results are seeded into prefs before launchMain, so Main reads them when it is
 * created.
 */
package com.torroro.filler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.beltetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends GameTestSupport {

	/**
	 * Returns the TextView's text as a String, for plain equality checks.
	 */
	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Stores the same star count for levels 0 to count - 1.
	 */
	private static void storeLevels(int count, int stars) {
		for (int i = 0; i < count; i++)
			prefs().setInt("level" + i, stars);
	}

	@Test
	public void belowTheUnlockTheChallengesStayLocked() {
		// 36 levels at 3 stars plus 1 make 109 of the 225 stars (75 levels times 3), one below the
		// unlock.
		storeLevels(36, 3);
		prefs().setInt("level36", 1);
		Main main = launchMain();
		assertEquals("109/225", text(main, R.id.main_stars));
		assertEquals(View.VISIBLE, main.findViewById(R.id.challenge_lock).getVisibility());
		assertEquals("1", text(main, R.id.challenge_stars));
		main.findViewById(R.id.main_challenges).performClick();
		// While the challenges are locked their click starts nothing, but the levels button still
		// opens the list.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.main_levels).performClick();
		assertEquals(LevelsList.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void atTheUnlockTheChallengesOpen() {
		storeLevels(36, 3);
		// 2 stars on level 36 make 110, where the lock is gone and the challenge count shows a
		// total.
		prefs().setInt("level36", 2);
		prefs().setInt("challenge4", 1);
		Main main = launchMain();
		assertEquals("110/225", text(main, R.id.main_stars));
		assertEquals(View.GONE, main.findViewById(R.id.challenge_lock).getVisibility());
		assertEquals("1/65", text(main, R.id.challenge_stars));
		main.findViewById(R.id.main_challenges).performClick();
		assertEquals(ChallengeList.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static int menuScroll(Main main) {
		HorizontalScrollView scroll = (HorizontalScrollView) main.findViewById(R.id.scroll);
		// Waits for the smooth scroll to run, then computeScroll applies the scroller's final
		// position.
		idle(1000);
		scroll.computeScroll();
		return scroll.getScrollX();
	}

	@Test
	public void optionsButtonMenuKeyAndBackSlideTheMenu() {
		Main main = launchMain();
		// The email row is as wide as the menu, so the open menu is scrolled exactly that far.
		int menuWidth = main.findViewById(R.id.options_email).getWidth();
		assertTrue(menuWidth > 0);
		// The menu starts closed, at scroll 0.
		assertEquals(0, menuScroll(main));

		main.findViewById(R.id.button_options).performClick();
		assertEquals(menuWidth, menuScroll(main));
		main.findViewById(R.id.button_options).performClick();
		assertEquals(0, menuScroll(main));

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(menuWidth, menuScroll(main));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, menuScroll(main));
	}

	@Test
	public void menuRowsStartTheirIntents() {
		Main main = launchMain();
		main.findViewById(R.id.options_email).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The email row starts a chooser that wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// These three rows are read from the application's record of started activities.
		main.findViewById(R.id.options_rate).performClick();
		assertEquals("market://details?id=com.beltetor",
				shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
		main.findViewById(R.id.options_apps).performClick();
		assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getDataString()
				.startsWith("market://search?q="));
		main.findViewById(R.id.options_help).performClick();
		assertEquals(Info.class.getName(), shadowOf(main.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		// With no store app, clicking the store rows must not throw.
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.options_apps).performClick();
		main.findViewById(R.id.options_rate).performClick();
	}

	@Test
	public void resetClearsEveryResultOnlyOnYes() {
		// 75 levels at 2 stars make 150 of 225.
		storeLevels(75, 2);
		prefs().setInt("challenge64", 1);
		Main main = launchMain();

		main.findViewById(R.id.options_reset).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.reset_question), shadowOf(ask).getMessage().toString());
		// No leaves every result in place, and idling runs any work the click posted.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals("150/225", text(main, R.id.main_stars));
		assertEquals(2, prefs().getInt("level74"));

		main.findViewById(R.id.options_reset).performClick();
		// Yes clears both levels and challenges to -1, the star total drops to 0, and the
		// challenges lock again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(-1, prefs().getInt("level74"));
		assertEquals(-1, prefs().getInt("challenge64"));
		assertEquals("0/225", text(main, R.id.main_stars));
		assertEquals(View.VISIBLE, main.findViewById(R.id.challenge_lock).getVisibility());
		main.findViewById(R.id.main_challenges).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
