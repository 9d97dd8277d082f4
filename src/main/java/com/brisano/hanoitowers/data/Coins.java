/*
 * Running coin total, starting from the saved value; addCoins adds without any check.
 */
package com.brisano.hanoitowers.data;

/**
 * The player's coins in all.
 */
public class Coins {

	private int mTotal;

	public Coins(int total) {
		mTotal = total;
	}

	public void addCoins(int coins) {
		mTotal += coins;
	}

	public int getTotal() {
		return mTotal;
	}
}
