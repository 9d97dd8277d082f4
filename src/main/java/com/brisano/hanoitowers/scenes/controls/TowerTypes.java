/*
 * Five tower slots; Play picks towers by ordinal, so this order matters.
 */
package com.brisano.hanoitowers.scenes.controls;

public enum TowerTypes {
	TowerCenter, Tower1, Tower2, Tower3, Tower4
}
