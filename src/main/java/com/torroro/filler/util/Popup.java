/*
 * Builds and shows a result dialog from the popup layout. It holds a message, an optional row of
 * up to three lit stars, and menu, retry, next and play buttons whose visibility follows the
 * flags. Menu, retry and next call the matching PopupListener method and then dismiss the dialog;
 * play only dismisses it.
 */
package com.torroro.filler.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetor.R;
import com.torroro.filler.font.FontableTextView;

public class Popup {
	public static void add(String msg, int stars, boolean needNext, boolean needPlay, 
		Activity activity, final PopupListener popupListener, boolean cancelable) {
		final Dialog dialog = new Dialog(activity);
		Window window = dialog.getWindow();
		// Android rejects a window feature request once content is set, so this call has to come
		// before setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.drawable.empty);
		
		dialog.setContentView(R.layout.popup);
		dialog.setCancelable(cancelable);
		
		FontableTextView popup_text = (FontableTextView) dialog.findViewById(R.id.popup_text);
		LinearLayout starlayout = (LinearLayout) dialog.findViewById(R.id.starlayout);
		ImageView bigstar1 = (ImageView) dialog.findViewById(R.id.bigstar1);
		ImageView bigstar2 = (ImageView) dialog.findViewById(R.id.bigstar2);
		ImageView bigstar3 = (ImageView) dialog.findViewById(R.id.bigstar3);
		ImageView popup_menu = (ImageView) dialog.findViewById(R.id.popup_menu);
		ImageView popup_retry = (ImageView) dialog.findViewById(R.id.popup_retry);
		ImageView popup_next = (ImageView) dialog.findViewById(R.id.popup_next);
		ImageView popup_play = (ImageView) dialog.findViewById(R.id.popup_play);
		
		popup_text.setText(msg);
		
		// -1 hides the whole star row, 0 leaves all three stars as the layout draws them, and any
		// value above 3 lights all three.
		if (stars == -1) {
			starlayout.setVisibility(View.GONE);
		} else {
			if (stars > 0)
				bigstar1.setImageResource(R.drawable.bigstar_on);
			if (stars > 1)
				bigstar2.setImageResource(R.drawable.bigstar_on);
			if (stars > 2)
				bigstar3.setImageResource(R.drawable.bigstar_on);
		}
		
		if (!needNext)
			popup_next.setVisibility(View.GONE);
		
		// Exactly one of retry and play stays visible: play when needPlay is true, retry
		// otherwise.
		if (needPlay)
			popup_retry.setVisibility(View.GONE);
		else
			popup_play.setVisibility(View.GONE);			
		
		popup_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, and a null listener throws here, on click, not
				// when the dialog is built.
				popupListener.onList();
				dialog.dismiss();				
			}
		});
		
		popup_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupListener.onRetry();
				dialog.dismiss();
			}
		});
		
		popup_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupListener.onNext();
				dialog.dismiss();
			}
		});
		
		popup_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}	
	
	public interface PopupListener {
		public void onRetry();
		public void onList();
		public void onNext();
	}	
}
