/*
 * Payment entry point. startPay checks that no payment is running and that a network is up. A
 * worker thread then builds a signed fee query, tries each configured URL in turn and posts the
 * answer to the main thread. There charge parses the answer and either sends a billing SMS, which
 * ends on its sent broadcast or a 60 s timeout, or hands off to a carrier SDK. The static flag,
 * context and handler are shared by all these steps, and only notifyPayResult with payEnd true
 * clears the flag.
 */
package com.rt.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.rt.pay.sdk.MobileAndSdkParams;
import com.rt.pay.sdk.UniPaySdkParams;
import com.rt.pay.sdk.UnicomWoSdkParams;
import com.rt.pay.util.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Runs one payment at a time: startPay answers at once, then asks the pay server for the fee on
 * its own thread and charges by SMS or through the channel the answer names. Every outcome
 * reaches the caller's handler through notifyPayResult.
 */
public class BasicEntryParams {
	/**
	 * Serial of the payment most recently started, set by startPay.
	 */
	public static String globelSerialString = "";
	private static BasicEntryParams instance = null;
	/**
	 * Context from the last getInstance or startPay call. requestFee, charge and sendSms read it,
	 * so it must be set before a payment runs.
	 */
	private static Context context = null;
	/**
	 * Handler of the current payment; while it is null, results are only logged.
	 */
	private static Handler payHandler = null;
	/**
	 * True from the start of a payment until notifyPayResult runs with payEnd true. While it is
	 * set, startPay refuses with 10004.
	 */
	private static boolean isPaying = false;
	private static final String SMS_SENT_ACTION = "com.rt.pay.SMS_SENT";
	/**
	 * Milliseconds after which an SMS with no sent result counts as 1030.
	 */
	private static final long SMS_TIMEOUT = 60000;
	/**
	 * Posts work to the main thread, so charge and the SMS timeout run there and not on the
	 * worker.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The instance holds no state of its own; each call only replaces the shared context with ctx.
	 */
	public static BasicEntryParams getInstance(Context ctx) {
		if (instance == null) {
			instance = new BasicEntryParams();
		}
		context = ctx;
		return instance;
	}

	/**
	 * Returns 10004 while a payment runs, 1014 in airplane mode, 1013 without a network, else
	 * 10000 with the order started.
	 */
	public static int startPay(final String serial, final String feeCode, final String orderId, Context ctx,
			Handler handler) {
		if (isPaying) {
			return 10004;
		}
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A null active network counts as offline; airplane mode is then told apart from any other
		// loss of network.
		if (info == null || !info.isConnected()) {
			if (Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
				return 1014;
			}
			return 1013;
		}
		// The flag and shared state are set before the thread starts, so a second startPay in the
		// meantime gets 10004.
		isPaying = true;
		globelSerialString = serial;
		context = ctx;
		payHandler = handler;
		// Android forbids network calls on the main thread, so the request runs on a new thread.
		new Thread() {
			@Override
			public void run() {
				requestFee(serial, feeCode, orderId);
			}
		}.start();
		return 10000;
	}

