/*
 * Plays the select sound through a SoundPool of at most two streams; load must run before
 * playSelect or stop, which use the pool.
 */
package com.brisano.hanoitowers;

import android.content.Context;
import android.media.SoundPool;

/**
 * The game's sound: the select sound of a lifted or lowered stone.
 */
public class SoundManager {

	private static final SoundManager sInstance = new SoundManager();

	private SoundPool mSoundPool = null;
	private int mSelectSoundId = 0;
	/**
	 * Stream of the last playSelect, the only one stop halts.
	 */
	private int mStreamId = 0;

	public static SoundManager getInstance() {
		return sInstance;
	}

	public void load(Context context) {
		mSoundPool = new SoundPool.Builder().setMaxStreams(2).build();
		mSelectSoundId = mSoundPool.load(context, R.raw.select, 1);
	}

	public void playSelect() {
		mStreamId = mSoundPool.play(mSelectSoundId, 1f, 1f, 1, 0, 1f);
	}

	public void stop() {
		mSoundPool.stop(mStreamId);
	}
}
