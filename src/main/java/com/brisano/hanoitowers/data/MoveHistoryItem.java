/*
 * One recorded move: the tower a stone left and the tower it went to, both fixed once made.
 */
package com.brisano.hanoitowers.data;

import com.brisano.hanoitowers.scenes.controls.TowerTypes;

public class MoveHistoryItem {

	private final TowerTypes mFrom;
	private final TowerTypes mTo;

	public MoveHistoryItem(TowerTypes from, TowerTypes to) {
		mFrom = from;
		mTo = to;
	}

	public TowerTypes getFrom() {
		return mFrom;
	}

	public TowerTypes getTo() {
		return mTo;
	}
}
