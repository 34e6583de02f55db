/*
 * On code 400 it hands 6 to the owning GameView's paySucQueue, the same number the map's lottery
 * payment passes. Other codes do nothing.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for the lottery on the board; the result is applied on the engine schedule.
 * Code 400 is paid; any other code grants nothing.
 */
class BuyLotteryCallback implements GodPayCallback {
	final GameView owner;
	BuyLotteryCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySucQueue(6);
		}
	}
}
