/*
 * Action callback that stores its GameStage and a stage number. All three engine hooks are empty,
 * so when the action starts, updates or stops, this callback causes nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The marker has moved from the previous stage to stage; the map keeps it bouncing there.
 */
class MarkerMoveCallback implements Action.Callback {
	final GameStage owner;
	final int stage;
	MarkerMoveCallback(GameStage gameStage, int stage)
	{
		owner = gameStage;
		this.stage = stage;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
