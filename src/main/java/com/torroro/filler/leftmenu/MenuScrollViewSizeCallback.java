/*
 * Lets the owner fill dims with a size for child idx and hear of layout passes.
 */
package com.torroro.filler.leftmenu;

public interface MenuScrollViewSizeCallback {
	
	public void getViewSize(int idx, int w, int h, int dims[]);
	public void onGlobalLayout();

}
