/*
 * Home screen placed inside the LeftMenuHolder content area: it records the screen size in
 * preferences, shows the total of level stars, and uses that total to decide whether the challenge
 * entry is locked. checkStars recomputes the totals on creation, on every resume and after a
 * reset, reading the same "level"+i and "challenge"+i preferences the list adapters display, where
 * -1 means no result. The challenge entry gets its click listener only while unlocked. A banner ad
 * is added to ad_layout, and that container is made visible only once an ad arrives.
 */
package com.torroro.filler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltetor.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.torroro.filler.font.FontableTextView;
import com.torroro.filler.leftmenu.LeftMenuHolder;
import com.torroro.filler.util.LevelUtils;
import com.torroro.filler.util.PrefManager;

public class Main extends LeftMenuHolder {

	private View center_content;
	private ImageView button_options;
	private RelativeLayout main_levels;
	private RelativeLayout main_challenges;
	private FontableTextView main_stars;
	private ImageView challenge_lock;
	private FontableTextView challenge_text;
	private FontableTextView challenge_stars;
	private RelativeLayout ad_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen size in pixels is saved under CAMERA_WIDTH and CAMERA_HEIGHT, the names Level
		// and Challenge read, each time the activity is created.
		PrefManager.getInstance(this).setInt("CAMERA_WIDTH", dm.widthPixels);
		PrefManager.getInstance(this).setInt("CAMERA_HEIGHT", dm.heightPixels);

		center_content = inflater.inflate(R.layout.main, null);

		main_levels = (RelativeLayout) center_content
				.findViewById(R.id.main_levels);
		main_challenges = (RelativeLayout) center_content
				.findViewById(R.id.main_challenges);
		button_options = (ImageView) center_content
				.findViewById(R.id.button_options);
		main_stars = (FontableTextView) center_content
				.findViewById(R.id.main_stars);
		challenge_lock = (ImageView) center_content
				.findViewById(R.id.challenge_lock);
		challenge_text = (FontableTextView) center_content
				.findViewById(R.id.challenge_text);
		challenge_stars = (FontableTextView) center_content
				.findViewById(R.id.challenge_stars);

		// main_challenges gets no listener here; checkStars attaches it only once enough level
		// stars are collected.
		main_levels.setOnClickListener(click_listener);
		button_options.setOnClickListener(click_listener);
		
		addContent(center_content);
		
		init();
		// checkStars uses the views looked up above, so it must run after them.
		checkStars();
		
		ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

		// Any exception while creating or loading the ad is caught and ignored, so the screen
		// still runs without a banner.
		try {

			AdView adView = new AdView(Main.this, AdSize.BANNER,
					"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			ad_layout.addView(adView);

			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					// This is the only callback that changes visibility; after a failed load the
					// container stays as the layout sets it.
					ad_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPresentScreen(Ad ad) {
					
				}

				@Override
				public void onLeaveApplication(Ad ad) {
					
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					
				}

				@Override
				public void onDismissScreen(Ad ad) {
					
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshing here picks up results saved while the level or challenge screens started from
		// this activity were open.
		if(main_stars!=null)
			checkStars();
	}

	private View.OnClickListener click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views registered with this listener reach it, so the challenge case fires only
			// after checkStars has attached it.
			switch (v.getId()) {
			case R.id.main_levels:
				Intent intent = new Intent(Main.this, LevelsList.class);
				startActivity(intent);
				break;
				
			case R.id.main_challenges:
				Intent intent2 = new Intent(Main.this, ChallengeList.class);
				startActivity(intent2);
				break;
				
			case R.id.button_options:
				openMenu();
				break;
			}
		}
	};

	@Override
	public void reset() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("");

		alertDialogBuilder.setMessage(getString(R.string.reset_question));
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The locked branch of checkStars neither removes this listener nor
						// changes the icon, so both are put into their locked state here before
						// the stored results are cleared.
						main_challenges.setOnClickListener(null);
						challenge_stars.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_on , 0, 0, 0);
						
						// Writing -1 marks every level and challenge as having no result, the same
						// value a missing key returns.
						for(int i=0;i<LevelUtils.MAX_LEVEL;i++)
							PrefManager.getInstance(Main.this).setInt("level"+i, -1);
						
						for(int i=0;i<LevelUtils.MAX_CHALLENGE;i++)
							PrefManager.getInstance(Main.this).setInt("challenge"+i, -1);
						
						// With every result cleared, the recount shows 0 stars and, unless
						// CHALLENGE_STARS_UNLOCK is zero or less, the locked challenge state.
						checkStars();
					}
				})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	private void checkStars(){
		int total = 0;

		for(int i=0;i<LevelUtils.MAX_LEVEL;i++){
			// Unplayed levels store or default to -1, which is counted as 0 so it does not lower
			// the total.
			int stars = PrefManager.getInstance(Main.this).getInt("level"+i, -1);
			if(stars==-1) stars=0;
			
			total+=stars;
		}
		
		main_stars.setText(total+"/"+LevelUtils.MAX_LEVEL_STARS);
		
		// challenges unlock once 110 level stars have been collected
		if(total>=LevelUtils.CHALLENGE_STARS_UNLOCK){
			challenge_lock.setVisibility(View.GONE);
			challenge_text.setVisibility(View.VISIBLE);
			challenge_stars.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_green , 0, 0, 0);
			
			// total is reused for the challenge sum once the unlock check has consumed the level
			// total.
			total=0;
			
			for(int i=0;i<LevelUtils.MAX_CHALLENGE;i++){
				int result = PrefManager.getInstance(Main.this).getInt("challenge"+i, -1);
				if(result==-1) result=0;
				
				total+=result;
			}
			
			// Each challenge adds its stored value, so the label shows the sum of results against
			// MAX_CHALLENGE.
			challenge_stars.setText(total+"/"+LevelUtils.MAX_CHALLENGE);
			
			main_challenges.setOnClickListener(click_listener);
		}else{
			challenge_lock.setVisibility(View.VISIBLE);
			challenge_text.setVisibility(View.GONE);
			
			// The label becomes the number of stars still needed: a total 7 short of
			// CHALLENGE_STARS_UNLOCK shows "7".
			challenge_stars.setText((LevelUtils.CHALLENGE_STARS_UNLOCK-total)+"");
		}
	}
}
