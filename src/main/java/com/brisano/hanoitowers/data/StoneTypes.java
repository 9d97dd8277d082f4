/*
 * Stone types; JSON numbers 1 to 6 map here by ordinal plus one.
 */
package com.brisano.hanoitowers.data;

public enum StoneTypes {
	StoneType1, StoneType2, StoneType3, StoneType4, StoneType5, StoneType6
}
