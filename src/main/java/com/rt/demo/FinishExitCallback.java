/*
 * Exit callback for the SDK's exit flow: confirming the quit finishes the activity it holds, and
 * cancelling does nothing.
 */
package com.rt.demo;

import com.rt.pay.sdk.ExitGameCallback;

class FinishExitCallback implements ExitGameCallback {

	final RtPayDemoActivity activity;

	FinishExitCallback(RtPayDemoActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onConfirmQuit() {
		activity.finish();
	}

	@Override
	public void onCancelQuit() {
	}

}
