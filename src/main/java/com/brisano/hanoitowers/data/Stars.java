/*
 * Running star total, starting from the saved value; addStars adds without any check.
 */
package com.brisano.hanoitowers.data;

/**
 * The player's stars in all.
 */
public class Stars {

	private int mTotal;

	public Stars(int total) {
		mTotal = total;
	}

	public void addStars(int stars) {
		mTotal += stars;
	}

	public int getTotal() {
		return mTotal;
	}
}
