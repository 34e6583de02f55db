/*
 * On code 400 it hands 4 to the owning GameView's paySucQueue. The data argument is ignored, and
 * any other result changes nothing.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for five more steps; the result is applied on the engine schedule.
 * Code 400 is paid; any other code grants nothing.
 */
class BuyStepCallback implements GodPayCallback {
	final GameView owner;
	BuyStepCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySucQueue(4);
		}
	}
}
