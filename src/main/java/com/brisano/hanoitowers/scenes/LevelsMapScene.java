/*
 * Shows one icon per level in a row, each icon's tile taken from its level's status ordinal: 0
 * Unavailable, 1 Available, 2 Completed. The icons are made once, from the level count at
 * construction, and updateAllLevelsStatus only changes their tiles.
 */
package com.brisano.hanoitowers.scenes;

import com.brisano.hanoitowers.CoreGameActivity;
import com.brisano.hanoitowers.TextureManager;
import com.brisano.hanoitowers.data.Level;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * The map of levels: one icon per level, its tile the level's status.
 */
public class LevelsMapScene extends Scene {

	private final CoreGameActivity mActivity;

	public LevelsMapScene(CoreGameActivity activity) {
		mActivity = activity;
		ITiledTextureRegion region = TextureManager.getInstance().getRegionLevelIcon();
		for (int i = 0; i < activity.getPlayer().getLevelMap().size(); i++) {
			attachChild(new TiledSprite(i * region.getWidth(), 0, region, activity.getVertexBufferObjectManager()));
		}
		updateAllLevelsStatus();
	}

	/**
	 * Walks levels and children in the same order, so child i is level i's icon; the children must
	 * be exactly the icons, in that order.
	 */
	public void updateAllLevelsStatus() {
		int i = 0;
		for (Level level : mActivity.getPlayer().getLevelMap().values()) {
			((TiledSprite) getChildByIndex(i++)).setCurrentTileIndex(level.getAvailableStatus().ordinal());
		}
	}
}
