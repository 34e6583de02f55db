/*
 * When the action stops, touch input is enabled on the GameView first and then the clock starts
 * with startTime(true). The other hooks are empty.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The ready panel has left the screen: the timed stage starts (touch and the clock).
 */
class ReadyDoneCallback implements Action.Callback {
	final GameView owner;
	ReadyDoneCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		owner.setTouchEnabled(true);
		owner.startTime(true);
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
