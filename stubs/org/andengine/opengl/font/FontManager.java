package org.andengine.opengl.font;

/** Stand-in for AndEngine's font manager: nothing is rendered, so it holds nothing. */
public class FontManager {
}
