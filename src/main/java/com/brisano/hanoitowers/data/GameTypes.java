/*
 * Game slots of a level, matched to the JSON list by position.
 */
package com.brisano.hanoitowers.data;

public enum GameTypes {
	Game1, Game2
}
