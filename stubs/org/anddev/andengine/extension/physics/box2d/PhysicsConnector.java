// Stand-in for the AndEngine Box2D extension, which no registry serves; gdx-box2d does the physics.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.shape.Shape;

/** Keeps a shape centred on its body; rotation is not drawn, so it is not kept. */
public class PhysicsConnector {
	private final Shape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition;

	public PhysicsConnector(final Shape pShape, final Body pBody, final boolean pUpdatePosition,
			final boolean pUpdateRotation) {
		mShape = pShape;
		mBody = pBody;
		mUpdatePosition = pUpdatePosition;
	}

	public void onUpdate() {
		if (mUpdatePosition) {
			final Vector2 position = mBody.getPosition();
			final float ratio = PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT;
			mShape.setPosition(position.x * ratio - mShape.getWidth() / 2,
					position.y * ratio - mShape.getHeight() / 2);
		}
	}
}
