/*
 * Bundles a game's starting stones: the type order to finish and five tower layouts, stored at
 * index 0 for the center and 1 to 4 for Tower1 to Tower4. The array must hold at least five
 * entries or the getters throw.
 */
package com.brisano.hanoitowers.data;

import java.util.LinkedList;

/**
 * The stones of a game: the order in which their types must be finished, and the towers in the
 * order center, Tower1 to Tower4.
 */
public class GameLayout {

	private final LinkedList<StoneTypes> mStoneTypes;
	private final TowerLayout[] mTowers;

	public GameLayout(LinkedList<StoneTypes> stoneTypes, TowerLayout[] towers) {
		mStoneTypes = stoneTypes;
		mTowers = towers;
	}

	public LinkedList<StoneTypes> getStoneTypes() {
		return mStoneTypes;
	}

	public TowerLayout getCenterTower() {
		return mTowers[0];
	}

	public TowerLayout getTower1() {
		return mTowers[1];
	}

	public TowerLayout getTower2() {
		return mTowers[2];
	}

	public TowerLayout getTower3() {
		return mTowers[3];
	}

	public TowerLayout getTower4() {
		return mTowers[4];
	}
}
