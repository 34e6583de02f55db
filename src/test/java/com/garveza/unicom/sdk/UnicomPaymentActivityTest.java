/*
 * Runs UnicomPaymentActivity under Robolectric with an order and checks that it opens
 * UnicomWoOpenPaymentMainActivity with the price. It then feeds that screen's result back and
 * reads the INFO logs to see what was reported and how the purchase ended. Every answer finishes
 * the activity, and a failure reports the order's devpayid with a code that depends on the kind of
 * answer.
 */
package com.garveza.unicom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.garveza.sdk.model.UnicomPayInfo;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.ResourceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnicomPaymentActivityTest {

	static UnicomPayInfo order() {
		UnicomPayInfo info = new UnicomPayInfo();
		info.setAppId("app1");
		info.setGoodId("good1");
		info.setGoodPrice("150");
		info.setGoodCount("1");
		info.setGoodAmount("150");
		info.setDevPayId("dev42");
		return info;
	}

	/**
	 * Starts the screen with the order (null: without the extra), hands the payment screen's answer
	 * back and returns what was reported and purchased.
	 */
	String answer(UnicomPayInfo order, Intent data) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (order != null) {
			intent.putExtra("unicomInfo", order);
		}
		UnicomPaymentActivity activity = Robolectric.buildActivity(UnicomPaymentActivity.class, intent).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UnicomWoOpenPaymentMainActivity.class.getName(), started.getComponent().getClassName());
		// The order's price "150" reaches the payment screen as "1.5", divided by 100; with no
		// order the extra is absent.
		assertEquals(order == null ? null : "1.5", started.getStringExtra("goodprice"));
		// Earlier logs are cleared so only lines written while the result is handled are
		// collected.
		ShadowLog.clear();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
		assertTrue(activity.isFinishing());
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Joins the INFO lines from the two tags in order, each ended by ";".
			if (item.type == Log.INFO && (item.tag.equals("PayResultReporter") || item.tag.equals("GameInterface"))) {
				log += item.msg + ";";
			}
		}
		return log;
	}

	@Test
	public void tamperedAnswerIsRefusedWith72() {
		// A signature that is well formed but made for other data.
		String sign = java.util.Base64.getEncoder().encodeToString(new byte[256]);
		Intent data = new Intent().putExtra("result", 0).putExtra("returnJson", "{\"devpayid\":\"dev42\",\"paid\":1}")
				.putExtra("serverSignature", sign);
		assertEquals("dev42 failed 72;purchase  success=false finished=true;", answer(order(), data));
	}

	@Test
	public void verificationErrorAndFailuresGiveTheirCodes() {
		// No signature gives 73, result 1 gives 70, result 2 gives 71, and no data at all also
		// gives 71.
		Intent noSign = new Intent().putExtra("result", 0).putExtra("returnJson", "{}");
		assertEquals("dev42 failed 73;purchase  success=false finished=true;", answer(order(), noSign));
		Intent quit = new Intent().putExtra("result", 1).putExtra("errorstr", "用户未支付退出");
		assertEquals("dev42 failed 70;purchase  success=false finished=true;", answer(order(), quit));
		Intent failed = new Intent().putExtra("result", 2).putExtra("errorstr", "余额不足");
		assertEquals("dev42 failed 71;purchase  success=false finished=true;", answer(order(), failed));
		// left with Back: no data
		assertEquals("dev42 failed 71;purchase  success=false finished=true;", answer(order(), null));
	}

	@Test
	public void failureWithoutOrderFinishesUnreported() {
		// Without an order there is no devpayid to report, yet the purchase outcome is still
		// logged.
		Intent failed = new Intent().putExtra("result", 1);
		assertEquals("purchase  success=false finished=true;", answer(null, failed));
	}
}
