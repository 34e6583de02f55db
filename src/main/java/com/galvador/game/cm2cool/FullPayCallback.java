/*
 * resultCode is fixed at construction and is exactly what GameStage.paySuccess receives on code
 * 400. This lets one class serve both purchases; the data argument is ignored.
 */
package com.galvador.game.cm2cool;

import com.belbera.god.pay.GodPayCallback;

/**
 * Pays for the full version (resultCode 2) or the single stage (3), as fullOk chose. Code 400 is
 * paid; any other code grants nothing.
 */
class FullPayCallback implements GodPayCallback {
	final GameStage owner;
	final int resultCode;
	FullPayCallback(GameStage gameStage, int resultCode)
	{
		owner = gameStage;
		this.resultCode = resultCode;
	}
	@Override
	public void onPayCompleted(int code, Object data) {
		if(code == 400)
		{
			owner.paySuccess(resultCode);
		}
	}
}
