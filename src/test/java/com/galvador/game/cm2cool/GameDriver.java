/*
 * Test driver that runs CandyActivity under Robolectric and acts on it only the way a player
 * would: touch events on the decor view, key events, and SMS results. pass() advances the main
 * looper's clock, which runs everything the game has posted to it, timers included. The waits for
 * the payment SDK and for the SMS mix real sleeps with short passes, because those answers come
 * from work off the main looper. at() turns a node's position into a window point for both tap
 * helpers.
 */
package com.galvador.game.cm2cool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rt.pay.sdk.MobileAndSdkParams;
import com.rt.pay.sdk.RtSdkParams;
import com.rt.stub.PayServerStub;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the game as a player does, for the game's tests: starts CandyActivity, moves the clock,
 * touches the surface view at window points and presses keys on the Activity.
 */
class GameDriver {
	final CandyActivity activity;

	GameDriver() {
		// setup() runs create, start and resume, so the activity is live when the constructor
		// returns.
		activity = Robolectric.buildActivity(CandyActivity.class).setup().get();
	}

	/** Starts the game and waits until the main menu shows. */
	static GameDriver start() {
		GameDriver d = new GameDriver();
		// 3 s of game time lets the start screens give way to the main menu.
		d.pass(3);
		return d;
	}

	void pass(double seconds) {
		// Fractions of a millisecond are cut off, so pass(0.0255) moves 25 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The running scene's top layer (GameMain, GameStage, GameView, GameHelp, LoadingLayer). */
	Node screen() {
		// The caller casts the result to the screen it expects, so a wrong screen fails with
		// ClassCastException.
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	/** Presses at the first window point, moves through the others and lifts at the last. */
	void drag(float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// All events share the down time t, as one gesture's events must. A single point gives
			// a tap: down, then up at the same spot.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(t, action, xy[i], xy[i + 1]);
		}
		touch(t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		// 50 ms of game time runs whatever the touches posted before the caller looks.
		pass(0.05);
	}

	private void touch(long t, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** The window point at the centre of a node. */
	float[] at(Node n) {
		WYPoint w = n.convertToWorldSpace(n.getWidth() / 2, n.getHeight() / 2);
		int[] loc = new int[2];
		activity.getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(loc);
		// Engine world y grows upward, so it is flipped by the window height and shifted by the
		// content view's offset in the window. For example, with height 800, world point (100,
		// 300) and content at (0, 48), the result is (100, 548).
		return new float[] { w.x + loc[0], Director.getInstance().getWindowSize().height - w.y + loc[1] };
	}

	void tap(Node n) {
		drag(at(n));
	}

	/** Taps the first visible Button of the running scene whose texture asset contains the name. */
	void tapButton(String texture) {
		Node b = find(Director.getInstance().getRunningScene(), texture, true);
		if (b == null) {
			// The dumped node tree in the message shows what the scene held.
			throw new AssertionError("no button " + texture + " in\n" + Director.getInstance().dumpTree());
		}
		tap(b);
	}

	/** The first shown node under n whose texture asset contains the name (only Buttons if asked). */
	static Node find(Node n, String texture, boolean button) {
		// A hidden node hides its whole subtree, so the search does not descend into it.
		if (!n.isVisible()) {
			return null;
		}
		// A Button is matched by the texture of its current state node.
		Node shown = n instanceof Button ? ((Button) n).getCurrentState() : n;
		// The match is on a substring of the texture name. The search is depth-first, so the first
		// match in child order wins.
		if ((!button || n instanceof Button) && shown instanceof Sprite && ((Sprite) shown).getTexture() != null
				&& ((Sprite) shown).getTexture().getName().contains(texture)) {
			return n;
		}
		for (Node c : n.getChildren()) {
			Node f = find(c, texture, button);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	void back() {
		// A full back press: down, then up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pass(0.05);
	}

	/**
	 * Waits (real time, at most 5 s) until the payment SDK's start-up request, made on its own
	 * thread, is answered and the China Mobile SDK is started on this activity (its exit prompt
	 * and payments need that).
	 */
	void awaitSdk() throws InterruptedException {
		// Reads the SDK's private static "context" by reflection. Each round sleeps 10 ms of real
		// time and runs 10 ms of looper time, so the SDK thread and its posts to the main thread
		// both advance; the wait gives up after 500 rounds.
		for (int i = 0; ReflectionHelpers.getStaticField(MobileAndSdkParams.class, "context") != activity; i++) {
			if (i == 500) {
				throw new AssertionError("payment SDK not started");
			}
			Thread.sleep(10);
			pass(0.01);
		}
	}

	/**
	 * Starts the pay server stand-in answering paid and points the payment SDK at it; call before
	 * start() and stop the server when the test ends.
	 */
	static PayServerStub payServer() throws Exception {
		PayServerStub server = new PayServerStub();
		// Answers paid unless a test turns it back off, as MapBuyTest does.
		server.setPaid(true);
		System.setProperty("rtpay.server", server.getAddress());
		// The address and serviceFlag must be in place before the SDK starts, hence the call
		// before start().
		RtSdkParams.serviceFlag = 1;
		// Clearing the last SMS makes answerSms wait for this test's own message rather than an
		// earlier one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		return server;
	}

	/**
	 * Waits (real time) for the SMS that a paid order sends, answers it as sent, lets the result in
	 * and gives the SMS text (it ends with the SDK's pay code).
	 */
	String answerSms() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int i = 0; sms.getLastSentTextMessageParams() == null; i++) {
			if (i == 500) {
				throw new AssertionError("no SMS sent");
			}
			Thread.sleep(10);
			pass(0.01);
		}
		// RESULT_OK reports the SMS as sent. The 50 rounds that follow, each 10 ms of sleep and 20
		// ms of looper time, let the result come back through the SDK to the game's callback.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			pass(0.02);
		}
		return sms.getLastSentTextMessageParams().getText();
	}

	/** From the main menu to the stage map. */
	GameStage toMap() {
		// Depends on the main menu showing; 3 s of game time lets the map open before the cast.
		tapButton("btn_start");
		pass(3);
		return (GameStage) screen();
	}
}
