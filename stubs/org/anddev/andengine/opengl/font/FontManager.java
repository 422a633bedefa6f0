// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.opengl.font;

/** Nothing is drawn, so a font has no glyphs to upload. */
public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
