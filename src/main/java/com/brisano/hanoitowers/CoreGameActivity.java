/*
 * AndEngine calls onCreateResources first, which fills the shared texture and sound managers, and
 * then onCreateScene, which builds every scene and starts play. The player is loaded once from the
 * application's DataProvider and kept here, so all scenes read and change the same Player object.
 * updateAchievements reports each completed level to Play Games.
 */
package com.brisano.hanoitowers;

import com.brisano.hanoitowers.data.AvailableStatus;
import com.brisano.hanoitowers.data.Level;
import com.brisano.hanoitowers.data.Player;
import com.brisano.hanoitowers.scenes.GameScene;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

import java.util.Map;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The start: loads the resources and the player, creates the scenes and opens the player's first
 * Available game.
 */
public class CoreGameActivity extends SimpleBaseGameActivity {

	private Player mPlayer = null;

	public CoreApplication getCoreApplication() {
		return (CoreApplication) getApplication();
	}

	public Player getPlayer() {
		// If loading logged a failure and returned null, the next call tries to load again.
		if (mPlayer == null) {
			mPlayer = getCoreApplication().getDataProvider().loadPlayer();
		}
		return mPlayer;
	}

	/** Unlocks the achievement of each completed level. */
	public void updateAchievements() {
		try {
			AchievementsClient achievementsClient = PlayGames.getAchievementsClient(this);
			// Achievement ids are "achievement_" plus the level key's name, e.g.
			// "achievement_Level1" for LevelTypes.Level1.
			for (Map.Entry<?, Level> entry : getPlayer().getLevelMap().entrySet()) {
				if (entry.getValue().getAvailableStatus() == AvailableStatus.Completed) {
					achievementsClient.unlock("achievement_" + entry.getKey());
				}
			}
		} catch (Exception e) {
			// Any failure, including a null player, is logged and the levels not yet reached are
			// skipped.
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onCreateResources() {
		TextureManager.getInstance().load(this);
		SoundManager.getInstance().load(this);
	}

	@Override
	protected Scene onCreateScene() {
		// Scene constructors read textures, the font and the player, so this must run after
		// onCreateResources.
		ScenesPool.getInstance().createScenes(this);
		GameScene gameScene = ScenesPool.getInstance().getGameScene();
		gameScene.startGame();
		return gameScene;
	}
}
