// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Holds the sprites drawn from one atlas; as nothing is drawn, submit has nothing to send. */
public class SpriteBatch extends Entity {
	public SpriteBatch(final BitmapTextureAtlas pTexture, final int pCapacity) {
	}

	public void submit() {
	}
}
