// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
