/*
 * The player's state: levels in order plus star and coin totals, filled by DataProvider.loadPlayer
 * and written back by savePlayer.
 */
package com.brisano.hanoitowers.data;

public class Player {

	private final LevelMap mLevelMap = new LevelMap();
	private final Stars mStars;
	private final Coins mCoins;

	public Player(int stars, int coins) {
		mStars = new Stars(stars);
		mCoins = new Coins(coins);
	}

	public LevelMap getLevelMap() {
		return mLevelMap;
	}

	public Stars getStars() {
		return mStars;
	}

	public Coins getCoins() {
		return mCoins;
	}
}
