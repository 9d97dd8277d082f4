/*
 * One level: its games, the completion bonus from levels.json, and its progress status,
 * Unavailable until DataProvider sets the saved or default value.
 */
package com.brisano.hanoitowers.data;

public class Level {

	/**
	 * Starts empty and is filled by DataProvider in JSON order.
	 */
	private final GameMap mGameMap = new GameMap();
	private final int mBonus;
	private AvailableStatus mAvailableStatus = AvailableStatus.Unavailable;

	public Level(int bonus) {
		mBonus = bonus;
	}

	public GameMap getGameMap() {
		return mGameMap;
	}

	/** Coins paid once, when the level is completed. */
	public int getBonus() {
		return mBonus;
	}

	public AvailableStatus getAvailableStatus() {
		return mAvailableStatus;
	}

	public void setAvailableStatus(AvailableStatus availableStatus) {
		mAvailableStatus = availableStatus;
	}
}
