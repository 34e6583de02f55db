/*
 * Forwards the China Mobile exit dialog's choice to the static exitCallback in MobileAndSdkParams.
 * With no callback set, both answers are dropped.
 */
package com.rt.pay.sdk;

import cn.cmgame.billing.api.GameInterface;

/**
 * Hands the China Mobile exit prompt's answer to the callback given to MobileAndSdkExit.
 */
class MobileExitListener implements GameInterface.GameExitCallback {

	@Override
	public void onConfirmExit() {
		if (MobileAndSdkParams.exitCallback != null) {
			MobileAndSdkParams.exitCallback.onConfirmQuit();
		}
	}

	@Override
	public void onCancelExit() {
		if (MobileAndSdkParams.exitCallback != null) {
			MobileAndSdkParams.exitCallback.onCancelQuit();
		}
	}
}
