// Stand-in for the AndEngine Box2D extension, which no registry serves; gdx-box2d does the physics.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/** Steps the world in steps of equal length, as many as the elapsed time holds. */
public class FixedStepPhysicsWorld extends PhysicsWorld {
	private final float mStepLength;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity,
			final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		mStepLength = 1f / pStepsPerSecond;
	}

	@Override
	protected void step(final float pSecondsElapsed) {
		mSecondsElapsedAccumulator += pSecondsElapsed;
		while (mSecondsElapsedAccumulator >= mStepLength) {
			mWorld.step(mStepLength, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			mSecondsElapsedAccumulator -= mStepLength;
		}
	}
}
