/*
 * Runs a fresh Play, applies each tower name from -Dtaps as one tap, then prints describe().
 */
package com.brisano.hanoitowers;

import com.brisano.hanoitowers.scenes.controls.TowerTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app, taps the towers named in -Dtaps, in order, and
 * prints what the game scene holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Play play = new Play();
		for (String tap : System.getProperty("taps", "").split("[ ,]+")) {
			// An unset property or a leading separator yields an empty piece, which is skipped
			// here. An unknown name makes valueOf throw.
			if (!tap.isEmpty()) {
				play.tap(TowerTypes.valueOf(tap));
			}
		}
		System.out.println(play.describe());
	}
}
