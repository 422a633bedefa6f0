// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
// Positions are the top-left corner; a shape scales about its centre.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;

public abstract class Shape extends Entity {
	private float mX;
	private float mY;
	protected float mWidth;
	protected float mHeight;
	private float mScale = 1;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getScaleX() {
		return mScale;
	}

	public void setScale(final float pScale) {
		mScale = pScale;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	/** True when the scaled bounds of the two shapes overlap. */
	public boolean collidesWith(final Shape pOther) {
		final float w1 = mWidth * mScale / 2, h1 = mHeight * mScale / 2;
		final float w2 = pOther.mWidth * pOther.mScale / 2, h2 = pOther.mHeight * pOther.mScale / 2;
		final float dx = Math.abs((mX + mWidth / 2) - (pOther.mX + pOther.mWidth / 2));
		final float dy = Math.abs((mY + mHeight / 2) - (pOther.mY + pOther.mHeight / 2));
		return dx < w1 + w2 && dy < h1 + h2;
	}
}
