package org.andengine.opengl.font;

/** Stand-in for AndEngine's font: nothing is rendered, so load() has no texture to send. */
public class Font implements IFont {

	@Override
	public void load() {
	}
}
