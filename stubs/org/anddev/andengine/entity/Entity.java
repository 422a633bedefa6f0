// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;

public class Entity {
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();

	public void attachChild(final Entity pEntity) {
		mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		return mChildren.remove(pEntity);
	}

	public void detachChildren() {
		mChildren.clear();
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChild(final int pIndex) {
		return mChildren.get(pIndex);
	}
}
