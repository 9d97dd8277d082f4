package com.google.android.gms.games;

/**
 * Stand-in for the games service's achievements client (no service is here).
 */
public interface AchievementsClient {

	/**
	 * Only unlock is declared; the games service's client also offers increment, reveal and more.
	 */
	void unlock(String id);
}
