/*
 * Action callback that refreshes the steps label only when the action stops; start and update do
 * nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The steps label has jumped: it now shows the steps left.
 */
class ResetCallback implements Action.Callback {
	final GameView owner;
	ResetCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		// With maxSteps 30 and stepsUsed 12 the label shows "18".
		owner.stepsLabel.setText(String.format("%d", owner.gameModel.maxSteps - owner.gameModel.stepsUsed));
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
