package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's tiled texture region: the size of one tile. */
public interface ITiledTextureRegion {

	float getWidth();

	float getHeight();
}
