package com.torroro.filler.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltetor.R;

/**
 * TextView that takes its typeface from the asset font named by its customFont attribute.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView);
		String font = a.getString(R.styleable.FontableTextView_customFont);
		a.recycle();

		if (font != null)
			setTypeface(Typeface.createFromAsset(context.getAssets(), font));
	}
}
