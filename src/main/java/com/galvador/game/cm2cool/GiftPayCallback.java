/*
 * On code 400 it calls paySuccess(5) on the owning GameStage. The data argument is ignored, and
 * other results do nothing.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for the gift on the map.
 * Code 400 is paid; any other code grants nothing.
 */
class GiftPayCallback implements GodPayCallback {
	final GameStage owner;
	GiftPayCallback(GameStage gameStage)
	{
		owner = gameStage;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySuccess(5);
		}
	}
}
