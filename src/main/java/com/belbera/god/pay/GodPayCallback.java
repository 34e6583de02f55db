/*
 * A single-method listener through which a purchase reports its outcome.
 */
package com.belbera.god.pay;

/**
 * Result of one purchase: 400 paid, 401 not paid.
 */
public interface GodPayCallback {

	public void onPayCompleted(int resultCode, Object data);
}
