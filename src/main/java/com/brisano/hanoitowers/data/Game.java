/*
 * Holds one game: fixed data from levels.json (award tiers, stars factor, layout) and the player's
 * result, which DataProvider restores and saves field by field. A new game has no result until
 * those setters run: Unavailable, no award, zeros.
 */
package com.brisano.hanoitowers.data;

/**
 * One game of a level: its layout and award tiers from the level data, and the player's result.
 */
public class Game {

	/**
	 * Three award tiers as read from the JSON, stored by reference, so changes to the passed array
	 * show here.
	 */
	private final int[] mAwardValues;
	private final int mLevelK;
	private final GameLayout mGameLayout;

	/**
	 * DataProvider saves these five in this order: status, award, moves, stars, coins.
	 */
	private AvailableStatus mAvailableStatus = AvailableStatus.Unavailable;
	private AwardTypes mAward = AwardTypes.None;
	private int mMoves = 0;
	private int mStars = 0;
	private int mCoins = 0;

	public Game(int[] awardValues, int levelK, GameLayout gameLayout) {
		mAwardValues = awardValues;
		mLevelK = levelK;
		mGameLayout = gameLayout;
	}

	public int[] getAwardValues() {
		return mAwardValues;
	}

	/** The factor the game's stars are multiplied by. */
	public int getLevelK() {
		return mLevelK;
	}

	public GameLayout getGameLayout() {
		return mGameLayout;
	}

	public AvailableStatus getAvailableStatus() {
		return mAvailableStatus;
	}

	public void setAvailableStatus(AvailableStatus availableStatus) {
		mAvailableStatus = availableStatus;
	}

	public AwardTypes getAward() {
		return mAward;
	}

	public void setAward(AwardTypes award) {
		mAward = award;
	}

	/** The best moves so far, 0 when none is recorded. */
	public int getMoves() {
		return mMoves;
	}

	public void setMoves(int moves) {
		mMoves = moves;
	}

	public int getStars() {
		return mStars;
	}

	public void setStars(int stars) {
		mStars = stars;
	}

	public int getCoins() {
		return mCoins;
	}

	public void setCoins(int coins) {
		mCoins = coins;
	}
}
