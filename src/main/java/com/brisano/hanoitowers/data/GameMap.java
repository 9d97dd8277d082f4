/*
 * Keeps a level's games in insertion order, which is the order of levels.json, and finds a game's
 * successor by identity.
 */
package com.brisano.hanoitowers.data;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A level's games in order.
 */
public class GameMap extends LinkedHashMap<GameTypes, Game> {

	public Game getGame(GameTypes gameType) {
		return get(gameType);
	}

	public Game getNextGame(Game game) {
		return getNext(values().iterator(), game);
	}

	/**
	 * True for an empty map, since no game fails the test.
	 */
	public boolean isCompleted() {
		for (Game game : values()) {
			if (game.getAvailableStatus() != AvailableStatus.Completed) {
				return false;
			}
		}
		return true;
	}

	/** The item after the given one, or null when it is the last or missing. */
	static <T> T getNext(Iterator<T> items, T item) {
		// Compares references, so an equal but distinct object is never found.
		while (items.hasNext()) {
			if (items.next() == item) {
				return items.hasNext() ? items.next() : null;
			}
		}
		return null;
	}
}
