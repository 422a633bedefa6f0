// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

/** A text whose size is measured with its font each time it changes. */
public class ChangeableText extends Shape {
	private final Font mFont;
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final int pMaxLength) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		setText(pText);
	}

	public String getText() {
		return mText;
	}

	public void setText(final String pText) {
		mText = pText;
		mWidth = mFont.getStringWidth(pText);
		mHeight = mFont.getLineHeight();
	}
}
