/*
 * Robolectric tests of GodPayer orders against a local PayServerStub. setUp points the payment
 * code at the stub through the rtpay.server system property, builds the demo activity and calls
 * initOrder; each test then builds and pays an order. Results reach the callback, which appends
 * them to codes. result() polls codes in real time while idling the main looper, so off-thread
 * work and posted main-thread callbacks both get to finish. A paid order must first send an SMS
 * and have its sent intent fired before 400 arrives.
 */
package com.belbera.god.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import com.rt.demo.RtPayDemoActivity;
import com.rt.pay.sdk.RtSdkParams;
import com.rt.stub.PayServerStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class GodPayerTest {

	PayServerStub server;
	Activity activity;
	/**
	 * Result codes in arrival order; result() removes and returns the oldest.
	 */
	final List<Integer> codes = new ArrayList<Integer>();
	final GodPayCallback callback = new GodPayCallback() {
		public void onPayCompleted(int resultCode, Object data) {
			codes.add(resultCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new PayServerStub();
		System.setProperty("rtpay.server", server.getAddress());
		// Set before the activity is built and initOrder runs, so the order setup already sees the
		// stub address and this flag.
		RtSdkParams.serviceFlag = 1;
		activity = Robolectric.buildActivity(RtPayDemoActivity.class).setup().get();
		GodPayer.instance().initOrder(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Up to 1000 rounds of 25 ms, about 25 s. If no code arrives, remove(0) throws
	 * IndexOutOfBoundsException and the test fails.
	 */
	int result() throws InterruptedException {
		for (int i = 0; i < 1000 && codes.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return codes.remove(0);
	}

	@Test
	public void paidOrderSendsTheSmsAndReports400() throws Exception {
		server.setPaid(true);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		GodPayer.instance().buildOrder("生命", "005", 200, "生命x5").pay(callback);
		// Same 25 s bound. If no SMS is ever sent, the next line fails with a
		// NullPointerException.
		for (int i = 0; i < 1000 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Billing index 005 pays the SDK's item 00006.
		assertEquals("1065800000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().endsWith("#00006"));
		// Firing the sent PendingIntent with RESULT_OK reports the SMS as sent, and this is what
		// lets the order finish with 400.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		assertEquals(400, result());
	}

	@Test
	public void unpaidOrderReports401() throws Exception {
		// setPaid is never called in this test, and no SMS is answered, yet 401 is still expected
		// through the callback.
		GodPayer.instance().buildOrder("生命", "004", 200, "生命x5").pay(callback);
		assertEquals(401, result());
	}
}
