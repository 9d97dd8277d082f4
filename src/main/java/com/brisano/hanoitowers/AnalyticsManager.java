/*
 * Reports game events by writing them to the Android log under the "Analytics" tag, through one
 * shared instance.
 */
package com.brisano.hanoitowers;

import android.content.Context;
import android.util.Log;

import com.brisano.hanoitowers.data.LevelTypes;

/**
 * Stand-in for the analytics service, which is not here: events are written to the Android log.
 */
public class AnalyticsManager {

	private static final AnalyticsManager sInstance = new AnalyticsManager();

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static AnalyticsManager getInstance(Context context) {
		return sInstance;
	}

	/**
	 * The level type prints as its enum name, for example "complete_level Level1".
	 */
	public void sendEventCompleteLevel(LevelTypes levelType) {
		Log.i("Analytics", "complete_level " + levelType);
	}
}
