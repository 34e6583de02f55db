/*
 * Runnable whose run only plays the shake sound; run never reads the stored GameView.
 */
package com.galvador.game.cm2cool;

/**
 * Runs on the UI thread when replay finds no lives: the stage does not restart and the shake
 * sound tells so.
 */
class ReplayFailCallback implements Runnable {
	final GameView owner;
	ReplayFailCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void run() {
		SoundManager.playSound(SoundManager.shakeSoundId);
	}
}
