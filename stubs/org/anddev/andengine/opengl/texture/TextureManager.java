// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Nothing is drawn, so no texture is uploaded. */
public class TextureManager {
	public void loadTextures(final BitmapTextureAtlas... pTextures) {
	}
}
