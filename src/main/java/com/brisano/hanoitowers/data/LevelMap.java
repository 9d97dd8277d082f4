/*
 * Holds the player's levels in load order, with lookups of the next level and of a level's key,
 * both by reference.
 */
package com.brisano.hanoitowers.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The levels in order.
 */
public class LevelMap extends LinkedHashMap<LevelTypes, Level> {

	public Level getNextLevel(Level level) {
		return GameMap.getNext(values().iterator(), level);
	}

	public LevelTypes getLevelType(Level level) {
		for (Map.Entry<LevelTypes, Level> entry : entrySet()) {
			if (entry.getValue() == level) {
				return entry.getKey();
			}
		}
		// Null when the level is not in this map.
		return null;
	}
}
