/*
 * Tests RtSdkParams against PayServerStub, with the demo activity as host. It covers
 * initialisation with and without the server's answer, refusal without a network, one payment at a
 * time, and the result codes of the SMS, unipay, mobile and woplus paths. It also covers the exit
 * prompt. rtPay returns an immediate code and later posts a final code to the handler, which
 * collects the codes in order for result().
 */
package com.rt.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.rt.demo.RtPayDemoActivity;
import com.rt.pay.FeeResponseParser;
import com.rt.stub.PayServerStub;
import com.unicom.dcLoader.Utils;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.ResourceTool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
public class RtSdkParamsTest {

	PayServerStub server;
	Activity activity;
	RtSdkParams params;
	/**
	 * Final codes in arrival order; result() takes them from the front.
	 */
	final List<Integer> codes = new ArrayList<Integer>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries its code under rongteckmsgstate.
			codes.add(msg.getData().getInt("rongteckmsgstate"));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new PayServerStub();
		System.setProperty("rtpay.server", server.getAddress());
		RtSdkParams.serviceFlag = 1;
		// spec_flag starts at 1000 so the init test can see the server's answer replace it with 1.
		RtSdkParams.spec_flag = 1000;
		activity = Robolectric.buildActivity(RtPayDemoActivity.class).setup().get();
		params = RtSdkParams.getIntence(activity);
		// getIntence starts initialisation; the tests treat initStage 2 as finished and poll for
		// it for up to about 25 s.
		for (int i = 0; i < 1000 && params.initStage != 2; i++) {
			idle();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void idle() throws InterruptedException {
		// Real sleep lets background threads progress; idling then runs what they posted to the
		// main looper.
		Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int pay(String item) {
		return params.rtPay(item, "", activity, handler);
	}

	int result() throws InterruptedException {
		// Waits up to 1000 idles for a code and removes the oldest, so each call reads the next
		// result; with none, remove(0) throws.
		for (int i = 0; i < 1000 && codes.isEmpty(); i++) {
			idle();
		}
		return codes.remove(0);
	}

	@Test
	public void initTakesTheServersAnswerAndStartsTheSdks() {
		assertEquals(1, RtSdkParams.spec_flag);
		// The answer's YDJD_MM ret 0 turns the MM channel off; the SK channel started.
		assertFalse(RtSdkParams.mmAppFlag);
		assertTrue(SKSdkParams.isInitOk);
	}

	@Test
	public void initWithoutServerGoesOnWithDefaults() throws Exception {
		// With the server down, init still completes, sets networkFailed and starts the SK SDK;
		// isInitOk is cleared first so true must come from this init.
		server.stop();
		SKSdkParams.isInitOk = false;
		params.rtSdkInit();
		for (int i = 0; i < 1000 && params.initStage != 2; i++) {
			idle();
		}
		assertTrue(params.networkFailed);
		assertTrue(SKSdkParams.isInitOk);
	}

	@Test
	public void initWithConfigTurnsOnOnlyListedChannels() {
		// With config "8,x", only the SK channel is on and a format error toast shows.
		params.rtSdkInit("102", "CRAZYCANDY_M_A1", "8,x");
		assertTrue(RtSdkParams.sKAppFlag);
		assertFalse(RtSdkParams.mobilePayFlag);
		assertEquals("输入的计费类型格式不对！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkOrAirplaneModeRefusesAtOnce() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(1013, pay("00001"));
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		// Airplane mode gives 1014 even with no network, so it is checked before the network.
		assertEquals(1014, pay("00001"));
	}

	@Test
	public void unpaidByDefaultAndOnePaymentAtATime() throws Exception {
		// 10000 accepts an order, and a second pay while it is pending gets 10004 at once; the
		// unpaid server's final code is 1008, and item 00099 ends with 1009.
		assertEquals(10000, pay("00002"));
		assertEquals(10004, pay("00002"));
		assertEquals(1008, result());
		assertEquals(10000, pay("00099"));
		assertEquals(1009, result());
	}

	@Test
	public void unreachableServerGives1007() throws Exception {
		server.stop();
		assertEquals(10000, pay("00001"));
		assertEquals(1007, result());
	}

	@Test
	public void smsRadioErrorAndTimeout() throws Exception {
		server.setPaid(true);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		pay("00001");
		for (int i = 0; i < 1000 && sms.getLastSentTextMessageParams() == null; i++) {
			idle();
		}
		// Reporting the SMS as failed with RESULT_ERROR_RADIO_OFF gives 1017.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, SmsManager.RESULT_ERROR_RADIO_OFF, null);
		assertEquals(1017, result());
		sms.clearLastSentTextMessageParams();
		pay("00001");
		for (int i = 0; i < 1000 && sms.getLastSentTextMessageParams() == null; i++) {
			idle();
		}
		// With no send report at all, 60 s of looper time give 1030.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1030, result());
	}

	@Test
	public void channelOrdersGoThroughTheirWrappers() throws Exception {
		server.setPaid(true);
		server.setChannel("unipay");
		// Utils.setPaid makes the unipay path end with 1015; the mobile channel gives 1016.
		Utils.setPaid(true);
		pay("00003");
		assertEquals(1015, result());
		server.setChannel("mobile");
		pay("00003");
		assertEquals(1016, result());
	}

	@Test
	public void woplusResultsComeBackThroughRtSendFeeResult() throws Exception {
		server.setPaid(true);
		server.setChannel("woplus");
		pay("00004");
		for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
			idle();
		}
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UnicomWoOpenPaymentMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2.0", started.getStringExtra("goodprice"));
		// The woplus channel opens UnicomWoOpenPaymentMainActivity for a result with price 2.0;
		// the host passes that result on through rtSendFeeResult.
		assertEquals("woplus", FeeResponseParser.thirdPartyTypeString);

		Intent paid = new Intent().putExtra("result", 0).putExtra("returnJson", "{\"goodid\":\"x\"}")
				.putExtra("serverSignature", "AAAA");
		params.rtSendFeeResult(ResourceTool.SDK_DATA_REQ, Activity.RESULT_OK, paid);
		assertEquals(1016, result());
		pay("00004");
		// Result 1 gives 1021, while a paid answer under request code 7 gets the same 1016 as
		// under SDK_DATA_REQ.
		params.rtSendFeeResult(ResourceTool.SDK_DATA_REQ, Activity.RESULT_OK, new Intent().putExtra("result", 1));
		assertEquals(1021, result());
		pay("00004");
		params.rtSendFeeResult(7, Activity.RESULT_OK, paid);
		assertEquals(1016, result());
	}

	@Test
	public void exitAsksThroughTheMobilePrompt() {
		final List<String> answers = new ArrayList<String>();
		ExitGameCallback callback = new ExitGameCallback() {
			public void onConfirmQuit() {
				answers.add("confirm");
			}

			public void onCancelQuit() {
				answers.add("cancel");
			}
		};
		params.rtSdkExit(callback);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button reports cancel and the positive one confirm.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		params.rtSdkExit(callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cancel, confirm]", answers.toString());

		// With the mobile channel off, rtSdkExit confirms at once without showing a dialog.
		RtSdkParams.mobilePayFlag = false;
		params.rtSdkExit(callback);
		assertEquals("[cancel, confirm, confirm]", answers.toString());
	}
}
