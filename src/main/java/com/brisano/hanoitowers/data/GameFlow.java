/*
 * Runs one round of a puzzle in which each stone type must be gathered on the center tower in
 * value order. It builds stone sprites from a game layout onto five towers, turns taps and drags
 * into moves between them, and scores the round by move count against three award thresholds. Taps
 * go through pushTower, and drags go through stoneCallback and updateOverStone. Each accepted move
 * lowers the thresholds, is pushed onto moveHistory and checks the stone type at the head of
 * stoneQueue. A finished type is cleared from the center after a short timer, and when the queue
 * empties a second timer reports completion after updateCompletedGameState has saved stars, coins
 * and unlocks. start must run before any move is made.
 */
package com.brisano.hanoitowers.data;

import com.crashlytics.android.Crashlytics;
import com.brisano.hanoitowers.AnalyticsManager;
import com.brisano.hanoitowers.CoreGameActivity;
import com.brisano.hanoitowers.ScenesPool;
import com.brisano.hanoitowers.SoundManager;
import com.brisano.hanoitowers.TextureManager;
import com.brisano.hanoitowers.scenes.GameScene;
import com.brisano.hanoitowers.scenes.controls.StoneSprite;
import com.brisano.hanoitowers.scenes.controls.Tower;
import com.brisano.hanoitowers.scenes.controls.TowerTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class GameFlow {

	// ===========================================================
	// Fields
	// ===========================================================

	private ArrayList<ITiledTextureRegion> stoneRegions = new ArrayList<ITiledTextureRegion>();
	/**
	 * Supplies the vertex buffer manager for new sprites and the player whose progress is saved on
	 * completion; the constructor takes it from the scene.
	 */
	private CoreGameActivity activity = null;
	
	/**
	 * Scene that receives touch areas and timers, level that holds this game, and game whose
	 * layout, award thresholds and saved results this round uses.
	 */
	protected GameScene mScene = null;
	protected Level mLevel = null;
	protected Game mGame = null;
	
	/**
	 * The five towers are compared by reference, so getTowerType and getTowerByType map between
	 * these fields and TowerTypes.
	 */
	private Tower towerCenter = null;
	private Tower tower1 = null;
	private Tower tower2 = null;
	private Tower tower3 = null;
	private Tower tower4 = null;
	
	/**
	 * Tower whose top stone is currently picked, by tap or by drag; null when nothing is picked.
	 * It is the source of the next move.
	 */
	private Tower selectedTower = null;
	/**
	 * Tower the dragged stone is hovering over, kept by updateOverStone and cleared at the end of
	 * every drag.
	 */
	private Tower towerOver = null;
	private IGameFlowCallback callback = null;
	
	/**
	 * Moves in this round, kept within 0..9999 by setMoves.
	 */
	private int moves = 0;
	/**
	 * Remaining moves in each award tier, copied from the game at start. decrementAward spends
	 * tier 1 first, then 2, then 3, and sets a spent tier to -1; a tier at -1 no longer counts for
	 * the medal, coins or stars.
	 */
	private int awardValue1 = 0;
	private int awardValue2 = 0;
	private int awardValue3 = 0;
	/**
	 * Stars and coins earned by the last completion, written in updateCompletedGameState for
	 * display.
	 */
	private int stars = 0;
	private int coins = 0;
	
	/**
	 * At most one of these two placement modes is on; each trick turns the other off, and any
	 * reported move turns both off.
	 */
	private boolean putDestroyTrickActive = false;
	private boolean putAnyTrickActive = false;
	
	/**
	 * Set by the skip-level trick so completion gives no stars or coins and stores award None.
	 */
	protected boolean mApplyTrickSkipLevel = false;
	
	/**
	 * Stone types still to be finished, in layout order; only the head is tested after each move.
	 */
	private LinkedList<StoneTypes> stoneQueue = null;
	
	/**
	 * Moves made by the player, popped by the back-move trick; undo and reduce-moves do not push
	 * here.
	 */
	private Stack<MoveHistoryItem> moveHistory = new Stack<MoveHistoryItem>();
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public GameFlow(final GameScene scene, final Game game, final Level level, Tower towerCenter, Tower tower1, Tower tower2, Tower tower3, Tower tower4, IGameFlowCallback callback) {
		// Only stores references; no stones exist until start runs.
		this.activity = scene.getContext();

		mScene = scene;
		mGame = game;
		mLevel = level;
		this.towerCenter = towerCenter;
		this.tower1 = tower1;
		this.tower2 = tower2;
		this.tower3 = tower3;
		this.tower4 = tower4;
		this.callback = callback;
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Game getGame() {
		return mGame;
	}
	
	public Tower getTowerCenter() {
		return towerCenter;
	}
	
	public Tower getTower1() {
		return tower1;
	}
	
	public Tower getTower2() {
		return tower2;
	}
	
	public Tower getTower3() {
		return tower3;
	}
	
	public Tower getTower4() {
		return tower4;
	}
	
	public Tower getTowerOver() {
		return towerOver;
	}

	/**
	 * The head of the queue is the type that must be completed next; null before start or once
	 * every type is done.
	 */
	public StoneTypes getCurrentStoneType() {
		if ((stoneQueue != null) && (stoneQueue.size() > 0)) {
			return stoneQueue.peek();
		}
		
		return null;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void start() {
		// Resets the move count, builds the stones and copies the first three award thresholds.
		// Any exception is logged and swallowed, so start returns normally even if loading stopped
		// partway.
		try {
			this.moves = 0;
			
			this.loadStones();
			
			if ((mGame != null) && (mGame.getAwardValues() != null)) {
				this.awardValue1 = mGame.getAwardValues()[0];
				this.awardValue2 = mGame.getAwardValues()[1];
				this.awardValue3 = mGame.getAwardValues()[2];
			}
			
			// History and tower states are reset after the stones are loaded, then the listener is
			// told the round has begun.
			this.raiseOnStartGameCallback();
			
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public void end() {
		try {
			// Clears stones from all towers and resets selection, moves and award tiers;
			// exceptions are logged, not thrown.
			this.clearAll();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public boolean isTowerSelected(TowerTypes towerTypes) {
		// Compares by reference with the tower mapped from the type; false while nothing is
		// selected.
		if (selectedTower != null) {
			Tower towerSelected = getTowerByType(towerTypes);
			if (selectedTower == towerSelected)
				return true;
		}
		return false;
	}

	public AwardTypes getAward() {
		// The first tier still at 0 or above gives the medal. With thresholds {2,3,4}, moves 0 to
		// 2 give Medal1, 3 to 5 Medal2, 6 to 9 Medal3 and 10 on None, because decrementAward drops
		// tier 1 to -1 on move 3, tier 2 on move 6 and tier 3 on move 10.
		AwardTypes awardType = AwardTypes.None;
		
		if (awardValue1 >= 0) {
			awardType = AwardTypes.Medal1;
			
		} else if (awardValue2 >= 0) {
			awardType = AwardTypes.Medal2;
			
		} else if (awardValue3 >= 0) {
			awardType = AwardTypes.Medal3;
		}
		return awardType;
	}

	public int getStars() {
		return stars;
	}

	public int getCoins() {
		return coins;
	}
	
	public Tower getSlectedTower() {
		return selectedTower;
	}

	public boolean pushTower(TowerTypes targetTowerTypes) {
		return pushTower(targetTowerTypes, false);
	}

	public boolean pushTower(TowerTypes targetTowerTypes, boolean animated) {
		// A tap or drop works as a two-step selection. With a different tower selected, its top
		// stone is moved onto the target; if the target refuses, nothing changes and the selection
		// stays. Otherwise a tap on a tower whose stone is selected deselects it, and a tap on any
		// other tower tries to select its top stone.
		boolean result = false;
		final Tower targetTower = getTowerByType(targetTowerTypes);
		if (targetTower != null) {
			// Captured before the move, so the listener is told about the target's previous top
			// stone, or null if it was empty.
			StoneSprite stoneAction = targetTower.size() > 0 ? targetTower.peek() : null;
			if ((selectedTower != null)
					&& ((selectedTower == null) || (selectedTower != targetTower))) {
				if (targetTower.pushStone(selectedTower, animated)) {
					TowerTypes fromTowerType = getTowerType(selectedTower);
					// Selection is cleared before the callbacks so listeners see no pending pick.
					selectedTower = null;
					// Counting the move, spending one award step and recording history happen
					// together; the back-move trick reverses all three.
					this.setMoves(this.getMoves() + 1);
					decrementAward();
					raiseOnMovedStoneCallback(fromTowerType, targetTowerTypes, true);
					// finished tower?
					this.advanceStoneQueue();
					result = true;
				}
			} else if (targetTower.isSlectedStone()) {
				targetTower.unselectStone();
				selectedTower = null;
			} else if (targetTower.selectStone()) {
				selectedTower = targetTower;
			}

			this.raiseOnStoneAction(stoneAction);
		}

		return result;
	}

	public int getMoves() {
		return moves;
	}
	
	public int getAwardValues1() {
		return awardValue1;
	}
	
	public int getAwardValues2() {
		return awardValue2;
	}

	public int getAwardValues3() {
		return awardValue3;
	}
	
	/**
	 * The skip flag counts as a win even when every tier is spent.
	 */
	public boolean isWin() {
		return mApplyTrickSkipLevel || (this.getAward() != AwardTypes.None);
	}

	public boolean applyTrick(TrickTypes trickType) {
		boolean result = false;

		// Each trick returns false when it had no effect: no moves to reduce, an empty history, a
		// mode already on, a game already completed, or a logged exception.
		switch (trickType) {
		case ReduceMoves:
			result = applyReduceMovesTrick();
			break;

		case BackMove:
			result = applyBackMoveTrick();
			break;

		case PutDestroy:
			result = applyPutDestroyTrick();
			break;

		case PutAny:
			result = applyPutAnyTrick();
			break;
			
		case SkipLevel:
			result = applyTrickSkipLevel();
			break;
		}

		return result;
	}

	public void updateOverStone(StoneSprite stoneOvered, float posX, float posY) {
		// Hit-tests the dragged stone against the towers. The current hover tower is kept while
		// the point stays over it. Otherwise every tower except the stone's own is tested in the
		// order tower1, tower2, center, tower3, tower4, and a later match overwrites an earlier
		// one. Towers that fail the test have their hover flag cleared.
		boolean result = false;

		if (towerOver != null) {
			// Still over Tower
			result = towerOver.checkOver(posX, posY, stoneOvered.getStone());
			if (!result) {
				towerOver.setIsStoneOver(false);
				towerOver = null;
			}
		}

		if (!result) {
			Tower ownTower = stoneOvered.getOwnTower();
			if (ownTower != this.getTower1()
					&& this.getTower1().checkOver(posX, posY, stoneOvered.getStone())) {
				towerOver = this.getTower1();

			} else {
				this.getTower1().setIsStoneOver(false);
			}

			if (ownTower != this.getTower2()
					&& this.getTower2().checkOver(posX, posY, stoneOvered.getStone())) {
				towerOver = this.getTower2();

			} else {
				this.getTower2().setIsStoneOver(false);
			}

			if (ownTower != this.getTowerCenter()
					&& this.getTowerCenter().checkOver(posX, posY, stoneOvered.getStone())) {
				towerOver = this.getTowerCenter();

			} else {
				this.getTowerCenter().setIsStoneOver(false);
			}

			if (ownTower != this.getTower3()
					&& this.getTower3().checkOver(posX, posY, stoneOvered.getStone())) {
				towerOver = this.getTower3();

			} else {
				this.getTower3().setIsStoneOver(false);
			}

			if (ownTower != this.getTower4()
					&& this.getTower4().checkOver(posX, posY, stoneOvered.getStone())) {
				towerOver = this.getTower4();

			} else {
				this.getTower4().setIsStoneOver(false);
			}
		}

		if (towerOver != null) {
			towerOver.setIsStoneOver(true);
		}

		// Lets the listener show the top stone of the hovered tower, or null when no tower is
		// hovered or it is empty.
		StoneSprite stoneAction = (towerOver != null) && (towerOver.size() > 0) ? towerOver.peek() : null;
		this.raiseOnStoneAction(stoneAction);
	}

	protected boolean applyTrickSkipLevel() {
		try {

			// Skipping is refused for a game already completed, so it cannot replace a stored
			// result.
			if (mGame.getAvailableStatus() != AvailableStatus.Completed) {
				// Force mark completed in case trick applied success
				mApplyTrickSkipLevel = true;
				// raiseOnCompletedGame reaches updateCompletedGameState, which reads the flag,
				// gives no stars or coins and stores award None.
				this.raiseOnCompletedGame();
			} else {
				return false;
			}
			
			return true;

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return false;
	}

	private boolean applyReduceMovesTrick() {
		try {
			// Refused at 0 moves. Moves are lowered before incrementAward, which tests the new
			// count against the sum of the thresholds.
			if (this.getMoves() > 0) {
				this.setMoves(this.getMoves() - 1);
				incrementAward();
				// No source, target or history entry; the call still ends any placement trick and
				// lets the listener refresh the counters.
				raiseOnMovedStoneCallback(null, null, false);
				return true;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return false;
	}

	private boolean applyPutDestroyTrick() {
		try {
			// The two placement tricks exclude each other, so the put-any mode is switched off
			// first.
			if (putAnyTrickActive) {
				towerCenter.setPutAnyTrick(false);
				tower1.setPutAnyTrick(false);
				tower2.setPutAnyTrick(false);
				tower3.setPutAnyTrick(false);
				tower4.setPutAnyTrick(false);
				putAnyTrickActive = false;
			}

			// A second use while the mode is on returns false. Only towers 1 to 4 whose
			// isNotDestroyed is false get the mode, never the center, and the next move clears it
			// in raiseOnMovedStoneCallback.
			if (!putDestroyTrickActive) {
				putDestroyTrickActive = true;
				// apply Trick for all tower can put
				if (!tower1.isNotDestroyed())
					tower1.setPutDestroyTrick(true);
				if (!tower2.isNotDestroyed())
					tower2.setPutDestroyTrick(true);
				if (!tower3.isNotDestroyed())
					tower3.setPutDestroyTrick(true);
				if (!tower4.isNotDestroyed())
					tower4.setPutDestroyTrick(true);

				// A null stone tells the listener to refresh without pointing at a specific stone.
				this.raiseOnStoneAction(null);
				return true;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return false;
	}

	private boolean applyPutAnyTrick() {
		try {
			// Mirror of the destroy trick: the other mode is cleared first.
			if (putDestroyTrickActive) {
				tower1.setPutDestroyTrick(false);
				tower2.setPutDestroyTrick(false);
				tower3.setPutDestroyTrick(false);
				tower4.setPutDestroyTrick(false);
				putDestroyTrickActive = false;
			}

			// Unlike the destroy trick, this mode includes the center tower, and each tower whose
			// isAvaliable is true gets the flag.
			if (!putAnyTrickActive) {
				putAnyTrickActive = true;
				// apply Trick for all tower can put
				if (towerCenter.isAvaliable())
					towerCenter.setPutAnyTrick(true);
				if (tower1.isAvaliable())
					tower1.setPutAnyTrick(true);
				if (tower2.isAvaliable())
					tower2.setPutAnyTrick(true);
				if (tower3.isAvaliable())
					tower3.setPutAnyTrick(true);
				if (tower4.isAvaliable())
					tower4.setPutAnyTrick(true);

				this.raiseOnStoneAction(null);
				return true;
			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return false;
	}

	private boolean applyBackMoveTrick() {
		// Undoes the last recorded move. The entry is popped before the stone moves, so it is
		// consumed even if pushStoneBack refuses. The callback reports the reverse direction
		// without adding history, so a back move cannot itself be undone.
		boolean result = false;
		try {
			if ((moveHistory != null) && (moveHistory.size() > 0)) {
				MoveHistoryItem item = moveHistory.pop();
				if (item != null) {
					Tower fromTower = getTowerByType(item.getFrom());
					Tower toTower = getTowerByType(item.getTo());
					if ((fromTower != null) && (toTower != null) && fromTower.pushStoneBack(toTower)) {
						// Only a positive count is lowered, and incrementAward runs after it, as
						// its precondition needs.
						if (this.getMoves() > 0) {
							selectedTower = null;
							this.setMoves(this.getMoves() - 1);
							this.incrementAward();
						}
						this.raiseOnMovedStoneCallback(item.getTo(), item.getFrom(), false);
						
						result = true;
					}
				}

				this.raiseOnStoneAction(null);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return result;
	}

	private void setMoves(int moves) {
		// Larger values are ignored, so the count stays at 9999 while decrementAward keeps
		// spending tiers.
		if (moves <= 9999) {
			this.moves = moves;
		}
	}

	private Tower getTowerByType(TowerTypes towerType) {
		Tower towerResult = null;
		// A null type throws NullPointerException in the switch; a type with no case here would
		// give null.
		switch (towerType) {
		case TowerCenter:
			towerResult = towerCenter;
			break;

		case Tower1:
			towerResult = tower1;
			break;

		case Tower2:
			towerResult = tower2;
			break;

		case Tower3:
			towerResult = tower3;
			break;

		case Tower4:
			towerResult = tower4;
			break;
		}

		return towerResult;
	}
	
	public TowerTypes getTowerType(Tower towerSearch) {
		// Reference comparison; null for a tower that is not one of the five fields.
		TowerTypes towerType = null;
		if (towerSearch == towerCenter) {
			towerType = TowerTypes.TowerCenter;
			
		} else if (towerSearch == tower1) {
			towerType = TowerTypes.Tower1;
			
		} else if (towerSearch == tower2) {
			towerType = TowerTypes.Tower2;
			
		} else if (towerSearch == tower3) {
			towerType = TowerTypes.Tower3;
			
		} else if (towerSearch == tower4) {
			towerType = TowerTypes.Tower4;
		}
		
		return towerType;
	}

	private void clearAll() {
		try {
			// Clear all stones in Towers
			towerCenter.cleanStone();
			tower1.cleanStone();
			tower2.cleanStone();
			tower3.cleanStone();
			tower4.cleanStone();

			// Only selection, moves and tiers are reset here; stoneQueue, moveHistory and
			// stoneRegions keep their contents.
			selectedTower = null;
			moves = 0;
			awardValue1 = 0;
			awardValue2 = 0;
			awardValue3 = 0;
			
		    // Only a hint to the runtime, which may ignore it.
		    System.gc();
			
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void resetTowerStates() {
		// Each tower resets its own states; an exception from one tower stops the rest and is
		// logged.
		try {
			towerCenter.resetStates();
			tower1.resetStates();
			tower2.resetStates();
			tower3.resetStates();
			tower4.resetStates();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void loadStones() {
		// Builds the round from the game's layout. The layout's type list becomes stoneQueue, the
		// order in which types must be finished, and it also fixes the texture for each type by
		// position. Each stone on each available layout tower becomes a touchable sprite, and each
		// of the five lists is pushed onto its scene tower in one call.
		if ((mGame != null) && (mGame.getGameLayout() != null)) {
			GameLayout gameLayout = mGame.getGameLayout();
			LinkedList<StoneTypes> stoneTypes = gameLayout.getStoneTypes();
			this.stoneQueue = new LinkedList<StoneTypes>();
			for (StoneTypes stoneType : stoneTypes) {
				this.stoneQueue.add(stoneType);
			}
			if ((stoneTypes != null) && (stoneTypes.size() > 0)) {
				for (StoneTypes stoneType : stoneTypes) {
					// Region order follows the type list, so a stone's region is found by the
					// index of its type in that list.
					ITiledTextureRegion region = this.getStoneRegion(stoneType);
					if (region != null)
						this.stoneRegions.add(region);
				}
			}
			
			ArrayList<StoneSprite> stones0 = new ArrayList<StoneSprite>();
			ArrayList<StoneSprite> stones1 = new ArrayList<StoneSprite>();
			ArrayList<StoneSprite> stones2 = new ArrayList<StoneSprite>();
			ArrayList<StoneSprite> stones3 = new ArrayList<StoneSprite>();
			ArrayList<StoneSprite> stones4 = new ArrayList<StoneSprite>();
			
			if ((gameLayout.getCenterTower() != null) && (gameLayout.getCenterTower().isAvaliable())) {
				for (Stone stone : gameLayout.getCenterTower()) {
					// A stone whose type is not in the list gets index -1 and no sprite.
					int stIdx = stoneTypes.indexOf(stone.getTypes());
					if ((stIdx >= 0) && (stIdx < stoneRegions.size())) {
						ITiledTextureRegion region = stoneRegions.get(stIdx);
						if (region != null) {							
							// Every sprite shares stoneCallback, which routes its drags back into
							// this flow.
							StoneSprite stoneSprite = new StoneSprite(this, stone, region, this.activity.getVertexBufferObjectManager(), stoneCallback);
							// Registered with the scene so the sprite receives touches for
							// dragging.
							mScene.registerTouchArea(stoneSprite);
							stones0.add(stoneSprite);
						}
					}
				}
			}
			
			if ((gameLayout.getTower1() != null) && (gameLayout.getTower1().isAvaliable())) {
				for (Stone stone : gameLayout.getTower1()) {
					int stIdx = stoneTypes.indexOf(stone.getTypes());
					if ((stIdx >= 0) && (stIdx < stoneRegions.size())) {
						ITiledTextureRegion region = stoneRegions.get(stIdx);
						if (region != null) {							
							StoneSprite stoneSprite = new StoneSprite(this, stone, region, this.activity.getVertexBufferObjectManager(), stoneCallback);
							mScene.registerTouchArea(stoneSprite);
							stones1.add(stoneSprite);
						}
					}
				}
			}
			
			if ((gameLayout.getTower2() != null) && (gameLayout.getTower2().isAvaliable())) {
				for (Stone stone : gameLayout.getTower2()) {
					int stIdx = stoneTypes.indexOf(stone.getTypes());
					if (stIdx >= 0) {
						ITiledTextureRegion region = stoneRegions.get(stIdx);
						if (region != null) {
							StoneSprite stoneSprite = new StoneSprite(this, stone, region, this.activity.getVertexBufferObjectManager(), stoneCallback);
							mScene.registerTouchArea(stoneSprite);
							stones2.add(stoneSprite);
						}
					}
				}
			}
			
			if ((gameLayout.getTower3() != null) && (gameLayout.getTower3().isAvaliable())) {
				for (Stone stone : gameLayout.getTower3()) {
					int stIdx = stoneTypes.indexOf(stone.getTypes());
					if (stIdx >= 0) {
						ITiledTextureRegion region = stoneRegions.get(stIdx);
						if (region != null) {
							
							StoneSprite stoneSprite = new StoneSprite(this, stone, region, this.activity.getVertexBufferObjectManager(), stoneCallback);
							mScene.registerTouchArea(stoneSprite);
							stones3.add(stoneSprite);
						}
					}
				}
			}
			
			if ((gameLayout.getTower4() != null) && (gameLayout.getTower4().isAvaliable())) {
				for (Stone stone : gameLayout.getTower4()) {
					int stIdx = stoneTypes.indexOf(stone.getTypes());
					if (stIdx >= 0) {
						ITiledTextureRegion region = stoneRegions.get(stIdx);
						if (region != null) {
							StoneSprite stoneSprite = new StoneSprite(this, stone, region, this.activity.getVertexBufferObjectManager(), stoneCallback);
							mScene.registerTouchArea(stoneSprite);
							stones4.add(stoneSprite);
						}
					}
				}
			}
			
			// Stones are pushed only after all sprites exist, in layout order for each tower.
			towerCenter.pushAll(stones0);
			tower1.pushAll(stones1);
			tower2.pushAll(stones2);
			tower3.pushAll(stones3);
			tower4.pushAll(stones4);
		}
	}

	/**
	 * Maps each type to its texture from the shared TextureManager; a type with no case returns
	 * null, and loadStones skips it.
	 */
	private ITiledTextureRegion getStoneRegion(StoneTypes stoneType) {
		ITiledTextureRegion regionResult = null;

		switch (stoneType) {
		case StoneType1:
			regionResult = TextureManager.getInstance().getRegionGameStone1();
			break;

		case StoneType2:
			regionResult = TextureManager.getInstance().getRegionGameStone2();
			break;

		case StoneType3:
			regionResult = TextureManager.getInstance().getRegionGameStone3();
			break;

		case StoneType4:
			regionResult = TextureManager.getInstance().getRegionGameStone4();
			break;

		case StoneType5:
			regionResult = TextureManager.getInstance().getRegionGameStone5();
			break;

		case StoneType6:
			regionResult = TextureManager.getInstance().getRegionGameStone6();
			break;
		}

		return regionResult;
	}

	private void decrementAward() {
		// Spends one move from the lowest non-empty tier. When tier 2 or 3 starts being spent and
		// the tier above is exactly 0, that tier drops to -1 and stops counting. With {2,3,4},
		// moves 1 and 2 take tier 1 to 0. Move 3 takes tier 2 to 2 and tier 1 to -1. Move 6 takes
		// tier 3 to 3 and tier 2 to -1. Move 10 takes tier 3 from 0 to -1, and later moves change
		// nothing.
		if (awardValue1 > 0) {
			awardValue1--;
		} else if (awardValue2 > 0) {
			awardValue2--;
			// Keep more 1 other moves for switch press trick
			if (awardValue1 == 0){
				awardValue1--;
			}
		} else if (awardValue3 > 0) {
			awardValue3--;
			// Keep more 1 other moves for switch press trick
			if (awardValue2 == 0)
				awardValue2--;
		} else if (awardValue3 == 0) {
			awardValue3--;
		}
	}

	/**
	 * Undoes one step of decrementAward. It refills the lowest tier first and, once that tier is
	 * full again, lifts the tier above it from -1 back to 0. With {2,3,4}, going from 6 moves
	 * (awardValue2 -1, awardValue3 3) back to 5 gives awardValue3 4 and awardValue2 0, the state
	 * after 5 moves; from 7 back to 6 awardValue2 stays -1. Call it only after
	 * moves has been lowered, because the guard compares against the new count. While moves is
	 * above the sum of the tiers nothing is refilled, which matches decrementAward having stopped
	 * there.
	 */
	private void incrementAward() {
		// Check Moves count not increment over EndValues
		if ((mGame.getAwardValues()[0] + mGame.getAwardValues()[1] + mGame.getAwardValues()[2]) >= this.getMoves()) {
			// The bounds are the game's original thresholds, so a tier never refills above its
			// starting value.
			if (awardValue3 < mGame.getAwardValues()[2]) {
				awardValue3++;
				if ((awardValue2 == -1) && (awardValue3 == mGame.getAwardValues()[2]))
					awardValue2++;
				
			} else if (awardValue2 < mGame.getAwardValues()[1]) {
				awardValue2++;
				if ((awardValue1 == -1) && (awardValue2 == mGame.getAwardValues()[1]))
					awardValue1++;
				
			} else if (awardValue1 < mGame.getAwardValues()[0]) {
				awardValue1++;
				
			}
		}
	}

	// ===========================================================
	// Listeners, methods for/from Interfaces
	// ===========================================================
	
	public void raiseOnMovedStoneCallback(TowerTypes fromType, TowerTypes toType, boolean addHistory) {
		// Every reported move, including undo and reduce-moves, ends both placement tricks, so a
		// trick lasts for one move.
		if (putDestroyTrickActive) {
			tower1.setPutDestroyTrick(false);
			tower2.setPutDestroyTrick(false);
			tower3.setPutDestroyTrick(false);
			tower4.setPutDestroyTrick(false);
			putDestroyTrickActive = false;
		}

		if (putAnyTrickActive) {
			towerCenter.setPutAnyTrick(false);
			tower1.setPutAnyTrick(false);
			tower2.setPutAnyTrick(false);
			tower3.setPutAnyTrick(false);
			tower4.setPutAnyTrick(false);
			putAnyTrickActive = false;
		}

		// Only real player moves pass true; the tricks pass false so they are never undone later.
		if (addHistory && (moveHistory != null))
			moveHistory.push(new MoveHistoryItem(fromType, toType));

		if (callback != null) {
			callback.onMovedStone(fromType, toType);
		}
	}
	
	public void raiseOnStartGameCallback() {
		// Tower states and history are reset here, so a restarted round has no undo entries.
		this.resetTowerStates();
		mApplyTrickSkipLevel = false;
		if (moveHistory != null)
			moveHistory.clear();
		
		if (callback != null) {
			callback.onStartGame();
		}
		
		// activate trick panel icon
		if (mScene != null) {
			// The trick icon is enabled and marked as not free at each start.
			mScene.getTrickPanelSprite().setIsActive(true);
			mScene.getTrickPanelSprite().setIsFree(false);
		}
	}
	
	public void raiseOnStoneAction(StoneSprite stone) {
		if (callback != null) {
			callback.onStoneAction(stone);
		}
	}
	
	public void raiseOnCompletedGame() {
		// Results are saved first; sound then stops, and completedGameTimer tells the listener one
		// second later.
		this.resetTowerStates();
		this.updateCompletedGameState();

		SoundManager.getInstance().stop();

		mScene.registerUpdateHandler(completedGameTimer);
	}

	private int getAwardCoins() {
		// 33, 22 or 11 for Medal1, Medal2 or Medal3, the same values stored for each game in
		// updateCompletedGameState.
		int coinsResult = 0;

		if (awardValue1 >= 0) {
			coinsResult = 33;
		} else if (awardValue2 >= 0) {
			coinsResult = 22;
		} else if (awardValue3 >= 0) {
			coinsResult = 11;
		}

		return coinsResult;
	}

	private int getAwardStars() {
		// Each tier still at 0 or above adds its remaining moves plus one, weighted 100, 10 and 1,
		// and the total is multiplied by getLevelK. With {2,3,4} and no moves, the sum is 300 + 40
		// + 5 = 345. After 3 moves tier 1 is -1, so the sum is 30 + 5 = 35.
		int starsResult = 0;

		if (awardValue1 >= 0) {
			starsResult += (awardValue1 + 1) * 100;
		}
		if (awardValue2 >= 0) {
			starsResult += (awardValue2 + 1) * 10;
		}
		if (awardValue3 >= 0) {
			starsResult += (awardValue3 + 1) * 1;
		}
		if (mGame != null) {
			if (starsResult > 0) {
				starsResult = starsResult * mGame.getLevelK();
			}
		}
		
		return starsResult;
	}

	/**
	 * TimerHandler that also carries the stone type whose tower finished, read by the timer
	 * callback when it fires.
	 */
	public class FinishedTowerTimerHandler extends TimerHandler {
		public StoneTypes StoneType;
		
		public FinishedTowerTimerHandler(float pTimerSeconds, boolean pAutoReset,
				ITimerCallback pTimerCallback) {
			super(pTimerSeconds, pAutoReset, pTimerCallback);
		}
	}

	private void startFinishedTowerTimer(StoneTypes stoneType) {
		// Tower states are reset before the delay, and the finished type is stored on the shared
		// handler for the callback.
		this.resetTowerStates();
		
		finishedTowerTimer.StoneType = stoneType;
		mScene.registerUpdateHandler(finishedTowerTimer);
	}
	
	private boolean advanceStoneQueue() {
		// Returns true once no types remain. Only the head is tested, so at most one type is
		// popped per call. The timer callback calls this again, which lets the next type finish at
		// once if it is already gathered. With one type left, a winning move pops it and starts
		// the timer; when the timer fires, the queue is empty, this returns true and the game
		// completes.
		boolean result = false;
		if (stoneQueue.size() == 0) {
			result = true;
		} else {
			if (isStoneTypeFinished(stoneQueue.peek())) {
				this.startFinishedTowerTimer(stoneQueue.pop());
			}
			
			result = (stoneQueue.size() == 0);
		}
		
		return result;
	}
	
	private boolean isStoneTypeFinished(StoneTypes stoneType) {
		// A type is finished when none of its stones is on towers 1 to 4 and every stone on the
		// center tower is of that type, each with a value strictly after the previous one in the
		// tower's iteration order. Values 1, 2, 3 pass; 2 followed by 2 or by 1 fails. An empty
		// center passes if the type is absent elsewhere.
		boolean result = true;
		
		for (StoneSprite stoneSprite : tower1) {
			if (stoneSprite.getStone().getTypes() == stoneType) {
				result = false;
				break;
			}
		}
		
		if (result) {
			for (StoneSprite stoneSprite : tower2) {
				if (stoneSprite.getStone().getTypes() == stoneType) {
					result = false;
					break;
				}
			}
		}
		
		if (result) {
			for (StoneSprite stoneSprite : tower3) {
				if (stoneSprite.getStone().getTypes() == stoneType) {
					result = false;
					break;
				}
			}
		}
		
		if (result) {
			for (StoneSprite stoneSprite : tower4) {
				if (stoneSprite.getStone().getTypes() == stoneType) {
					result = false;
					break;
				}
			}
		}
		
		if (result) {
			StoneSprite stoneCurrent = null;
			for (StoneSprite stoneSprite : towerCenter) {
				if (stoneSprite.getStone().getTypes() == stoneType) {
					if (stoneCurrent != null) {
						StoneTypeValues stoneValue = stoneSprite.getStone().getValues();
						switch (stoneCurrent.getStone().getValues()) {
						case StoneValue1:
							if (stoneValue == StoneTypeValues.StoneValue1) {
								result = false;
								
							}
							break;
							
						case StoneValue2:
							if ((stoneValue == StoneTypeValues.StoneValue1)
									|| (stoneValue == StoneTypeValues.StoneValue2)) {
								result = false;
								
							}
							break;
							
						case StoneValue3:
							if ((stoneValue == StoneTypeValues.StoneValue1)
									|| (stoneValue == StoneTypeValues.StoneValue2)
									|| (stoneValue == StoneTypeValues.StoneValue3)) {
								result = false;
								
							}
							break;
							
						case StoneValue4:
							if ((stoneValue == StoneTypeValues.StoneValue1)
									|| (stoneValue == StoneTypeValues.StoneValue2)
									|| (stoneValue == StoneTypeValues.StoneValue3)
									|| (stoneValue == StoneTypeValues.StoneValue4)) {
								result = false;
								
							}
							break;
							
						case StoneValue5:
							if ((stoneValue == StoneTypeValues.StoneValue1)
									|| (stoneValue == StoneTypeValues.StoneValue2)
									|| (stoneValue == StoneTypeValues.StoneValue3)
									|| (stoneValue == StoneTypeValues.StoneValue4)
									|| (stoneValue == StoneTypeValues.StoneValue5)) {
								result = false;
								
							}
							break;
							
						case StoneValue6:
							if ((stoneValue == StoneTypeValues.StoneValue1)
									|| (stoneValue == StoneTypeValues.StoneValue2)
									|| (stoneValue == StoneTypeValues.StoneValue3)
									|| (stoneValue == StoneTypeValues.StoneValue4)
									|| (stoneValue == StoneTypeValues.StoneValue5)
									|| (stoneValue == StoneTypeValues.StoneValue6)) {
								result = false;
								
							}
							break;
						}
					}
					
				} else {
					// Any stone of another type on the center means this type is not gathered yet.
					stoneCurrent = null;
					result = false;
					break;
				}
				
				// Each stone is compared only with the one just before it.
				stoneCurrent = stoneSprite;
			}
		}
		
		return result;
	}

	private void updateCompletedGameState() {
		// Recomputes this round's stars and coins and writes results into the player's data. The
		// locals below shadow the fields and are copied out before the level bonus is added, so
		// getCoins never includes that bonus.
		try {
			stars = 0;
			coins = 0;
			boolean updateCompletedGame = false;
			
			if ((activity != null) && (activity.getPlayer() != null) && (mGame != null)) {
				Player player = activity.getPlayer();
				if (this.isWin() || mApplyTrickSkipLevel) {
					int stars = 0;
					int coins = 0;
					
					// A skipped level earns nothing. Otherwise stars come from the tiers, and
					// coins are only the part of the medal value above what this game already
					// paid: a game that paid 11 for Medal3 and now reaches Medal1 gives 33 - 11 =
					// 22, and repeating Medal1 gives 0.
					if (!mApplyTrickSkipLevel && this.isWin()) {
						stars = this.getAwardStars();
						coins = this.getAwardCoins();
						if (stars <= 0)
							stars = 0;
						if ((coins > 0) && (coins > mGame.getCoins()))
							coins = coins - mGame.getCoins();
						else
							coins = 0;
					}
					
					this.stars = stars;
					this.coins = coins;
					
					// Marks every tier spent so getAward reports None after a skip.
					if (mApplyTrickSkipLevel) {
						awardValue1 = -1;
						awardValue2 = -1;
						awardValue3 = -1;
					}
					
					// Check & Update completed Game
					if (mGame.getAvailableStatus() != AvailableStatus.Completed ||
							(mGame.getAvailableStatus() == AvailableStatus.Completed &&
							(this.moves < mGame.getMoves() || mGame.getMoves() == 0))) {
						
						// Results are stored when the game was not yet completed, when this round
						// used fewer moves than the stored count, or when the stored count is 0.
						// The next game and level are unlocked only on the first completion.
						if (mGame.getAvailableStatus() != AvailableStatus.Completed)
							updateCompletedGame = true;
						
						mGame.setAvailableStatus(AvailableStatus.Completed);
						if (mApplyTrickSkipLevel)
							mGame.setAward(AwardTypes.None);
						else
							mGame.setAward(this.getAward());
						
						// Replaced only by a lower or unset count, so this keeps the best move
						// count.
						mGame.setMoves(this.moves);
						
						// Check to update Level's status
						if (updateCompletedGame && (mLevel != null) && (mLevel.getGameMap() != null)) {
							// Only an Unavailable next game is opened, so a next game that was
							// already opened or completed keeps its status.
							Game nextGame = mLevel.getGameMap().getNextGame(mGame);
							if ((nextGame != null) && (nextGame.getAvailableStatus() == AvailableStatus.Unavailable)) {
								nextGame.setAvailableStatus(AvailableStatus.Available);
							}
						
							// Check & Update completed Level
							if (mLevel.getGameMap().isCompleted()) {
								mLevel.setAvailableStatus(AvailableStatus.Completed);
								// The bonus joins the local coin total, which is still paid to the
								// player below.
								coins = coins + mLevel.getBonus(); // Add level bonus coins
								// Check to update available next Level status
								Level nextLevel = player.getLevelMap().getNextLevel(mLevel);
								if ((nextLevel != null) && (nextLevel.getAvailableStatus() == AvailableStatus.Unavailable)) {
									nextLevel.setAvailableStatus(AvailableStatus.Available);
									if (nextLevel.getGameMap() != null) {
										// Opening a new level also opens its first game.
										Game game1 = nextLevel.getGameMap().getGame(GameTypes.Game1);
										if ((game1 != null) && (game1.getAvailableStatus() == AvailableStatus.Unavailable)) {
											game1.setAvailableStatus(AvailableStatus.Available);
										}
									}
								}
								
								// check game achievements
								activity.updateAchievements();
								
								// Analytics errors are caught here so they cannot skip saving the
								// player.
								try {
									AnalyticsManager.getInstance(mScene.getContext()).sendEventCompleteLevel(player.getLevelMap().getLevelType(mLevel));
								} catch (Exception e) {
									Crashlytics.logException(e);
								}
							}
						}
					}
					
					// Check to update stars
					if (stars > 0) {
						// Stars add up across plays of the same game as well as on the player.
						mGame.setStars(mGame.getStars() + stars);
						player.getStars().addStars(stars);
					}
					
					// Check add coins
					if (coins > 0) {
						// Update Game's Coins
						switch (this.getAward()) {
						case Medal1:
							// The game records the medal value it has paid, which the next
							// completion subtracts.
							mGame.setCoins(33);
							break;
							
						case Medal2:
							mGame.setCoins(22);
							break;
							
						case Medal3:
							mGame.setCoins(11);
							break;
						}
						
						player.getCoins().addCoins(coins);
					}

					// Saved on every win, even when no stars or coins were added.
					activity.getCoreApplication().getDataProvider().savePlayer(player);
					
					// update UI layout
					mScene.updatePanel();
					// Other scenes are refreshed so their counters and level statuses match the
					// saved data.
					ScenesPool.getInstance().getMainScene().updatePanel();
					ScenesPool.getInstance().getLevelsMapScene().updateAllLevelsStatus();
					
				} else {
					// A loss marks every tier spent, so getAward returns None.
					awardValue1 = -1;
					awardValue2 = -1;
					awardValue3 = -1;
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
	
	// ===========================================================
	// Inner and Anonymous Class
	// ===========================================================
	
	private StoneSprite.IStoneSpriteCallback stoneCallback = new StoneSprite.IStoneSpriteCallback() {

		@Override
		public void onStartMoving(final StoneSprite stone) {
			// A drag start picks the stone's tower quietly and raises the sprite above every other
			// child so it draws on top. onMovedStone with a null target tells the listener a stone
			// was lifted from that tower.
			if ((stone != null) && (stone.getOwnTower() != null)) {
				stone.setZIndex(mScene.getMaxZIndex() + 1);
				mScene.sortChildren();
	        
				selectedTower = stone.getOwnTower();
				selectedTower.selectStoneQuiet();

				if (callback != null) {
					callback.onStoneAction(stone);
					callback.onMovedStone(getTowerType(stone.getOwnTower()), null);
				}
			}
		}

		@Override
		public void onEndMoving(final StoneSprite stone) {
			TowerTypes fromTowerType = TowerTypes.TowerCenter;
			boolean moved = false;
			// Dropping over a tower runs the normal move through pushTower with animation, so
			// counting, history and completion checks match a tap move.
			if ((towerOver!= null) && (stone != null)) {
				TowerTypes targetTowerType = getTowerType(towerOver);
				moved = pushTower(targetTowerType, true);
				towerOver.resetStates();
			}

			// A drop that did not move returns the stone: the source is deselected quietly, and
			// the listener is told with a null target, as at drag start.
			if (!moved && (selectedTower != null)) {
				fromTowerType = getTowerType(selectedTower);
				getSlectedTower().unselectStoneQuiet();
				selectedTower = null;

				if (callback != null) {
					callback.onStoneAction(stone);
					callback.onMovedStone(fromTowerType, null);
				}
			}

			// Hover is cleared on every drop so the next drag starts fresh.
			towerOver = null;
		}

	};
	
	/**
	 * One-second, one-shot handler registered by raiseOnCompletedGame. It unregisters and resets
	 * itself on the update thread before notifying, so it can be registered again for a later
	 * completion.
	 */
	private TimerHandler completedGameTimer = new TimerHandler(1.0f, false,
			new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					activity.runOnUpdateThread(new Runnable() {
						public void run() {
							mScene.unregisterUpdateHandler(completedGameTimer);
							completedGameTimer.reset();
							if (callback != null) {
								callback.onCompletedGame(GameFlow.this);
							}
						}
					});
				}
			});
	
	/**
	 * A single shared handler. StoneType carries the finished type to the update-thread callback. The
	 * handler is unregistered and reset first so it can be registered again for the next type.
	 */
	private FinishedTowerTimerHandler finishedTowerTimer = new FinishedTowerTimerHandler(0.5f, false,
			new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					activity.runOnUpdateThread(new Runnable() {
						public void run() {
							mScene.unregisterUpdateHandler(finishedTowerTimer);							
							finishedTowerTimer.reset();
							// Removes every stone from the center tower once the delay has passed.
							towerCenter.popAll();
							if (callback != null) {
								callback.onCompletedTower(finishedTowerTimer.StoneType);
								// Runs only while a listener is set and only after the center is
								// emptied, so the round completes after the last finished tower is
								// cleared.
								if (advanceStoneQueue()) {
									GameFlow.this.raiseOnCompletedGame();
								}
							}
						}
					});
				}
			});
	
}
