/*
 * Runnable that calls exit on the owning GameView when run.
 */
package com.galvador.game.cm2cool;

/**
 * Runs on the UI thread when magic is used up and the shop is not allowed: the stage is left
 * for the map.
 */
class ReturnHomeCallback implements Runnable {
	final GameView owner;
	ReturnHomeCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void run() {
		owner.exit();
	}
}
