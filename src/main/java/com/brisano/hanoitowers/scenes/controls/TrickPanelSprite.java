/*
 * Lays the trick buttons side by side in equal slices of the panel's width and turns a release on
 * a slice into that trick on the scene's game flow. setIsActive must be on for taps to act and
 * switches every button's tile together, while setIsFree only swaps the panel's own tile.
 */
package com.brisano.hanoitowers.scenes.controls;

import com.brisano.hanoitowers.TextureManager;
import com.brisano.hanoitowers.data.TrickTypes;
import com.brisano.hanoitowers.scenes.GameScene;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The trick panel: one button per TrickTypes in a row (tile 1 while active); the panel's tile 1
 * shows free tricks. A tap on a button while active applies its trick.
 */
public class TrickPanelSprite extends TiledSprite {

	private final GameScene mScene;
	private final TiledSprite[] mButtons = new TiledSprite[TrickTypes.values().length];
	private boolean mIsActive = false;

	public TrickPanelSprite(float pX, float pY, GameScene scene, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, TextureManager.getInstance().getRegionTrickPanel(), pVertexBufferObjectManager);
		mScene = scene;
		for (int i = 0; i < mButtons.length; i++) {
			// Slice i starts at i times width over n. For example, a 300-wide panel with five
			// types puts button 3 at x 180.
			mButtons[i] = new TiledSprite(i * getWidth() / mButtons.length, 0, TextureManager.getInstance().getRegionTrickButton(), pVertexBufferObjectManager);
			attachChild(mButtons[i]);
		}
	}

	public void setIsActive(boolean isActive) {
		mIsActive = isActive;
		for (TiledSprite button : mButtons) {
			button.setCurrentTileIndex(isActive ? 1 : 0);
		}
	}

	public void setIsFree(boolean isFree) {
		setCurrentTileIndex(isFree ? 1 : 0);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Acts only on release, only while active, and only once the scene holds a game flow.
		if (pSceneTouchEvent.isActionUp() && mIsActive && (mScene.getGameFlow() != null)) {
			// Local x scales back to a slice. With width 300 and five buttons, x 130 gives 650 /
			// 300, which truncates to 2. A touch exactly on the right edge gives n, so Math.min
			// clamps it to the last button.
			int index = Math.min((int) (pTouchAreaLocalX * mButtons.length / getWidth()), mButtons.length - 1);
			mScene.getGameFlow().applyTrick(TrickTypes.values()[index]);
		}
		// Returns true even when nothing is applied, so a touch on the panel is not offered to
		// areas below it.
		return true;
	}
}
