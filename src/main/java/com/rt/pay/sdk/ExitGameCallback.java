/*
 * Two hooks, one called when the player confirms quitting and one when they cancel.
 */
package com.rt.pay.sdk;

/**
 * Told by rtSdkExit whether the player quits.
 */
public interface ExitGameCallback {

	public void onConfirmQuit();

	public void onCancelQuit();
}
