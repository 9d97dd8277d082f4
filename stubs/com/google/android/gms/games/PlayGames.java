package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the games service: no sign-in and no server; an unlocked achievement is written to
 * the Android log.
 */
public class PlayGames {

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return id -> Log.i("PlayGames", "unlock " + id);
	}
}
