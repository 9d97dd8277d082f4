package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's tiled sprite, rendering nothing: a rectangle of one tile's size that
 * shows its current tile and takes touches within it (position in scene coordinates when it is
 * a touch area).
 */
public class TiledSprite extends Entity implements ITouchArea {

	private final ITiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;

	public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	public float getWidth() {
		return mTiledTextureRegion.getWidth();
	}

	public float getHeight() {
		return mTiledTextureRegion.getHeight();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public boolean contains(float pX, float pY) {
		// Treats mX and mY as scene coordinates, ignoring parents, scale and rotation; AndEngine
		// converts the point through the sprite's full scene transform.
		return (pX >= mX) && (pX <= mX + getWidth()) && (pY >= mY) && (pY <= mY + getHeight());
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return new float[] { pX - mX, pY - mY };
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
