/*
 * On code 400 it hands 1 to the owning GameView's paySucQueue. The data argument is never read,
 * and any other result leaves the game untouched.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for 8 magic on the board; the result is applied on the engine schedule.
 * Code 400 is paid; any other code grants nothing.
 */
class BuyMagicCallback implements GodPayCallback {
	final GameView owner;
	BuyMagicCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySucQueue(1);
		}
	}
}
