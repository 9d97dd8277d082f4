/*
 * Keeps one instance of each of the three scenes in a shared singleton so any code can reach them.
 * The getters return null until createScenes has run, and a second call replaces all three.
 */
package com.brisano.hanoitowers;

import com.brisano.hanoitowers.scenes.GameScene;
import com.brisano.hanoitowers.scenes.LevelsMapScene;
import com.brisano.hanoitowers.scenes.MainScene;

public class ScenesPool {

	private static final ScenesPool sInstance = new ScenesPool();

	private MainScene mMainScene = null;
	private LevelsMapScene mLevelsMapScene = null;
	private GameScene mGameScene = null;

	public static ScenesPool getInstance() {
		return sInstance;
	}

	/**
	 * Each constructor reads textures and the player, so resources must already be loaded.
	 */
	public void createScenes(CoreGameActivity activity) {
		mMainScene = new MainScene(activity);
		mLevelsMapScene = new LevelsMapScene(activity);
		mGameScene = new GameScene(activity);
	}

	public MainScene getMainScene() {
		return mMainScene;
	}

	public LevelsMapScene getLevelsMapScene() {
		return mLevelsMapScene;
	}

	public GameScene getGameScene() {
		return mGameScene;
	}
}
