/*
 * Draws one stone and lets the player drag it. Only the top stone of its tower reacts: the first
 * move of a touch calls onStartMoving, each move centres the sprite on the finger and tells the
 * GameFlow the point, and the release calls onEndMoving. Otherwise the stone jumps to a place or
 * slides there at a fixed speed, a step each engine tick, and a drag cancels any slide. The owning
 * Tower sets the owner and the target places.
 */
package com.brisano.hanoitowers.scenes.controls;

import com.brisano.hanoitowers.data.GameFlow;
import com.brisano.hanoitowers.data.Stone;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A stone on the scene, its tile the stone's size. The top stone of a tower follows a finger that
 * moves it; a touch that doesn't move is left to the tower under it.
 */
public class StoneSprite extends TiledSprite {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final float SLIDE_SPEED = 1000;

	private final GameFlow mGameFlow;
	private final Stone mStone;
	private final IStoneSpriteCallback mCallback;

	/**
	 * Set by Tower on each push; while null the stone ignores every touch.
	 */
	private Tower mOwnTower = null;
	/**
	 * True from the first move of a drag until its release.
	 */
	private boolean mIsMoving = false;
	/**
	 * True while onManagedUpdate still has distance to cover toward the target.
	 */
	private boolean mIsSliding = false;
	private float mTargetX = 0;
	private float mTargetY = 0;

	// ===========================================================
	// Constructors
	// ===========================================================

	public StoneSprite(GameFlow gameFlow, Stone stone, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, IStoneSpriteCallback callback) {
		super(0, 0, pTiledTextureRegion, pVertexBufferObjectManager);
		mGameFlow = gameFlow;
		mStone = stone;
		mCallback = callback;
		// Tile i shows size i + 1: StoneValue3 uses tile 2.
		setCurrentTileIndex(stone.getValues().ordinal());
	}

	public Stone getStone() {
		return mStone;
	}

	public Tower getOwnTower() {
		return mOwnTower;
	}

	void setOwnTower(Tower ownTower) {
		mOwnTower = ownTower;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** Jumps to the place, or slides there over the next ticks. */
	void moveTo(float pX, float pY, boolean animated) {
		mTargetX = pX;
		mTargetY = pY;
		// A jump clears the slide flag, stopping any slide in progress.
		mIsSliding = animated;
		if (!animated) {
			setPosition(pX, pY);
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Returning false leaves the touch to other areas, such as the tower under a buried stone.
		if ((mOwnTower == null) || (mOwnTower.peek() != this)) {
			return false;
		}
		if (pSceneTouchEvent.isActionMove()) {
			// Dragging stops any slide so the update loop doesn't pull the stone away from the
			// finger.
			mIsSliding = false;
			if (!mIsMoving) {
				mIsMoving = true;
				mCallback.onStartMoving(this);
			}
			// Centres the stone on the finger: a 40 by 20 stone touched at (100, 50) goes to (80,
			// 40).
			setPosition(pSceneTouchEvent.getX() - getWidth() / 2, pSceneTouchEvent.getY() - getHeight() / 2);
			mGameFlow.updateOverStone(this, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			return true;
		}
		// A release with no drag before it falls through, so a plain tap is never an end of move.
		if (pSceneTouchEvent.isActionUp() && mIsMoving) {
			mIsMoving = false;
			mCallback.onEndMoving(this);
			return true;
		}
		// Claims a press on the top stone; a release with no drag returns false, leaving the tap
		// to other touch areas such as the tower.
		return pSceneTouchEvent.isActionDown();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mIsSliding) {
			// Moves SLIDE_SPEED units a second toward the target: at 0.016 s a tick the step is
			// 16, so a stone 100 away takes 7 ticks, the last one snapping onto the target.
			float dx = mTargetX - mX;
			float dy = mTargetY - mY;
			float distance = (float) Math.hypot(dx, dy);
			float step = SLIDE_SPEED * pSecondsElapsed;
			// Snapping once the step reaches the distance ends the slide without overshooting.
			if (step >= distance) {
				mIsSliding = false;
				setPosition(mTargetX, mTargetY);
			} else {
				// dx / distance and dy / distance form the unit direction, scaled by the step.
				setPosition(mX + dx * step / distance, mY + dy * step / distance);
			}
		}
		// The superclass still runs so the entity's own updates and its children are processed.
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Lets the owner react when a drag starts and when it is released.
	 */
	public interface IStoneSpriteCallback {

		void onStartMoving(StoneSprite stone);

		void onEndMoving(StoneSprite stone);
	}
}
