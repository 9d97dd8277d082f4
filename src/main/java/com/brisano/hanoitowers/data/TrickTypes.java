/*
 * Tricks a player can use; Tower keeps flags for PutAny and PutDestroy.
 */
package com.brisano.hanoitowers.data;

public enum TrickTypes {
	ReduceMoves, BackMove, PutDestroy, PutAny, SkipLevel
}