	static void requestFee(String serial, final String feeCode, final String orderId) {
		// The query starts with "&", so each configured URL must already carry a query string. The
		// sign is the MD5 of the sign key, serial and fee code joined with no separator; the order
		// id, version and operator are not signed.
		String query = "&" + PayConfig.SERIALTAG + "=" + StringHelper.encode(serial) + "&"
				+ PayConfig.PRODUCT_IDTAG + "=" + StringHelper.encode(feeCode) + "&" + PayConfig.CP_PARAMTAG
				+ "=" + StringHelper.encode(orderId) + "&" + PayConfig.SVNTAG + "="
				+ StringHelper.encode(PayConfig.getClientVersion()) + "&" + PayConfig.OPERATORTAG + "="
				+ BasicPhoneStateClass.getOperatorType(context) + "&sign="
				+ SignUtil.makeSign(PayConfig.getSignKey() + serial + feeCode);
		String response = null;
		// URLs are tried in order, and the first one that answers 200 wins. If every one throws,
		// response stays null and charge reports 1007.
		for (String url : PayConfig.getConfigUrls(PayConfig.REQUEST_FEE)) {
			try {
				response = httpGet(url + query);
				break;
			} catch (IOException e) {
				LogUtil.log("计费请求失败: " + e);
			}
		}
		final String answer = response;
		// charge runs on the main thread, where the SDK calls and the receiver registration take
		// place.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				charge(answer, feeCode, orderId);
			}
		});
	}

	/**
	 * An unreachable server gives 1007, an unreadable answer 1008.
	 */
	static void charge(String response, String feeCode, String orderId) {
		if (response == null) {
			notifyPayResult(1007, true);
			return;
		}
		FeeResponseParser parser = new FeeResponseParser();
		int state;
		try {
			state = parser.parse(response);
		} catch (JSONException e) {
			state = 1008;
		}
		// Static value set by the parse; it is empty unless the pay type is the lib type.
		String channel = FeeResponseParser.thirdPartyTypeString;
		// A non-zero state ends the payment here. Any pay type other than lib is billed by SMS.
		// Lib orders go to the channel the answer names, and any other name, "ctepay" included,
		// ends with 1009.
		if (state != 0) {
			notifyPayResult(state, true);
		} else if (parser.payType != PayConfig.FEE_PAY_TYPE_LIB) {
			sendSms(parser.number, parser.command);
		} else if (channel.equals("mobile")) {
			MobileAndSdkParams.getIntence(context).MobileAndSdkParamsPay();
		} else if (channel.equals("unipay")) {
			UniPaySdkParams.getIntence(context).uniPaySdkPay(FeeResponseParser.thirdPartyLibParamString,
					parser.payGuid, parser.price, orderId);
		} else if (channel.equals("woplus")) {
			// context must be an Activity at this point, or the cast throws ClassCastException.
			UnicomWoSdkParams.getIntence((Activity) context).woPlusPay(parser.payGuid, feeCode, parser.price,
					orderId);
		} else {
			notifyPayResult(1009, true);
		}
	}

	static void sendSms(String number, String content) {
		// An empty number or empty text ends the payment with 1019 before anything is sent.
		if (number.length() == 0 || content.length() == 0) {
			notifyPayResult(1019, true);
			return;
		}
		// Registration and later unregistration both use this one application context, so the two
		// calls match.
		Context app = context.getApplicationContext();
		SmsSentReceiver receiver = new SmsSentReceiver(app);
		app.registerReceiver(receiver, new IntentFilter(SMS_SENT_ACTION));
		// The intent is limited to this package and made immutable; its action is the one the
		// receiver listens for.
		PendingIntent sent = PendingIntent.getBroadcast(app, 0,
				new Intent(SMS_SENT_ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		// The receiver doubles as the timeout runnable, so whichever comes first, the broadcast or
		// the 60 s delay, calls done.
		mainHandler.postDelayed(receiver, SMS_TIMEOUT);
		// No delivery intent is passed, so only the sent result is awaited.
		SmsManager.getDefault().sendTextMessage(number, null, content, sent, null);
	}

	/**
	 * Takes the SMS's sent result (1015 sent; 1017 radio off; 1018 no PDU; 1016 any other error),
	 * or 1030 when none comes in time.
	 */
	static final class SmsSentReceiver extends BroadcastReceiver implements Runnable {
		final Context app;

		SmsSentReceiver(Context app) {
			this.app = app;
		}

		@Override
		public void onReceive(Context c, Intent intent) {
			int code = getResultCode();
			done(code == Activity.RESULT_OK ? 1015 : code == SmsManager.RESULT_ERROR_RADIO_OFF ? 1017
					: code == SmsManager.RESULT_ERROR_NULL_PDU ? 1018 : 1016);
		}

		@Override
		public void run() {
			done(1030);
		}

		/**
		 * Unregistering and removing the pending timeout make done run once. After a broadcast the
		 * delayed run is cancelled, and after a timeout a late broadcast is no longer heard.
		 */
		void done(int state) {
			app.unregisterReceiver(this);
			mainHandler.removeCallbacks(this);
			notifyPayResult(state, true);
		}
	}

	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 20 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200 counts as a failure, so requestFee moves on to the next
			// URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream; the loop also stops on 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// Disconnect runs on success and on every failure, the status check included.
			conn.disconnect();
		}
	}

	/**
	 * Sends state to the pay handler as "rongteckmsgstate"; payEnd lets the next payment start.
	 */
	public static void notifyPayResult(int state, boolean payEnd) {
		LogUtil.log("计费结果: " + state);
		if (payEnd) {
			// The flag is cleared before the message is sent, so the handler may start the next
			// payment as soon as it receives the result.
			isPaying = false;
		}
		if (payHandler != null) {
			Message msg = payHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt(PayConfig.MSGSTATE, state);
			msg.setData(data);
			payHandler.sendMessage(msg);
		}
	}

	public static void showToast(Context ctx, String message) {
		// Toasts need a thread with a Looper, normally the main thread.
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
}
