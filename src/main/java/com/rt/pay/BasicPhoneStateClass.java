/*
 * Maps the SIM's operator string (MCC followed by MNC) to the operator code sent with fee
 * requests.
 */
package com.rt.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class BasicPhoneStateClass {

	/**
	 * Operator of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 4 any other or
	 * unknown operator.
	 */
	public static int getOperatorType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and a null operator both give 4. An empty string matches no
		// code and also falls through to 4.
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return 4;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")
				|| operator.equals("46008")) {
			return 1;
		}
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return 2;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 4;
	}
}
