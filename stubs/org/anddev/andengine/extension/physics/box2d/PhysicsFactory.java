// Stand-in for the AndEngine Box2D extension, which no registry serves; gdx-box2d does the physics.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.anddev.andengine.entity.shape.Shape;

/** Bodies sit at their shape's centre and take its scaled size, in pixels over the ratio. */
public class PhysicsFactory {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity,
			final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		final float scale = pShape.getScaleX() / 2 / PIXEL_TO_METER_RATIO_DEFAULT;
		box.setAsBox(pShape.getWidth() * scale, pShape.getHeight() * scale);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, box);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.setRadius(pShape.getWidth() * pShape.getScaleX() / 2 / PIXEL_TO_METER_RATIO_DEFAULT);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, circle);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef,
			final com.badlogic.gdx.physics.box2d.Shape pBox2DShape) {
		// The body always starts at angle zero in this stub, unlike AndEngine, which sets the
		// angle from the shape's rotation.
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set((pShape.getX() + pShape.getWidth() / 2) / PIXEL_TO_METER_RATIO_DEFAULT,
				(pShape.getY() + pShape.getHeight() / 2) / PIXEL_TO_METER_RATIO_DEFAULT);
		final Body body = pPhysicsWorld.createBody(bodyDef);
		pFixtureDef.shape = pBox2DShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		pBox2DShape.dispose();
		return body;
	}
}
