/*
 * Parses the JSON answer to a fee request. A successful parse fills the instance fields that
 * charge reads and overwrites the static third-party strings shared by every parser, so only the
 * latest answer's channel data is kept.
 */
package com.rt.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the pay server's answer to a fee request. The third-party strings name the channel of
 * the last lib order ("mobile", "unipay", "woplus" or "ctepay"), its pay code and extra param.
 */
public final class FeeResponseParser {

	public static String thirdPartyTypeString = "";
	public static String thirdPartyLibParamString = "";
	public static String thirdPartyLibComString = "";

	/**
	 * These defaults hold unless a parse gets "ret" 0; a refused answer leaves them unchanged.
	 */
	int payType = PayConfig.FEE_PAY_TYPE_SMS;
	String number = "";
	String command = "";
	String payGuid = "";
	double price = 0;

	/**
	 * Returns 0 for an order to charge, 1009 when the server does not sell the item ("ret" 2)
	 * and 1008 for any other refusal.
	 */
	int parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// getInt throws JSONException when "ret" is missing, and charge turns that into 1008.
		int ret = json.getInt(PayConfig.RESPONSERET);
		if (ret == 2) {
			return 1009;
		}
		if (ret != 0) {
			return 1008;
		}
		payType = json.optInt(PayConfig.PAY_TYPETAG, PayConfig.FEE_PAY_TYPE_SMS);
		number = json.optString(PayConfig.NUMBERTAG);
		command = json.optString(PayConfig.COMMANDTAG);
		payGuid = json.optString(PayConfig.PAY_GUIDTAG);
		// The price comes in hundredths of a yuan.
		price = json.optInt(PayConfig.PRICETAG) / 100.0;
		// For non-lib answers the type is reset to empty, so a previous answer's channel is never
		// reused.
		thirdPartyTypeString = payType == PayConfig.FEE_PAY_TYPE_LIB ? json.optString(PayConfig.LIB_TYPETAG) : "";
		thirdPartyLibParamString = json.optString(PayConfig.LIB_PARAMTAG);
		thirdPartyLibComString = json.optString(PayConfig.LIB_COMTAG);
		return 0;
	}
}
