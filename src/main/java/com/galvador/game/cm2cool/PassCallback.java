/*
 * Action callback that acts only when the action stops, by calling showOptResult on the owning
 * GameView. The start and update hooks do nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The pass dialog has dropped in: its earned stars light up.
 */
class PassCallback implements Action.Callback {
	final GameView owner;
	PassCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		owner.showOptResult();
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
