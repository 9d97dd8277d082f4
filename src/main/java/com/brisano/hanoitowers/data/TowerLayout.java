/*
 * A tower's starting stones plus a flag, fixed at creation, saying whether the tower exists;
 * DataProvider fills both from the JSON.
 */
package com.brisano.hanoitowers.data;

import java.util.ArrayList;

/**
 * A tower's stones at the start of a game, bottom first. An unavailable tower is destroyed in the
 * game.
 */
public class TowerLayout extends ArrayList<Stone> {

	private final boolean mAvaliable;

	public TowerLayout(boolean avaliable) {
		mAvaliable = avaliable;
	}

	public boolean isAvaliable() {
		return mAvaliable;
	}
}
