/*
 * Builds the Player by merging the level definitions in the levels.json asset with progress kept
 * in the "progress" shared preferences, and writes that progress back. The JSON decides which
 * levels and games exist and their layouts; preferences hold only the totals and each level's and
 * game's state, under keys built from positions. Level i and game j become the i-th LevelTypes and
 * the j-th GameTypes, so the asset may not list more of either than the enums have. Load and save
 * both walk levels and games in order, so keys match only while that order stays the same.
 */
package com.brisano.hanoitowers.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** The player: the level data with the saved progress over it (first run: Level1 Game1 open). */
public class DataProvider {

	private static final String LEVELS_FILE = "levels.json";
	private static final String PREFERENCES = "progress";
	private static final String KEY_STARS = "stars";
	private static final String KEY_COINS = "coins";

	private final Context mContext;

	public DataProvider(Context context) {
		mContext = context;
	}

	public Player loadPlayer() {
		Player player = null;
		// try-with-resources closes the stream; any error from the asset, the JSON or the
		// preferences lands in the catch.
		try (InputStream in = mContext.getAssets().open(LEVELS_FILE)) {
			SharedPreferences preferences = getPreferences();
			// Both totals are 0 when nothing has been saved.
			player = new Player(preferences.getInt(KEY_STARS, 0), preferences.getInt(KEY_COINS, 0));
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one string.
			JSONArray levels = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("levels");
			for (int i = 0; i < levels.length(); i++) {
				JSONObject levelData = levels.getJSONObject(i);
				Level level = new Level(levelData.getInt("bonus"));
				// Key "L0", "L1", ... holds the level's status ordinal; with nothing saved, level
				// 0 gets 1 (Available) and every other level 0 (Unavailable).
				level.setAvailableStatus(AvailableStatus.values()[preferences.getInt("L" + i, (i == 0) ? 1 : 0)]);
				JSONArray games = levelData.getJSONArray("games");
				for (int j = 0; j < games.length(); j++) {
					Game game = loadGame(games.getJSONObject(j));
					// For i = 0, j = 0 the key is "L0G0" and the default "1,0,0,0,0": Available,
					// no award, no moves, stars or coins; every other game defaults to
					// "0,0,0,0,0".
					String[] saved = preferences.getString("L" + i + "G" + j, ((i + j == 0) ? 1 : 0) + ",0,0,0,0").split(",");
					game.setAvailableStatus(AvailableStatus.values()[Integer.parseInt(saved[0])]);
					game.setAward(AwardTypes.values()[Integer.parseInt(saved[1])]);
					game.setMoves(Integer.parseInt(saved[2]));
					game.setStars(Integer.parseInt(saved[3]));
					game.setCoins(Integer.parseInt(saved[4]));
					// The j-th game becomes GameTypes.values()[j]; a third game in one level is
					// out of the enum's range and ends the load in the catch.
					level.getGameMap().put(GameTypes.values()[j], game);
				}
				player.getLevelMap().put(LevelTypes.values()[i], level);
			}
		} catch (Exception e) {
			// The player returned is what was built so far: null if the asset or preferences
			// failed first, otherwise filled up to the failing point.
			Crashlytics.logException(e);
		}
		return player;
	}

	/**
	 * Writes the totals and every level and game under the keys loadPlayer reads, using map order
	 * as the index, so that order must match the asset's order.
	 */
	public void savePlayer(Player player) {
		try {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putInt(KEY_STARS, player.getStars().getTotal());
			editor.putInt(KEY_COINS, player.getCoins().getTotal());
			int i = 0;
			for (Level level : player.getLevelMap().values()) {
				editor.putInt("L" + i, level.getAvailableStatus().ordinal());
				int j = 0;
				for (Game game : level.getGameMap().values()) {
					// j++ runs after the key is built, so the first game of the first level is
					// stored under "L0G0".
					editor.putString("L" + i + "G" + j++, game.getAvailableStatus().ordinal() + "," + game.getAward().ordinal()
							+ "," + game.getMoves() + "," + game.getStars() + "," + game.getCoins());
				}
				i++;
			}
			// commit writes at once; the boolean it returns is not checked.
			editor.commit();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private SharedPreferences getPreferences() {
		// Private mode keeps the file readable only by this app.
		return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * A game's data: "award" the three tiers, "k" the stars factor, "types" the type numbers in
	 * the order they must be finished, "towers" center and Tower1 to Tower4, each null when
	 * destroyed or its stones bottom first as [type, size].
	 */
	private Game loadGame(JSONObject gameData) throws Exception {
		JSONArray award = gameData.getJSONArray("award");
		LinkedList<StoneTypes> stoneTypes = new LinkedList<StoneTypes>();
		JSONArray types = gameData.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			// Type numbers in the JSON start at 1: 1 becomes StoneType1.
			stoneTypes.add(StoneTypes.values()[types.getInt(i) - 1]);
		}
		JSONArray towers = gameData.getJSONArray("towers");
		// GameLayout reads towers 0 to 4, so the JSON needs at least five entries.
		TowerLayout[] towerLayouts = new TowerLayout[towers.length()];
		for (int i = 0; i < towers.length(); i++) {
			// optJSONArray gives null for a JSON null, which marks the tower destroyed and empty.
			JSONArray stones = towers.optJSONArray(i);
			towerLayouts[i] = new TowerLayout(stones != null);
			// The null test keeps a destroyed tower without stones.
			for (int j = 0; (stones != null) && (j < stones.length()); j++) {
				JSONArray stone = stones.getJSONArray(j);
				// A stone [2, 3] becomes StoneType2 of size StoneValue3.
				towerLayouts[i].add(new Stone(StoneTypes.values()[stone.getInt(0) - 1], StoneTypeValues.values()[stone.getInt(1) - 1]));
			}
		}
		// Only the first three award values are read.
		return new Game(new int[] { award.getInt(0), award.getInt(1), award.getInt(2) }, gameData.getInt("k"), new GameLayout(stoneTypes, towerLayouts));
	}
}
