// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

/** The layer that stays on top of the camera: counters and status. */
public class HUD extends Scene {
}
