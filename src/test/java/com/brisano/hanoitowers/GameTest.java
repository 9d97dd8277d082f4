/*
 * Drives the launched app through Play with touches and looper ticks, then checks the board from
 * describe(), the scene's Text children and the player's stored progress. Each test builds a fresh
 * Play on Level1 Game1. Ticks of 500 ms or more let placements and type or game endings settle
 * before any state is read. progress() flattens every level's games and the player's totals into
 * one string, so completion, unlocking and payment are compared in one assertion.
 */
package com.brisano.hanoitowers;

import static com.brisano.hanoitowers.data.TrickTypes.*;
import static com.brisano.hanoitowers.scenes.controls.TowerTypes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.brisano.hanoitowers.data.AvailableStatus;
import com.brisano.hanoitowers.data.Game;
import com.brisano.hanoitowers.data.GameFlow;
import com.brisano.hanoitowers.data.Level;
import com.brisano.hanoitowers.data.Player;
import com.brisano.hanoitowers.scenes.controls.StoneSprite;
import com.brisano.hanoitowers.scenes.controls.Tower;

import java.lang.reflect.Field;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Level1 Game1 (levels.json): Tower1 holds 1.1 on 1.2 (type.size), Tower2 2.1, Tower4 is
 * destroyed; award tiers [4, 2, 2].
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Stones are listed top first, so 1.1 lies on 1.2. This is the baseline for an untouched
	 * board.
	 */
	private static final String START = "TowerCenter:\nTower1: 1.1 1.2\nTower2: 2.1\nTower3:\nTower4 (destroyed):\n";

	@Test
	public void launcherOpensLevel1Game1() throws Exception {
		Play play = new Play();
		assertEquals(START + "moves 0, award Medal1, current StoneType1", play.describe());
		// The scene's first two Text children carry the status line and then the totals.
		assertTrue(Play.texts(play.scene()).startsWith("Moves: 0  Award: Medal1  Type: StoneType1\nStars: 0  Coins: 0\n"));
	}

	// Moves

	@Test
	public void tapSelectsMovesAndRefuses() throws Exception {
		Play play = new Play();
		play.tap(Tower1);
		assertTrue(play.tower(Tower1).isSlectedStone());
		play.tap(Tower1);
		// A second tap on the same tower drops the selection. Both taps played the select sound,
		// hence 2.
		assertFalse(play.tower(Tower1).isSlectedStone());
		// mSoundPool is private, so reflection reaches it to query Robolectric's shadow for
		// playbacks.
		Field soundPool = SoundManager.class.getDeclaredField("mSoundPool");
		soundPool.setAccessible(true);
		assertEquals(2, shadowOf((SoundPool) soundPool.get(SoundManager.getInstance())).getResourcePlaybacks(R.raw.select).size());
		// Tower2 refuses 1.1 and destroyed Tower4 ignores its tap, yet 1.1 stays selected. The tap
		// on Tower3 then completes the only counted move.
		play.move(Tower1, Tower2);
		play.tap(Tower4);
		play.tap(Tower3);
		assertTrue(play.describe().endsWith("Tower1: 1.2\nTower2: 2.1\nTower3: 1.1\nTower4 (destroyed):\nmoves 1, award Medal1, current StoneType1"));
	}

	@Test
	public void dragMovesOnlyTheTopStoneOntoATowerThatTakesIt() throws Exception {
		Play play = new Play();
		Tower tower3 = play.tower(Tower3);
		StoneSprite stone = play.tower(Tower1).peek();
		play.touch(MotionEvent.ACTION_DOWN, stone.getX() + 5, stone.getY() + 5);
		play.touch(MotionEvent.ACTION_MOVE, tower3.getX() + 40, tower3.getY() + 100);
		// While dragging, only the tower under the point shows tile 1, and Tower2 stays at 0.
		assertEquals(1, tower3.getCurrentTileIndex());
		assertEquals(0, play.tower(Tower2).getCurrentTileIndex());
		play.touch(MotionEvent.ACTION_UP, tower3.getX() + 40, tower3.getY() + 100);
		// 500 ms lets the placement run; the stone then rests with its bottom on the tower's
		// bottom edge.
		play.tick(500);
		float placeY = tower3.getY() + tower3.getHeight() - stone.getHeight();
		assertEquals(placeY, stone.getY(), 0.01);
		// A release at (450, 50) leaves 1.1 at placeY. Dropping Tower2's 2.1 onto Tower3 is
		// refused, so 1.1 stays put and the move count stays at 1.
		play.drag(Tower3, 450, 50);
		play.drag(Tower2, tower3.getX() + 40, tower3.getY() + 100);
		assertEquals(placeY, stone.getY(), 0.01);
		assertEquals("TowerCenter:\nTower1: 1.2\nTower2: 2.1\nTower3: 1.1\nTower4 (destroyed):\nmoves 1, award Medal1, current StoneType1", play.describe());
	}

	@Test
	public void typeIsFinishedOnlyInOrderInTheCenter() throws Exception {
		Play play = new Play();
		play.move(Tower1, TowerCenter);
		// PutAny lets 1.2 land on 1.1. With the larger stone on top, the centre is still filled
		// after the 600 ms tick.
		play.trick(PutAny);
		play.move(Tower1, TowerCenter);
		play.tick(600);
		assertTrue(play.describe().startsWith("TowerCenter: 1.2 1.1\n"));
		// BackMove takes 1.2 back off and removes one move from the count. The three moves below
		// rebuild the centre as 1.1 on 1.2, which clears it and advances to StoneType2. Moves are
		// 2 - 1 + 3 = 4.
		play.trick(BackMove);
		play.move(TowerCenter, Tower3);
		play.move(Tower1, TowerCenter);
		play.move(Tower3, TowerCenter);
		play.tick(600);
		assertTrue(play.describe().startsWith("TowerCenter:\n"));
		assertTrue(Play.texts(play.scene()).startsWith("Moves: 4  Award: Medal1  Type: StoneType2"));
	}

	// Tricks

	/** Medal1 holds up to 4 moves, Medal2 up to 6, Medal3 up to 8. */
	@Test
	public void reduceMovesStepsTheAwardBack() throws Exception {
		Play play = new Play();
		// At 0 moves, ReduceMoves leaves the count at 0.
		play.trick(ReduceMoves);
		assertEquals(0, play.flow().getMoves());
		for (int moves = 1; moves <= 9; moves++) {
			// Odd steps move 2.1 from Tower2 to the centre and even steps move it back, so each
			// pass adds one move.
			play.move((moves % 2 == 1) ? Tower2 : TowerCenter, (moves % 2 == 1) ? TowerCenter : Tower2);
			// Character k - 1 is the expected award ordinal after k moves. For example, move 5
			// gives 2 (Medal2), and move 9 gives 0, past Medal3.
			assertEquals("111122330".charAt(moves - 1) - '0', play.flow().getAward().ordinal());
		}
		// Each ReduceMoves removes one move. Going from 9 to 8 gives Medal3 back, and two more
		// reach 6 and Medal2.
		play.trick(ReduceMoves);
		assertTrue(play.describe().endsWith("moves 8, award Medal3, current StoneType1"));
		play.trick(ReduceMoves);
		play.trick(ReduceMoves);
		assertTrue(Play.texts(play.scene()).startsWith("Moves: 6  Award: Medal2"));
	}

	@Test
	public void backMoveUndoesTheLastMoveOnly() throws Exception {
		Play play = new Play();
		play.move(Tower1, Tower3);
		play.trick(BackMove);
		// The second BackMove finds nothing more to undo, so the board and count match START
		// exactly.
		play.trick(BackMove);
		assertEquals(START + "moves 0, award Medal1, current StoneType1", play.describe());
	}

	@Test
	public void putDestroyOpensADestroyedTowerForOneMove() throws Exception {
		Play play = new Play();
		// Destroyed Tower4 refuses 1.1, which stays selected. After PutDestroy, the lone tap on
		// Tower4 places it, and the next move of 1.2 there is refused again.
		play.move(Tower1, Tower4);
		play.trick(PutDestroy);
		play.tap(Tower4);
		play.move(Tower1, Tower4);
		assertTrue(play.describe().endsWith("Tower1: 1.2\nTower2: 2.1\nTower3:\nTower4 (destroyed): 1.1\nmoves 1, award Medal1, current StoneType1"));
	}

	@Test
	public void putAnyLiftsTheSizeRuleForOneMoveAndEndsPutDestroy() throws Exception {
		Play play = new Play();
		play.trick(PutDestroy);
		play.trick(PutAny);
		// PutAny ends the pending PutDestroy, so Tower4 is unavailable again.
		assertFalse(play.tower(Tower4).isAvaliable());
		play.move(Tower1, Tower2);
		// The first move puts 1.1 on 2.1 despite the sizes. The second finds PutAny spent and
		// leaves 1.2 on Tower1.
		play.move(Tower1, Tower2);
		assertTrue(play.describe().contains("Tower1: 1.2\nTower2: 1.1 2.1\n"));
	}

	@Test
	public void skipLevelCompletesTheGameWithNoMedalOnce() throws Exception {
		Play play = new Play();
		GameFlow skipped = play.flow();
		play.trick(SkipLevel);
		// 1500 ms lets the skip finish and the scene switch to the next game's flow.
		play.tick(1500);
		// 63 characters cover the first two entries: Game1 completed with no medal and no pay, and
		// Game2 opened.
		assertEquals("[Available/Completed None 0 0 0, Available/Available None 0 0 0", progress(play.activity.getPlayer()).substring(0, 63));
		assertEquals(AvailableStatus.Available, play.flow().getGame().getAvailableStatus());
		// The flow kept from before the skip refuses a second SkipLevel.
		assertFalse(skipped.applyTrick(SkipLevel));
	}

	// Completing

	/** In 4 moves: Medal1, stars (0+1)*100 + (2+1)*10 + (2+1) = 133, coins 33. */
	private static void playGame1(Play play) {
		// 1.1 parks on Tower3 so that 1.2 reaches the centre first. The third move completes type
		// 1, and the fourth (2.1) completes type 2 and the game.
		play.move(Tower1, Tower3);
		play.move(Tower1, TowerCenter);
		play.move(Tower3, TowerCenter);
		play.tick(600);
		play.move(Tower2, TowerCenter);
		// 2000 ms covers the end of the game before progress is read.
		play.tick(2000);
	}

	private static String progress(Player player) {
		// Entries follow the maps' iteration order, each followed by ", ", then the player's star
		// and coin totals.
		StringBuilder text = new StringBuilder("[");
		for (Level level : player.getLevelMap().values()) {
			for (Game game : level.getGameMap().values()) {
				text.append(level.getAvailableStatus() + "/" + game.getAvailableStatus() + " " + game.getAward() + " " + game.getMoves() + " " + game.getStars() + " " + game.getCoins() + ", ");
			}
		}
		return text + "] " + player.getStars().getTotal() + " " + player.getCoins().getTotal();
	}

	@Test
	public void completedGameIsSavedAndUnlocksTheNext() throws Exception {
		Play play = new Play();
		playGame1(play);
		String progress = "[Available/Completed Medal1 4 133 33, Available/Available None 0 0 0, Unavailable/Unavailable None 0 0 0, Unavailable/Unavailable None 0 0 0, ] 133 33";
		assertEquals(progress, progress(play.activity.getPlayer()));
		// The last two Text children hold the totals and the win message.
		assertTrue(Play.texts(play.scene()).endsWith("Stars: 133  Coins: 33\nWon Medal1, stars 133, coins 33\n"));
		assertEquals("Stars: 133  Coins: 33\n", Play.texts(ScenesPool.getInstance().getMainScene()));
		// The scene now shows the next game: Tower1 holds a single 1.1 and Tower4 is no longer
		// destroyed.
		assertEquals("TowerCenter:\nTower1: 1.1\nTower2:\nTower3:\nTower4:\nmoves 0, award Medal1, current StoneType1", play.describe());
		// A new Play reads the same progress back, so it was stored when the game ended.
		assertEquals(progress, progress(new Play().activity.getPlayer()));
	}

	@Test
	public void completedLevelPaysItsBonusAndUnlocksTheNext() throws Exception {
		Play play = new Play();
		play.trick(SkipLevel);
		play.tick(1500);
		// Game2 completes with this one move.
		play.move(Tower1, TowerCenter);
		play.tick(2000);
		// Stars equal Game2's 244, but coins total 83, which is 50 above its 33, so the level's
		// bonus is paid in coins. Level2 opens with only its first game Available.
		assertEquals("[Completed/Completed None 0 0 0, Completed/Completed Medal1 1 244 33, Available/Available None 0 0 0, Available/Unavailable None 0 0 0, ] 244 83",
				progress(new Play().activity.getPlayer()));
		// The levels map shows Level1 with a tile index equal to Completed's ordinal.
		assertEquals(AvailableStatus.Completed.ordinal(), ((TiledSprite) ScenesPool.getInstance().getLevelsMapScene().getChildByIndex(0)).getCurrentTileIndex());
		// The achievement unlock and the level event are read back from the log under their tags.
		assertEquals("unlock achievement_Level1", ShadowLog.getLogsForTag("PlayGames").get(0).msg);
		assertEquals("complete_level Level1", ShadowLog.getLogsForTag("Analytics").get(0).msg);
	}

	/** A replay records fewer moves and pays only the coins above those paid before. */
	@Test
	public void replayPaysTheDifference() throws Exception {
		Play play = new Play();
		// Game1 is marked as done before, in 9 moves with 11 coins paid.
		Game game = play.flow().getGame();
		game.setAvailableStatus(AvailableStatus.Completed);
		game.setMoves(9);
		game.setCoins(11);
		playGame1(play);
		String progress = progress(play.activity.getPlayer());
		// Moves drop to 4 and the game's coins become 33, but the coin total rises only 33 - 11 =
		// 22. Stars, 0 before, are paid in full, and Game2 stays Unavailable.
		assertTrue(progress.startsWith("[Available/Completed Medal1 4 133 33, Available/Unavailable") && progress.endsWith("] 133 22"));
	}
}
