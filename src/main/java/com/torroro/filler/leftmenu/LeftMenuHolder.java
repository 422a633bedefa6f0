/*
 * Activity base that hosts a sliding left menu. onCreate inflates a core layout holding a
 * MenuScrollView, inflates the menu and center views separately, and derives sw from the screen
 * width. A subclass adds its views with addContent and must then call init, which hands both views
 * to the scroll view. menuOut is shared by openMenu, closeMenu and onKeyDown and tracks whether
 * the menu is showing.
 */
package com.torroro.filler.leftmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beltetor.R;

public class LeftMenuHolder extends FragmentActivity {
	
	protected LayoutInflater inflater;
	
	private FrameLayout center_frame;
	
	protected MenuScrollView scrollView;
	private View center_content, left_menu;
	
	private int sw;
	
	private boolean menuOut = false;
	
	protected LeftMenu leftmenu;
	
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.leftmenuholder_core, null);
		scrollView = (MenuScrollView) layout.findViewById(R.id.scroll);
		
		setContentView(layout);
		
		left_menu = inflater.inflate(R.layout.leftmenu, null);
		center_content = inflater.inflate(R.layout.leftmenuholder_center, null);
		center_frame = (FrameLayout) center_content.findViewById(R.id.center_frame);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives sw = 702, so the menu view gets 1080 - 702 =
		// 378 px.
		sw = (int) (dm.widthPixels * 0.65);
		
		leftmenu = new LeftMenu(left_menu, this);
	}
	
	/**
	 * Empty hook called by the menu's reset option; subclasses may override it.
	 */
	public void reset() {
	}

	
	public Context getContext() {
		return getApplicationContext();
	}

	
	public void startEmailIntent() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"exampledev"+"@mail.example"}); 
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "filler");
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(emailIntent, ""));
	}
	
	
	// capture back and menu key events
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyEventHandled = false;
		
		// The menu key toggles the menu but leaves isKeyEventHandled false, so the result reports
		// the key as unhandled.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(menuOut) {
				closeMenu();
			}
			else {
				// Back with the menu closed ends the whole process instead of finishing the
				// activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
			isKeyEventHandled = true;
		}
		else {
			isKeyEventHandled = super.onKeyDown(keyCode, event);
		}
		
		return isKeyEventHandled;
	}
	
	/**
	 * Valid only after onCreate has created center_frame.
	 */
	public void addContent(View view) {
		center_frame.addView(view);
	}
	
	public void init() {
		View[] children = new View[] { center_content, left_menu };
		
		// Child order matters: index 0 is the center content and index 1 is the menu, which
		// getViewSize narrows.
		scrollView.initViews(children, 0, leftmenu_callback);
	}
	
	// sizes the child views; the menu view is narrowed by sw
	private MenuScrollViewSizeCallback leftmenu_callback = new MenuScrollViewSizeCallback() {
		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			
			if(idx == 1) {
				dims[0] = w-sw;
			}
		}
		
		@Override
		public void onGlobalLayout() {
		}
	};
	
	public void openMenu(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(scrollView.getApplicationWindowToken(), 0);
		
        left_menu.setVisibility(View.VISIBLE);
		
		// Reads 0 if the menu has not been measured yet, and then the scroll goes to 0.
		int scroll_to_right = left_menu.getMeasuredWidth();
		
		if(!menuOut) {
			// menu out
			scrollView.smoothScrollTo(scroll_to_right, 0);
		}
		else {
			// menu in
			scrollView.smoothScrollTo(0, 0);
		}
		
		menuOut = !menuOut;
	}
	
	public void closeMenu() {
		// Clears the flag if set, and scrolls to 0 even when the menu was already closed.
		if(menuOut) {
			menuOut = !menuOut;
		}
		scrollView.smoothScrollTo(0, 0);
	}

}
