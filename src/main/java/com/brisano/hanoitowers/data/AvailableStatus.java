/*
 * Progress of a level or game; ordinals are saved and pick icon tiles.
 */
package com.brisano.hanoitowers.data;

public enum AvailableStatus {
	Unavailable, Available, Completed
}
