/*
 * An action listener for the fail dialog's drop-in. All three hooks are empty, so its finish needs
 * no follow-up.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The fail dialog has dropped in; its buttons take over from here.
 */
class FailCallback implements Action.Callback {
	final GameView owner;
	FailCallback(GameView gameView)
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
