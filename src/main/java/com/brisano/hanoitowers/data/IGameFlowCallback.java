package com.brisano.hanoitowers.data;

import com.brisano.hanoitowers.scenes.controls.StoneSprite;
import com.brisano.hanoitowers.scenes.controls.TowerTypes;

/**
 * Events a game flow reports to its listener; GameScene implements them to refresh its texts and
 * open the next game.
 */
public interface IGameFlowCallback {

	void onStartGame();

	void onMovedStone(TowerTypes from, TowerTypes to);

	void onStoneAction(StoneSprite stone);

	void onCompletedTower(StoneTypes stoneType);

	void onCompletedGame(GameFlow gameFlow);
}
