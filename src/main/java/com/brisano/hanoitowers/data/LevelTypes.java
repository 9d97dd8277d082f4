/*
 * Level slots, matched to the JSON list by position.
 */
package com.brisano.hanoitowers.data;

public enum LevelTypes {
	Level1, Level2
}
