/*
 * On code 400 it hands 0 to the owning GameView's paySucQueue. The data argument is ignored, and
 * any other result changes nothing.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for 8 lives on the board; the result is applied on the engine schedule.
 * Code 400 is paid; any other code grants nothing.
 */
class BuyLifeCallback implements GodPayCallback {
	final GameView owner;
	BuyLifeCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySucQueue(0);
		}
	}
}
