/*
 * Plain holder pairing an AndEngine shape with its Box2D body and an integer type tag.
 */
package com.torroro.filler.model;

import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.shape.Shape;

public class MoveObject {

	public Shape shape;
	public Body body;
	public int type;
	
}
