package org.andengine.opengl.texture;

/** Stand-in for AndEngine's texture manager: nothing is rendered, so it holds nothing. */
public class TextureManager {
}
