/*
 * Runnable whose run only plays the shake sound; run never reads the stored GameStage.
 */
package com.galvador.game.cm2cool;

/**
 * Runs on the UI thread when Start finds no lives: the shake sound goes with the shaking life
 * counter.
 */
class NoLifeTask implements Runnable {
	final GameStage owner;
	NoLifeTask(GameStage gameStage)
	{
		owner = gameStage;
	}
	@Override
	public void run() {
		SoundManager.playSound(SoundManager.shakeSoundId);
	}
}
