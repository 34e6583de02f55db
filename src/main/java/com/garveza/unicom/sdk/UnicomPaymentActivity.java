package com.garveza.unicom.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.garveza.sdk.PayResultReporter;
import com.garveza.sdk.model.UnicomPayInfo;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * Forwards one order to the payment activity, checks the signed result, and reports the outcome by
 * devPayId.
 */
public class UnicomPaymentActivity extends Activity {

	UnicomPayInfo payInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is absent; the payment activity is then started with no extras.
		payInfo = (UnicomPayInfo) getIntent().getSerializableExtra("unicomInfo");

		Intent wooPay = new Intent(this, UnicomWoOpenPaymentMainActivity.class);
		Bundle bundle = new Bundle();
		if (payInfo != null) {
			bundle.putCharSequence("appid", payInfo.getAppId());
			bundle.putCharSequence("goodid", payInfo.getGoodId());
			// Double.parseDouble throws on null or non-numeric text, so goodPrice and goodAmount
			// must be set before launching this activity.
			bundle.putCharSequence("goodprice", String.valueOf(Double.parseDouble(payInfo.getGoodPrice()) / 100.0));

			bundle.putCharSequence("goodcount", payInfo.getGoodCount());
			bundle.putCharSequence("goodamount", String.valueOf(Double.parseDouble(payInfo.getGoodAmount()) / 100.0));

			bundle.putCharSequence("devloperpayid", payInfo.getDevPayId());
			wooPay.putExtras(bundle);

			Log.d("appid", payInfo.getAppId());
		}

		startActivityForResult(wooPay, ResourceTool.SDK_DATA_REQ);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The id is captured before branching. An empty id skips every PayResultReporter call.
		String devloperid = "";
		if (payInfo != null) {
			devloperid = payInfo.getDevPayId();
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ResourceTool.SDK_DATA_REQ) {
			// A screen left with Back answers no data: read as a failure with no result.
			if (data == null) {
				data = new Intent();
			}
			Log.i("result", "RESULT:" + data.getStringExtra("result"));
			// A missing "result" extra defaults to 1, which is treated as failure.
			int result = data.getIntExtra("result", 1);
			if (result == 0) {
				String returnJson = data.getExtras().getString("returnJson");
				String signed = data.getExtras().getString("serverSignature");
				Log.i("returnJson", "returnJson:" + returnJson);
				try {
					// returnJson is encoded with the platform default charset before its signature
					// is checked against the embedded public key.
					boolean verify_success = RSACoder.verify(returnJson.getBytes(),
							"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
							signed);
					if (verify_success) {
						System.out.println("验签成功");
						if (!"".equals(devloperid)) {
							// A verified payment is reported with no code. The failure codes are
							// 72 for a bad signature, 73 for a verification exception, 70 for a
							// user quit and 71 otherwise.
							new PayResultReporter(devloperid);
						}
						// finish() runs before the purchase callback on every path that handles
						// SDK_DATA_REQ.
						finish();
						GameInterface.getSDKPurchase().a("", true, true);
					} else {
						System.out.println("验签失败");
						if (!"".equals(devloperid)) {
							new PayResultReporter(devloperid, "72");
						}
						finish();
						GameInterface.getSDKPurchase().a("", false, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("验签失败");
					if (!"".equals(devloperid)) {
						new PayResultReporter(devloperid, "73");
					}
					finish();
					GameInterface.getSDKPurchase().a("", false, true);
				}

			} else {
				String errorstr = data.getStringExtra("errorstr");
				String rescode = "71";
				// Only this exact errorstr text, meaning the user quit without paying, maps to 70.
				if ("用户未支付退出".equals(errorstr)) {
					rescode = "70";
				}

				if (!"".equals(devloperid)) {
					new PayResultReporter(devloperid, rescode);
				}
				finish();
				GameInterface.getSDKPurchase().a("", false, true);
				return;
			}

		} else {
			// Any other request code calls the purchase callback with false and does not finish.
			GameInterface.getSDKPurchase().a("", false, true);
		}
	}

}
