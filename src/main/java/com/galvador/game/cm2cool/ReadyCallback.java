/*
 * Action callback that plays the ready-go sound once the action stops. It stores its GameView, and
 * its start and update hooks do nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The ready panel has popped in: the ready sound plays.
 */
class ReadyCallback implements Action.Callback {
	final GameView owner;
	ReadyCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		SoundManager.playSound(SoundManager.readyGoSoundId);
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
