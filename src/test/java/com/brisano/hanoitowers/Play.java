/*
 * Shared driver for the tests. It builds the launcher activity under Robolectric, reaches the game
 * scene and its flow through ScenesPool, and feeds raw MotionEvents to the content view's first
 * child. It advances the main looper so that posted work runs between steps. Tower taps and drags
 * read positions from the sprites themselves, while tricks are hit at fixed panel points.
 */
package com.brisano.hanoitowers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brisano.hanoitowers.data.GameFlow;
import com.brisano.hanoitowers.data.TrickTypes;
import com.brisano.hanoitowers.scenes.GameScene;
import com.brisano.hanoitowers.scenes.controls.StoneSprite;
import com.brisano.hanoitowers.scenes.controls.Tower;
import com.brisano.hanoitowers.scenes.controls.TowerTypes;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launches the manifest's launcher activity and touches its view, letting the engine tick. */
public class Play {

	public final CoreGameActivity activity;

	@SuppressWarnings("unchecked")
	public Play() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launch intent, so the tests follow whichever
		// activity it names. The cast assumes that activity is a CoreGameActivity.
		Class<CoreGameActivity> launcher = (Class<CoreGameActivity>) Class.forName(intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(launcher, intent).setup().get();
	}

	public GameScene scene() {
		return ScenesPool.getInstance().getGameScene();
	}

	public GameFlow flow() {
		return scene().getGameFlow();
	}

	public Tower tower(TowerTypes type) {
		// The array order must match TowerTypes' declaration order, since the ordinal indexes it.
		// A new tower type needs an entry at the same position.
		return new Tower[] { flow().getTowerCenter(), flow().getTower1(), flow().getTower2(), flow().getTower3(), flow().getTower4() }[type.ordinal()];
	}

	/**
	 * The tests pass scene coordinates as view coordinates, so they rely on the two coinciding.
	 */
	public void touch(int action, float x, float y) {
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public void tap(TowerTypes type) {
		Tower tower = tower(type);
		// Down and up hit the same point inside the tower's rectangle. The 50 ms tick lets the
		// tap's effects run before the next touch.
		touch(MotionEvent.ACTION_DOWN, tower.getX() + tower.getWidth() / 2, tower.getY() + tower.getHeight() - 5);
		touch(MotionEvent.ACTION_UP, tower.getX() + tower.getWidth() / 2, tower.getY() + tower.getHeight() - 5);
		tick(50);
	}

	public void move(TowerTypes from, TowerTypes to) {
		tap(from);
		tap(to);
	}

	/** Presses the top stone of one tower and releases it at the point given. */
	public void drag(TowerTypes from, float x, float y) {
		StoneSprite stone = tower(from).peek();
		// The down binds the stone's touch area, so both moves reach the stone even after the
		// point leaves it.
		touch(MotionEvent.ACTION_DOWN, stone.getX() + 5, stone.getY() + 5);
		touch(MotionEvent.ACTION_MOVE, stone.getX() + 15, stone.getY() + 5);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void trick(TrickTypes trickType) {
		// Assumes 60-wide trick buttons starting at x 0, hit mid-slot at y 390. For example,
		// ordinal 2 gives x 150. Unlike tap, no tick follows.
		touch(MotionEvent.ACTION_DOWN, trickType.ordinal() * 60 + 30, 390);
		touch(MotionEvent.ACTION_UP, trickType.ordinal() * 60 + 30, 390);
	}

	public static String texts(Entity scene) {
		StringBuilder text = new StringBuilder();
		// Only direct Text children count, in child order, one per line.
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof Text) {
				text.append(((Text) scene.getChildByIndex(i)).getText()).append('\n');
			}
		}
		return text.toString();
	}

	public void tick(long millis) {
		// Runs everything posted to Robolectric's paused main looper within that span of its
		// clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Each tower's stones from the top as type.size, then moves, award and current type. */
	public String describe() {
		StringBuilder text = new StringBuilder();
		for (TowerTypes type : TowerTypes.values()) {
			// isNotDestroyed picks the plain or the "(destroyed)" label.
			text.append(type).append(tower(type).isNotDestroyed() ? ":" : " (destroyed):");
			for (StoneSprite stone : tower(type)) {
				// Ordinals plus one give the 1-based type.size label. For example, type ordinal 0
				// and value ordinal 1 print "1.2".
				text.append(' ').append(stone.getStone().getTypes().ordinal() + 1).append('.').append(stone.getStone().getValues().ordinal() + 1);
			}
			text.append('\n');
		}
		return text + "moves " + flow().getMoves() + ", award " + flow().getAward() + ", current " + flow().getCurrentStoneType();
	}
}
