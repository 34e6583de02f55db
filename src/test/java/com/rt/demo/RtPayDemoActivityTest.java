/*
 * Checks the demo payment activity against PayServerStub. The application start switches
 * uniPayFlag on, and OK pays the spinner's item through an SMS and confirms the sent message with
 * a toast. The chosen radio button's style travels in the order's query, and cancel leaves without
 * a prompt. Orders run on background threads, so tests poll with real sleeps between main-looper
 * idles.
 */
package com.rt.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.rt.pay.sdk.RtSdkParams;
import com.rt.stub.PayServerStub;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RtPayDemoActivityTest {

	PayServerStub server;

	@Before
	public void setUp() throws Exception {
		server = new PayServerStub();
		// Each test gets its own server, whose address reaches the payment code through the
		// rtpay.server property.
		System.setProperty("rtpay.server", server.getAddress());
		RtSdkParams.serviceFlag = 1;
	}

	@After
	public void tearDown() {
		server.stop();
		// Robolectric creates the application again for each test: its start must set it anew.
		RtSdkParams.uniPayFlag = false;
	}

	@Test
	public void applicationRunsRtApplicationInitAtStart() {
		// rtApplicationInit switches the Unicom channel on (empty rtconfig, default on).
		assertTrue(RtSdkParams.uniPayFlag);
	}

	@Test
	public void okPaysTheSpinnersItemAndReachesTheHandler() throws Exception {
		server.setPaid(true);
		RtPayDemoActivity activity = Robolectric.buildActivity(RtPayDemoActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.button_ok).performClick();
		assertEquals("订单生成中,请稍后!", ShadowToast.getTextOfLatestToast());

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Polls up to 1000 times, 25 ms of real time each, until the background order sends its
		// SMS.
		for (int i = 0; i < 1000 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The third spinner entry, index 2, leads to an SMS ending in #00003.
		assertTrue(sms.getLastSentTextMessageParams().getText().endsWith("#00003"));
		// Firing the SMS's sent intent with RESULT_OK makes the activity show the sent toast.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付短信已发送，请稍后查看您的账户!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okSendsTheChosenStyleWithTheOrder() throws Exception {
		// the pay server stand-in, behind a front that keeps each request's query
		List<String> queries = new CopyOnWriteArrayList<>();
		// A loopback front on a free port records every decoded query under /payrs/ and passes the
		// exchange on to the server.
		HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		front.createContext("/payrs/", e -> {
			queries.add(URLDecoder.decode(e.getRequestURI().getRawQuery(), "UTF-8"));
			server.handle(e);
		});
		front.start();
		// Overrides the address from setUp so the order goes through the front.
		System.setProperty("rtpay.server", "127.0.0.1:" + front.getAddress().getPort());
		RtPayDemoActivity activity = Robolectric.buildActivity(RtPayDemoActivity.class).setup().get();
		RadioGroup group = activity.findViewById(R.id.radioGroup);
		group.getChildAt(1).performClick();
		activity.findViewById(R.id.button_ok).performClick();
		// The server answers unpaid, so the order ends with the failure toast; waiting for it
		// ensures the query was sent.
		for (int i = 0; i < 1000 && !"交易失败,请重新购买!".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		front.stop(0);
		// The second radio button, index 1, sends cp_param 风格2 with item 00001.
		assertTrue(queries.stream().anyMatch(q -> q.contains("pay_item_id=00001&cp_param=风格2&")));
	}

	@Test
	public void cancelExitsWithoutPrompt() {
		RtPayDemoActivity activity = Robolectric.buildActivity(RtPayDemoActivity.class).setup().get();
		// Cancel finishes the activity with no AlertDialog asking first.
		activity.findViewById(R.id.button_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
