/*
 * Runs the play screen: builds five towers side by side, the trick panel and three text lines,
 * then starts a GameFlow for the player's first Available game and listens to its events. A
 * released tap on a tower becomes a pushTower call on the current flow, and each event redraws the
 * text it affects. When a game ends, the result line is set, the flow is ended, and startGame
 * searches again, so the next Available game opens at once; if none is left, no new flow is made.
 */
package com.brisano.hanoitowers.scenes;

import com.brisano.hanoitowers.CoreGameActivity;
import com.brisano.hanoitowers.TextureManager;
import com.brisano.hanoitowers.data.AvailableStatus;
import com.brisano.hanoitowers.data.Game;
import com.brisano.hanoitowers.data.GameFlow;
import com.brisano.hanoitowers.data.GameLayout;
import com.brisano.hanoitowers.data.IGameFlowCallback;
import com.brisano.hanoitowers.data.Level;
import com.brisano.hanoitowers.data.StoneTypes;
import com.brisano.hanoitowers.scenes.controls.StoneSprite;
import com.brisano.hanoitowers.scenes.controls.Tower;
import com.brisano.hanoitowers.scenes.controls.TowerTypes;
import com.brisano.hanoitowers.scenes.controls.TrickPanelSprite;
import com.crashlytics.android.Crashlytics;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * The game: five towers in a row (Tower1, Tower2, center, Tower3, Tower4), the trick panel, and
 * the moves, award, current type, the player's stars and coins and the last result.
 */
public class GameScene extends Scene implements IGameFlowCallback {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final float TOWER_Y = 100;
	/**
	 * The trick panel sits below the towers, which start at y 100.
	 */
	private static final float PANEL_Y = 360;

	private final CoreGameActivity mActivity;
	private final Tower mTower1;
	private final Tower mTower2;
	private final Tower mTowerCenter;
	private final Tower mTower3;
	private final Tower mTower4;
	private final TrickPanelSprite mTrickPanelSprite;
	private final Text mGameText;
	private final Text mPanelText;
	private final Text mResultText;

	/**
	 * The running game, null until startGame finds an Available game; tower taps do nothing while
	 * it is null.
	 */
	private GameFlow mGameFlow = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GameScene(CoreGameActivity activity) {
		mActivity = activity;
		// Columns 0 to 4 in this order put the center tower in the middle, at x = 2 × tower width.
		mTower1 = createTower(TowerTypes.Tower1, 0);
		mTower2 = createTower(TowerTypes.Tower2, 1);
		mTowerCenter = createTower(TowerTypes.TowerCenter, 2);
		mTower3 = createTower(TowerTypes.Tower3, 3);
		mTower4 = createTower(TowerTypes.Tower4, 4);
		// The panel is given this scene, and registering it as a touch area lets it receive
		// touches.
		mTrickPanelSprite = new TrickPanelSprite(0, PANEL_Y, this, activity.getVertexBufferObjectManager());
		attachChild(mTrickPanelSprite);
		registerTouchArea(mTrickPanelSprite);
		// Texts are attached after towers and panel, so at equal z index they are drawn over them.
		mGameText = createText(0);
		mPanelText = createText(30);
		mResultText = createText(60);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public CoreGameActivity getContext() {
		return mActivity;
	}

	public GameFlow getGameFlow() {
		return mGameFlow;
	}

	public TrickPanelSprite getTrickPanelSprite() {
		return mTrickPanelSprite;
	}

	/**
	 * Highest z index among direct children, never below 0; children at 0, 3 and 1 give 3.
	 */
	public int getMaxZIndex() {
		int maxZIndex = 0;
		for (int i = 0; i < getChildCount(); i++) {
			maxZIndex = Math.max(maxZIndex, getChildByIndex(i).getZIndex());
		}
		return maxZIndex;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** Opens the player's first Available game, level by level. */
	public void startGame() {
		// Levels, then games, in map order, so Level1 Game2 is tried before any game of Level2;
		// with none Available nothing changes.
		for (Level level : mActivity.getPlayer().getLevelMap().values()) {
			for (Game game : level.getGameMap().values()) {
				if (game.getAvailableStatus() == AvailableStatus.Available) {
					startGame(level, game);
					return;
				}
			}
		}
	}

	public void updatePanel() {
		mPanelText.setText(MainScene.getPanelText(mActivity.getPlayer()));
	}

	/**
	 * Destroyed flags are set before GameFlow is made, since Tower.canTake reads them on every
	 * move.
	 */
	private void startGame(Level level, Game game) {
		try {
			GameLayout gameLayout = game.getGameLayout();
			mTowerCenter.setDestroyed(!gameLayout.getCenterTower().isAvaliable());
			mTower1.setDestroyed(!gameLayout.getTower1().isAvaliable());
			mTower2.setDestroyed(!gameLayout.getTower2().isAvaliable());
			mTower3.setDestroyed(!gameLayout.getTower3().isAvaliable());
			mTower4.setDestroyed(!gameLayout.getTower4().isAvaliable());
			mGameFlow = new GameFlow(this, game, level, mTowerCenter, mTower1, mTower2, mTower3, mTower4, this);
			mGameFlow.start();
		} catch (Exception e) {
			// A failure is logged; if it came from start, mGameFlow already holds the new flow.
			Crashlytics.logException(e);
		}
	}

	private void updateGameText() {
		// Reads the flow's moves, award and current stone type, so it may run only while mGameFlow
		// is set.
		mGameText.setText("Moves: " + mGameFlow.getMoves() + "  Award: " + mGameFlow.getAward() + "  Type: " + mGameFlow.getCurrentStoneType());
	}

	/** A tap on a tower (its release) is a push on that tower. */
	private Tower createTower(final TowerTypes towerType, int column) {
		// A tower is one tile of the tower region wide, so column c sits at x = c × width: column
		// 2 of a 100-wide tile is at x 200.
		ITiledTextureRegion region = TextureManager.getInstance().getRegionTower();
		Tower tower = new Tower(column * region.getWidth(), TOWER_Y, region, mActivity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release counts, so a press and release make one push.
				if (pSceneTouchEvent.isActionUp() && (mGameFlow != null)) {
					mGameFlow.pushTower(towerType);
				}
				// Returning true claims every touch on the tower, including presses and moves.
				return true;
			}
		};
		attachChild(tower);
		registerTouchArea(tower);
		return tower;
	}

	private Text createText(float pY) {
		// Starts empty, with room for 80 characters.
		Text text = new Text(0, pY, TextureManager.getInstance().getFont(), "", 80, mActivity.getVertexBufferObjectManager());
		attachChild(text);
		return text;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onStartGame() {
		// A new game redraws both the game line and the stars and coins line.
		updateGameText();
		updatePanel();
	}

	@Override
	public void onMovedStone(TowerTypes from, TowerTypes to) {
		// Only the game line is redrawn; the panel waits for the next start or updatePanel call.
		updateGameText();
	}

	@Override
	public void onStoneAction(StoneSprite stone) {
		// Towers and stones show their own states.
	}

	@Override
	public void onCompletedTower(StoneTypes stoneType) {
		updateGameText();
	}

	@Override
	public void onCompletedGame(GameFlow gameFlow) {
		// The result is read from the flow before end() is called on it.
		mResultText.setText((gameFlow.isWin() ? "Won " : "Lost ") + gameFlow.getAward() + ", stars " + gameFlow.getStars() + ", coins " + gameFlow.getCoins());
		gameFlow.end();
		// Opens the next Available game at once; the result line stays until another game ends.
		startGame();
	}
}
