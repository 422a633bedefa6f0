// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
// Touches and frames both run on the main looper here, so they never overlap.
package org.anddev.andengine.engine.options;

public class TouchOptions {
	public TouchOptions setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
		return this;
	}
}
