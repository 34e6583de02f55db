/*
 * Action callback that ends the ready animation: on stop it hides the animated node, then enables
 * touch and starts the clock on the GameView.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The ready sprite has grown to full size: it goes and the timed stage starts (touch and the
 * clock).
 */
class ReadyGoCallback implements Action.Callback {
	final GameView owner;
	ReadyGoCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		// The action's own target is looked up from the pointer and hidden, so this callback needs
		// no reference to the sprite.
		Action.from(actionPointer).getTarget().setVisible(false);
		owner.setTouchEnabled(true);
		owner.startTime(true);
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
