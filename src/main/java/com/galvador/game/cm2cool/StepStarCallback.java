/*
 * Action callback with all three hooks empty; it holds a GameView, but finishing the action has no
 * effect here.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The steps prompt has slid in, waited and hidden itself; nothing follows.
 */
class StepStarCallback implements Action.Callback {
	final GameView owner;
	StepStarCallback(GameView gameView)
	{
		owner = gameView;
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
