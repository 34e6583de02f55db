/*
 * Action callback that updates the time bar once the action stops; start and update do nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The three-second marker reached the time bar: the bar shows the time given back.
 */
class SpriteTimer3Callback implements Action.Callback {
	final GameView owner;
	SpriteTimer3Callback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		// With elapsedTime 3000 and timeLimit 60 the bar is set to 100 - 3000/600 = 95.
		owner.timeProgress.setPercentage(100 - owner.elapsedTime / (10 * owner.gameModel.timeLimit));
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
