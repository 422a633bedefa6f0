/*
 * Puts the given views in one horizontal row inside the scroller. After the first global layout it
 * asks the callback for each view's size from the scroller's own width and height, and applies
 * those sizes. It then scrolls so that the view at scrollToViewIdx starts at the left edge. Sizing
 * has to wait for layout, since the scroller's width and height are zero before it.
 */
package com.torroro.filler.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal scroller that holds views side by side, each sized by a MenuScrollViewSizeCallback
 * once the scroller itself has been laid out.
 */
public class MenuScrollView extends HorizontalScrollView {

	public MenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(final View[] children, final int scrollToViewIdx,
			final MenuScrollViewSizeCallback callback) {
		final LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (View child : children)
			row.addView(child);
		addView(row);

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed at once, so the sizing runs only once and not on every
				// later layout.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					callback.getViewSize(i, getWidth(), getHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					// Only the views before the target add to the offset: widths 300 and 500 with
					// index 1 give a scrollX of 300.
					if (i < scrollToViewIdx)
						scrollX += dims[0];
				}
				callback.onGlobalLayout();

				final int x = scrollX;
				// Posted so the scroll runs after the new layout params have been laid out.
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}
}
