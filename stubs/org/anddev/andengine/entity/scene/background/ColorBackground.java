// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}
}
