// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
// While started it runs a frame every FRAME_MILLIS on the main looper, calling the scene's update
// handlers; touches on the game view reach the scene in camera units.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	public static final long FRAME_MILLIS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mScene != null)
				mScene.onUpdate(FRAME_MILLIS / 1000f);
			mHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return mCamera;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.postDelayed(mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	/** Stops the current scene's update handlers, so that no later frame runs them. */
	public void clearUpdateHandlers() {
		if (mScene != null)
			mScene.clearUpdateHandlers();
	}

	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		if (mScene == null)
			return false;
		float x = pEvent.getX(), y = pEvent.getY();
		if (pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * mCamera.getWidth() / pView.getWidth();
			y = y * mCamera.getHeight() / pView.getHeight();
		}
		mScene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
		return true;
	}
}
