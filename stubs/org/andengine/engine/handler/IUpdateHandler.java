package org.andengine.engine.handler;

/** Stand-in for AndEngine's update handler: called on each engine tick. */
public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
