package org.andengine.opengl.font;

/** Stand-in for AndEngine's font interface. */
public interface IFont {

	void load();
}
