package com.galvador.game.cm2cool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Drives the game as a player does, for the game's tests: starts CandyActivity, moves the clock,
 * touches the surface view at window points and presses keys on the Activity.
 */
class GameDriver {
	final CandyActivity activity;

	GameDriver() {
		activity = Robolectric.buildActivity(CandyActivity.class).setup().get();
	}

	/** Starts the game and waits until the main menu shows. */
	static GameDriver start() {
		GameDriver d = new GameDriver();
		d.pass(3);
		return d;
	}

	void pass(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The running scene's top layer (GameMain, GameStage, GameView, GameHelp, LoadingLayer). */
	Node screen() {
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	/** Presses at the first window point, moves through the others and lifts at the last. */
	void drag(float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(t, action, xy[i], xy[i + 1]);
		}
		touch(t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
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
		return new float[] { w.x + loc[0], Director.getInstance().getWindowSize().height - w.y + loc[1] };
	}

	void tap(Node n) {
		drag(at(n));
	}

	/** Taps the first visible Button of the running scene whose texture asset contains the name. */
	void tapButton(String texture) {
		Node b = find(Director.getInstance().getRunningScene(), texture, true);
		if (b == null) {
			throw new AssertionError("no button " + texture + " in\n" + Director.getInstance().dumpTree());
		}
		tap(b);
	}

	/** The first shown node under n whose texture asset contains the name (only Buttons if asked). */
	static Node find(Node n, String texture, boolean button) {
		if (!n.isVisible()) {
			return null;
		}
		Node shown = n instanceof Button ? ((Button) n).getCurrentState() : n;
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
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pass(0.05);
	}
}
