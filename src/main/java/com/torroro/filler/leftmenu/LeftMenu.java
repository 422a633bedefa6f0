/*
 * Turns the rows of an inflated menu layout into menu actions. The constructor finds five option
 * rows and gives each the same click listener. The listener dispatches on the clicked view's id:
 * it sends an email, opens a store search or the app's store page, resets, or opens the Info
 * screen, going through the owning LeftMenuHolder. It then asks the holder to close the menu.
 */
package com.torroro.filler.leftmenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.beltetor.R;
import com.torroro.filler.Info;

public class LeftMenu {
	
	private LeftMenuHolder holder;
	private TextView options_email, options_rate, options_reset;
	private TextView options_apps;
	private TextView options_help;

	/**
	 * The layout must contain all five ids, or findViewById returns null and setting the listener
	 * throws.
	 */
	public LeftMenu(View layout, LeftMenuHolder holder) {
		this.holder = holder;
		
		options_email = ((TextView) layout.findViewById(R.id.options_email));
		options_rate = ((TextView) layout.findViewById(R.id.options_rate));
		options_apps = ((TextView) layout.findViewById(R.id.options_apps));
		options_reset = ((TextView) layout.findViewById(R.id.options_reset));
		options_help = ((TextView) layout.findViewById(R.id.options_help));
		
		// click_listener is a field initializer, so it is assigned before this constructor body
		// runs and is non-null here even though it is declared below.
		options_email.setOnClickListener(click_listener);
		options_rate.setOnClickListener(click_listener);
		options_apps.setOnClickListener(click_listener);
		options_reset.setOnClickListener(click_listener);
		options_help.setOnClickListener(click_listener);
	}
	
	// handles clicking
	private View.OnClickListener click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			case R.id.options_email:
				holder.startEmailIntent();
				
				break;
			case R.id.options_apps:
				// NEW_TASK is added because the intent is started from the application context
				// rather than an activity.
				Intent market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse("market://search?q=pub:" + "ExampleDev"));
				market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When no app can handle the market URI, the exception is swallowed and the click
				// only closes the menu.
				try {
					holder.getApplicationContext().startActivity(market);
				} catch (ActivityNotFoundException e) {
				}
				break;
			case R.id.options_reset:
				holder.reset();
				break;
			case R.id.options_rate:
				// The app's own package name builds its store details URI.
				String app_id = holder.getContext().getPackageName();
				Uri uri = Uri.parse("market://details?id=" + app_id);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {  
					holder.getApplicationContext().startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				}
				
				break;
			case R.id.options_help:
				Intent info = new Intent(holder, Info.class);
				info.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Any failure to start Info is ignored.
				try {  
					holder.getApplicationContext().startActivity(info);
				} catch (Exception e) {
				}
				break;
			}
			
			// Runs after every case, including ids that match none of them.
			holder.closeMenu();
		}
	};
		


}
