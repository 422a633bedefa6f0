// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}

	private final Camera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mCamera = pCamera;
	}

	/** No sound is played here. */
	public EngineOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public TouchOptions getTouchOptions() {
		return mTouchOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
