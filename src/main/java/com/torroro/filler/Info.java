/*
 * Builds a swipeable help screen. A ViewPager shows one PicFragment per entry of PICS, and a row
 * of dot images, one per picture, marks the current page. Both the first call and the pager's
 * page-change listener go through showPoint, which keeps the dots in step with the pager. Each
 * PicFragment gets its picture through its arguments bundle.
 */
package com.torroro.filler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetor.R;

/**
 * Help screen: the help pictures page by page, with a dot per page under them.
 */
public class Info extends FragmentActivity {

	/**
	 * The order of this array is the page order, and its length sets both the page count and the
	 * number of dots.
	 */
	private static final int[] PICS = { R.drawable.help_pic1, R.drawable.help_pic2,
			R.drawable.help_pic3, R.drawable.help_pic4, R.drawable.help_pic5, R.drawable.help_pic6 };

	private LinearLayout points;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		points = (LinearLayout) findViewById(R.id.points);
		for (int i = 0; i < PICS.length; i++)
			points.addView(new ImageView(this));
		// Marks the first page before any swipe has happened.
		showPoint(0);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return PICS.length;
			}

			@Override
			public Fragment getItem(int position) {
				return PicFragment.newInstance(PICS[position]);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	// circle_big marks the page shown, circle_little the others.
	private void showPoint(int page) {
		// Every dot is reset on each call, so the dot that was big before goes back to little.
		for (int i = 0; i < points.getChildCount(); i++)
			((ImageView) points.getChildAt(i)).setImageResource(
					i == page ? R.drawable.circle_big : R.drawable.circle_little);
	}

	public static class PicFragment extends Fragment {

		/**
		 * The picture is kept in the arguments rather than in a field, so a fragment that the
		 * framework recreates still knows its picture.
		 */
		static PicFragment newInstance(int pic) {
			PicFragment fragment = new PicFragment();
			Bundle args = new Bundle();
			args.putInt("pic", pic);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			View view = inflater.inflate(R.layout.info_fragment, container, false);
			((ImageView) view.findViewById(R.id.fragment_pic)).setImageResource(getArguments()
					.getInt("pic"));
			return view;
		}
	}
}
