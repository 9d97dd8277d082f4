package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

/** Stand-in for AndEngine's font factory. */
public class FontFactory {

	/**
	 * Every argument is ignored; AndEngine builds a texture-backed font from them.
	 */
	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight, Typeface pTypeface, float pSize) {
		return new Font();
	}
}
