// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pCameraWidth, final float pCameraHeight) {
	}
}
