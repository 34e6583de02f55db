/*
 * Action callback that sets the time bar from the elapsed time once the action stops. The other
 * hooks are empty.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The ten-second marker reached the time bar: the bar shows the time given back.
 */
class TimerArriveCallback implements Action.Callback {
	final GameView owner;
	TimerArriveCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		// Uses the same formula as SpriteTimer3Callback: elapsedTime 1200 and timeLimit 40 give
		// 100 - 1200/400 = 97.
		owner.timeProgress.setPercentage(100 - owner.elapsedTime / (10 * owner.gameModel.timeLimit));
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
