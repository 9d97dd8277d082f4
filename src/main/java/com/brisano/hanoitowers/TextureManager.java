/*
 * Loads every image once at startup from the gfx asset folder into shared tiled regions, and
 * builds a size 24 font in the default typeface. Each image gets its own 1024x512 atlas holding
 * one row of tiles, the column count saying how many equal tiles it is cut into. The getters
 * return null until load has run.
 */
package com.brisano.hanoitowers;

import android.graphics.Typeface;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/** The textures from assets/gfx, one tile a size, state or status, and the font. */
public class TextureManager {

	private static final TextureManager sInstance = new TextureManager();

	/**
	 * Slots 0 to 5 hold stone1.png to stone6.png; each image has six tiles, one per stone size.
	 */
	private final ITiledTextureRegion[] mRegionGameStones = new ITiledTextureRegion[6];
	private ITiledTextureRegion mRegionTower = null;
	private ITiledTextureRegion mRegionTrickPanel = null;
	private ITiledTextureRegion mRegionTrickButton = null;
	private ITiledTextureRegion mRegionLevelIcon = null;
	private Font mFont = null;

	public static TextureManager getInstance() {
		return sInstance;
	}

	public ITiledTextureRegion getRegionGameStone1() {
		return mRegionGameStones[0];
	}

	public ITiledTextureRegion getRegionGameStone2() {
		return mRegionGameStones[1];
	}

	public ITiledTextureRegion getRegionGameStone3() {
		return mRegionGameStones[2];
	}

	public ITiledTextureRegion getRegionGameStone4() {
		return mRegionGameStones[3];
	}

	public ITiledTextureRegion getRegionGameStone5() {
		return mRegionGameStones[4];
	}

	public ITiledTextureRegion getRegionGameStone6() {
		return mRegionGameStones[5];
	}

	public ITiledTextureRegion getRegionTower() {
		return mRegionTower;
	}

	public ITiledTextureRegion getRegionTrickPanel() {
		return mRegionTrickPanel;
	}

	public ITiledTextureRegion getRegionTrickButton() {
		return mRegionTrickButton;
	}

	public ITiledTextureRegion getRegionLevelIcon() {
		return mRegionLevelIcon;
	}

	public Font getFont() {
		return mFont;
	}

	public void load(CoreGameActivity activity) {
		// Asset names below are relative to this path, e.g. "tower.png" is read from
		// gfx/tower.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		for (int i = 0; i < mRegionGameStones.length; i++) {
			// i + 1 turns slot 0 into stone1.png and slot 5 into stone6.png.
			mRegionGameStones[i] = loadRegion(activity, "stone" + (i + 1) + ".png", 6);
		}
		// Tower tiles: 0 plain, 1 the highlight Tower.setIsStoneOver(true) shows.
		mRegionTower = loadRegion(activity, "tower.png", 2);
		mRegionTrickPanel = loadRegion(activity, "trick_panel.png", 2);
		mRegionTrickButton = loadRegion(activity, "trick_button.png", 2);
		// Three tiles, one per AvailableStatus, picked by ordinal in LevelsMapScene.
		mRegionLevelIcon = loadRegion(activity, "level_icon.png", 3);
		// Glyphs are drawn on a 256x256 texture of their own.
		mFont = FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, Typeface.DEFAULT, 24);
		mFont.load();
	}

	private ITiledTextureRegion loadRegion(CoreGameActivity activity, String asset, int tileColumns) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 512);
		// The image sits at the atlas corner, cut into tileColumns tiles across and one down, so
		// it must fit within 1024x512.
		ITiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, activity, asset, 0, 0, tileColumns, 1);
		// Registers the atlas with the engine's texture manager so it is uploaded for drawing.
		atlas.load();
		return region;
	}
}
