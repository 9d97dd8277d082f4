/*
 * Tower.canTake compares these by ordinal; the ordinal also picks the tile.
 */
package com.brisano.hanoitowers.data;

/**
 * A stone's size, StoneValue1 the smallest.
 */
public enum StoneTypeValues {
	StoneValue1, StoneValue2, StoneValue3, StoneValue4, StoneValue5, StoneValue6
}
