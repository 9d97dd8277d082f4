/*
 * A game's award, none or one medal; the ordinal is saved.
 */
package com.brisano.hanoitowers.data;

public enum AwardTypes {
	None, Medal1, Medal2, Medal3
}
