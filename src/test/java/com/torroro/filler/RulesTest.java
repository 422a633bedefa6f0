/*
 * Checks the game's shared helpers: the two distance tests in LevelUtils, the Popup dialog's star
 * and button options and its listener calls, PrefManager's default for missing keys, and the L
 * logger's output.
 */
package com.torroro.filler;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.beltetor.R;
import com.torroro.filler.util.L;
import com.torroro.filler.util.LevelUtils;
import com.torroro.filler.util.Popup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestSupport {

	@Test
	public void computeDistanceComparesFlooredDistanceWithFlooredHalfWidths() {
		// Half widths 20 and 10 give a limit of 30. Shapes 29.9 apart pass and 30.5 apart do not.
		// Scaled by 1.2, the second half width is 12, so 31 apart passes only because the limit
		// rises to 32.
		Rectangle big = new Rectangle(0, 0, 40, 40);
		assertTrue(LevelUtils.computeDistance(big, new Rectangle(29.9f, 0, 20, 20)));
		assertFalse(LevelUtils.computeDistance(big, new Rectangle(30.5f, 0, 20, 20)));
		Rectangle grown = new Rectangle(31, 0, 20, 20);
		grown.setScale(1.2f);
		assertTrue(LevelUtils.computeDistance(big, grown));
	}

	@Test
	public void computeDistanceMoveMeasuresToTheSecondShapesCentre() {
		// 24 wide at the origin, 20 wide with its centre 10 below: the limit is 12 + 10 = 22.
		Rectangle moving = new Rectangle(0, 0, 24, 24);
		// The distance √(19.4² + 10²) ≈ 21.8 is under 22, while √(20.2² + 10²) ≈ 22.5 is over it.
		assertTrue(LevelUtils.computeDistanceMove(moving, new Rectangle(9.4f, 0, 20, 20)));
		assertFalse(LevelUtils.computeDistanceMove(moving, new Rectangle(10.2f, 0, 20, 20)));
	}

	private static int star(Dialog d, int id) {
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void popupShowsStarsAndButtonsAsAskedAndCallsTheListener() {
		// A plain activity hosts the popup, so it is tested apart from the game screens.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		Popup.PopupListener listener = new Popup.PopupListener() {
			public void onRetry() { calls.add("retry"); }
			public void onList() { calls.add("list"); }
			public void onNext() { calls.add("next"); }
		};

		// With 2 stars the second big star is on and the third is off. This call shows next and
		// retry and hides play, and next closes the dialog.
		Popup.add("two", 2, true, false, activity, listener, false);
		Dialog stars = popup();
		assertTrue(shown(stars, R.id.starlayout));
		assertEquals(R.drawable.bigstar_on, star(stars, R.id.bigstar2));
		assertEquals(R.drawable.bigstar_off, star(stars, R.id.bigstar3));
		assertTrue(shown(stars, R.id.popup_next));
		assertTrue(shown(stars, R.id.popup_retry));
		assertFalse(shown(stars, R.id.popup_play));
		stars.findViewById(R.id.popup_next).performClick();
		assertFalse(stars.isShowing());

		// -1 hides the star row. These flags leave only play, which closes the dialog without
		// calling the listener.
		Popup.add("none", -1, false, true, activity, listener, true);
		Dialog play = popup();
		assertFalse(shown(play, R.id.starlayout));
		assertFalse(shown(play, R.id.popup_next));
		assertFalse(shown(play, R.id.popup_retry));
		play.findViewById(R.id.popup_play).performClick();
		assertFalse(play.isShowing());

		// Retry calls onRetry and the menu row calls onList, each from a fresh popup.
		Popup.add("", 0, false, false, activity, listener, true);
		popup().findViewById(R.id.popup_retry).performClick();
		Popup.add("", 0, false, false, activity, listener, true);
		popup().findViewById(R.id.popup_menu).performClick();
		assertEquals(List.of("next", "retry", "list"), calls);
	}

	@Test
	public void prefManagerKeepsResultsAndReadsMissingOnesAsNoResult() {
		// A missing key reads as -1. An explicit default is ignored while a value is stored, and
		// remove brings back -1.
		assertEquals(-1, prefs().getInt("level3"));
		prefs().setInt("level3", 2);
		assertEquals(2, prefs().getInt("level3", -1));
		prefs().remove("level3");
		assertEquals(-1, prefs().getInt("level3"));
	}

	@Test
	public void logPrintsTagAndText() {
		// System.out is swapped to capture the output and restored in finally, so a failing call
		// cannot leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			L.l("Menu", 3);
			L.l(true);
		} finally {
			System.setOut(out);
		}
		// Two arguments are joined with ", ", and each call ends its own line.
		assertEquals("Menu, 3" + System.lineSeparator() + "true" + System.lineSeparator(),
				printed.toString());
	}
}
