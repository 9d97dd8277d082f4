/*
 * Models a tower as a stack of stone sprites and enforces the placing rule: a stone goes onto an
 * available tower that is empty or whose top is larger, unless the PutAny trick is set, and a
 * destroyed tower takes nothing unless PutDestroy is set on it. A move pops one tower and pushes
 * another, which sets the stone's owner and places it at its height; select lifts the top stone
 * and unselect puts it back. pushAll and popAll attach and detach stones through the tower's
 * parent, which must be a Scene.
 */
package com.brisano.hanoitowers.scenes.controls;

import com.brisano.hanoitowers.SoundManager;
import com.brisano.hanoitowers.data.Stone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A tower on the scene. It holds its stones with the top first, stacked from its bottom up; a
 * selected top stone is lifted to the tower's top. Tile 1 shows the hover highlight.
 */
public class Tower extends TiledSprite implements Iterable<StoneSprite> {

	// ===========================================================
	// Fields
	// ===========================================================

	private final LinkedList<StoneSprite> mStones = new LinkedList<StoneSprite>();

	/**
	 * True while the top stone is lifted; cleared when stones leave or the stone is put back.
	 */
	private boolean mIsSelected = false;
	private boolean mIsDestroyed = false;
	/**
	 * Trick flags are set from outside and cleared only by cleanStone.
	 */
	private boolean mPutAnyTrick = false;
	private boolean mPutDestroyTrick = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Tower(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public int size() {
		return mStones.size();
	}

	public StoneSprite peek() {
		// Top stone, or null when empty.
		return mStones.peek();
	}

	@Override
	public Iterator<StoneSprite> iterator() {
		// Iterates from the top down.
		return mStones.iterator();
	}

	public boolean isSlectedStone() {
		return mIsSelected;
	}

	public boolean isNotDestroyed() {
		return !mIsDestroyed;
	}

	public void setDestroyed(boolean destroyed) {
		mIsDestroyed = destroyed;
	}

	/** A destroyed tower is available only while the PutDestroy trick is set on it. */
	public boolean isAvaliable() {
		return !mIsDestroyed || mPutDestroyTrick;
	}

	public void setPutAnyTrick(boolean putAnyTrick) {
		mPutAnyTrick = putAnyTrick;
	}

	public void setPutDestroyTrick(boolean putDestroyTrick) {
		mPutDestroyTrick = putDestroyTrick;
	}

	public void setIsStoneOver(boolean isStoneOver) {
		// Tile 0 is plain, tile 1 the highlight.
		setCurrentTileIndex(isStoneOver ? 1 : 0);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** The point lies on this tower and it would take the stone now. */
	public boolean checkOver(float posX, float posY, Stone stone) {
		return contains(posX, posY) && canTake(stone);
	}

	/**
	 * Moves the top stone of the other tower here when this tower may take it. Animated, the stone
	 * slides to its place instead of jumping there.
	 */
	public boolean pushStone(Tower from, boolean animated) {
		// An empty source or a refused stone leaves both towers unchanged.
		if ((from.size() == 0) || !canTake(from.peek().getStone())) {
			return false;
		}
		// The source's lifted top stone leaves it, so its selection ends; push places the stone
		// anew.
		from.mIsSelected = false;
		push(from.mStones.pop(), animated);
		return true;
	}

	/** Takes the other tower's top stone back here with no rule (undo). */
	public boolean pushStoneBack(Tower other) {
		if (other.size() == 0) {
			return false;
		}
		// No size or availability check, so an undo can put a stone on a smaller one or on a
		// destroyed tower.
		other.mIsSelected = false;
		push(other.mStones.pop(), false);
		return true;
	}

	public boolean selectStone() {
		if (selectStoneQuiet()) {
			// The sound plays only when there was a stone to lift.
			SoundManager.getInstance().playSelect();
			return true;
		}
		return false;
	}

	public boolean selectStoneQuiet() {
		if (mStones.isEmpty()) {
			return false;
		}
		mIsSelected = true;
		// Lifts the top stone straight to the tower's top edge, centred, with no slide.
		peek().moveTo(getStoneX(peek()), getY(), false);
		return true;
	}

	public void unselectStone() {
		unselectStoneQuiet();
		// The sound plays whether or not a stone was lifted.
		SoundManager.getInstance().playSelect();
	}

	/** Puts a lifted or dragged top stone back in its place. */
	public void unselectStoneQuiet() {
		// Does nothing unless a stone is lifted, so it can be called on any tower.
		if (mIsSelected) {
			mIsSelected = false;
			place(peek(), false);
		}
	}

	public void resetStates() {
		// Clears the lift and the hover highlight, with no sound.
		unselectStoneQuiet();
		setIsStoneOver(false);
	}

	/** Puts the stones on this tower and the scene, bottom first. */
	public void pushAll(ArrayList<StoneSprite> stones) {
		for (StoneSprite stone : stones) {
			// Touch areas are not registered here; the tower must already be attached to a parent.
			getParent().attachChild(stone);
			// Pushing in list order leaves the last stone of the list on top.
			push(stone, false);
		}
	}

	/** Takes every stone off this tower and the scene. */
	public void popAll() {
		// Each stone leaves the scene and its touch area before the list is cleared.
		for (StoneSprite stone : mStones) {
			stone.detachSelf();
			((Scene) getParent()).unregisterTouchArea(stone);
		}
		mStones.clear();
		mIsSelected = false;
	}

	/** Takes every stone off, and the tricks with them, at the end of a game. */
	public void cleanStone() {
		popAll();
		// Tricks last one game; cleanStone clears them, popAll alone does not.
		mPutAnyTrick = false;
		mPutDestroyTrick = false;
	}

	/**
	 * Onto an available tower that is empty or whose top stone is bigger; PutAny lifts the size
	 * rule.
	 */
	private boolean canTake(Stone stone) {
		// Bigger means a higher StoneTypeValues ordinal: StoneValue4.compareTo(StoneValue2) is 2,
		// above 0, so a StoneValue2 fits on it, but an equal size never does.
		return isAvaliable() && (mStones.isEmpty() || mPutAnyTrick || (peek().getStone().getValues().compareTo(stone.getValues()) > 0));
	}

	private void push(StoneSprite stone, boolean animated) {
		// push adds at the list head, so index 0 is always the top.
		mStones.push(stone);
		// The owner lets the stone's touch handler check that it is on top.
		stone.setOwnTower(this);
		place(stone, animated);
	}

	private void place(StoneSprite stone, boolean animated) {
		// Counts from the bottom: with 3 stones the top one, index 0, has fromBottom 2.
		int fromBottom = mStones.size() - 1 - mStones.indexOf(stone);
		// Stacks up from the tower's bottom edge: a 20-high stone at fromBottom 2 on a tower at y
		// 100 that is 300 high sits at 100 + 300 - 3 × 20 = 340.
		stone.moveTo(getStoneX(stone), getY() + getHeight() - (fromBottom + 1) * stone.getHeight(), animated);
	}

	private float getStoneX(StoneSprite stone) {
		// Centres the stone: a 40-wide stone on a 100-wide tower at x 200 sits at 230.
		return getX() + (getWidth() - stone.getWidth()) / 2;
	}
}
