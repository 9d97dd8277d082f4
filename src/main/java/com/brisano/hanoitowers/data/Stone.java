/*
 * A stone's type and size; towers stack stones by size, and sprites pick their tile from the size.
 */
package com.brisano.hanoitowers.data;

public class Stone {

	private final StoneTypes mTypes;
	private final StoneTypeValues mValues;

	public Stone(StoneTypes types, StoneTypeValues values) {
		mTypes = types;
		mValues = values;
	}

	public StoneTypes getTypes() {
		return mTypes;
	}

	public StoneTypeValues getValues() {
		return mValues;
	}
}
