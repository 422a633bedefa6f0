/*
 * Robolectric tests of the list and help screens: the rows and clicks of the level and challenge
 * lists, the level list's refresh on resume, and the help pager's dots. Rows are built straight
 * from the adapters with getView, so rows off screen can be checked too.
 */
package com.torroro.filler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends GameTestSupport {

	private static int image(View row, int id) {
		// Returns the resource id the ImageView's drawable was made from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void levelListShowsStarsStartsLevelsAndIsFreshAfterAGame() {
		prefs().setInt("level0", 3);
		prefs().setInt("level1", 1);
		ActivityController<LevelsList> controller = Robolectric.buildActivity(LevelsList.class).setup();
		ListView list = controller.get().findViewById(R.id.level_list);
		// There are 78 rows for 75 levels: Level 75 sits at row 74, and rows after it are blank.
		assertEquals(78, list.getAdapter().getCount());
		assertEquals("Level 1", ((TextView) row(list, 0).findViewById(R.id.level_item_text)).getText());
		assertEquals(R.drawable.star_on, image(row(list, 0), R.id.level_item_star3));
		// Level 2 holds 1 star, so only its first star is on.
		assertEquals(R.drawable.star_on, image(row(list, 1), R.id.level_item_star1));
		assertEquals(R.drawable.star_off, image(row(list, 1), R.id.level_item_star2));
		assertEquals("Level 75", ((TextView) row(list, 74).findViewById(R.id.level_item_text)).getText());

		shadowOf(list).performItemClick(11);
		Intent start = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Level.class.getName(), start.getComponent().getClassName());
		// The clicked position is passed on as the level index.
		assertEquals(11, start.getIntExtra("level", -1));
		shadowOf(list).performItemClick(76);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// Stars change while the list is paused. After resume and a relayout, the on-screen row at
		// index 2 must show them.
		controller.pause();
		prefs().setInt("level2", 2);
		controller.resume();
		idle(100);
		assertEquals(R.drawable.star_on, image(list.getChildAt(2), R.id.level_item_star2));
	}

	@Test
	public void challengeListShowsDoneChallengesAndStartsThem() {
		prefs().setInt("challenge3", 1);
		ChallengeList screen = Robolectric.buildActivity(ChallengeList.class).setup().get();
		ListView list = screen.findViewById(R.id.challenge_list);
		// There are 68 rows. A done challenge shows a green star and one not done shows star_off.
		assertEquals(68, list.getAdapter().getCount());
		assertEquals(R.drawable.star_green, image(row(list, 3), R.id.challenge_item_star1));
		assertEquals(R.drawable.star_off, image(row(list, 2), R.id.challenge_item_star1));

		shadowOf(list).performItemClick(5);
		Intent start = shadowOf(screen).getNextStartedActivity();
		assertEquals(Challenge.class.getName(), start.getComponent().getClassName());
		assertEquals(5, start.getIntExtra("challenge", -1));
		// Row 66 lies past the last challenge and starts nothing.
		shadowOf(list).performItemClick(66);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void helpPagesMoveTheBigDot() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		ViewPager pager = info.findViewById(R.id.pager);
		LinearLayout points = info.findViewById(R.id.points);
		// There are six pages and six dots, and the first dot starts big.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, points.getChildCount());
		assertEquals(R.drawable.circle_big, dot(points, 0));

		// Idling lets the page change finish so that the listener moves the dot.
		pager.setCurrentItem(2);
		idle(1000);
		assertEquals(R.drawable.circle_little, dot(points, 0));
		assertEquals(R.drawable.circle_big, dot(points, 2));
		boolean third = false;
		// The pager's children are the fragment views it currently holds, so they are searched for
		// the one showing the third picture.
		for (int i = 0; i < pager.getChildCount(); i++)
			third |= image(pager.getChildAt(i), R.id.fragment_pic) == R.drawable.help_pic3;
		assertTrue(third);
	}

	/**
	 * Returns the resource id of the dot image at index i.
	 */
	private static int dot(LinearLayout points, int i) {
		return shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}
}
