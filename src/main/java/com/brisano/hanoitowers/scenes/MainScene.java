/*
 * Shows the stars and coins line at the top left of the main scene; getPanelText is shared with
 * GameScene so both screens write the totals the same way, e.g. "Stars: 5  Coins: 20".
 */
package com.brisano.hanoitowers.scenes;

import com.brisano.hanoitowers.CoreGameActivity;
import com.brisano.hanoitowers.TextureManager;
import com.brisano.hanoitowers.data.Player;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;

/**
 * The main menu's panel: the player's stars and coins.
 */
public class MainScene extends Scene {

	private final CoreGameActivity mActivity;
	private final Text mPanelText;

	public MainScene(CoreGameActivity activity) {
		mActivity = activity;
		// 40 characters leave room for 24 digits of totals after the 16 fixed characters.
		mPanelText = new Text(0, 0, TextureManager.getInstance().getFont(), "", 40, activity.getVertexBufferObjectManager());
		attachChild(mPanelText);
		// Filled at once so the panel is not blank before the first update.
		updatePanel();
	}

	public void updatePanel() {
		mPanelText.setText(getPanelText(mActivity.getPlayer()));
	}

	static String getPanelText(Player player) {
		return "Stars: " + player.getStars().getTotal() + "  Coins: " + player.getCoins().getTotal();
	}
}
