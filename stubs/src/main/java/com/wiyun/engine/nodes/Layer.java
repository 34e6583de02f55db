package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;

/**
 * Stand-in for the WiEngine game engine: a full-window node; when touch-enabled it gets the
 * surface's touches (wyTouches*), when key-enabled the keys (wyKeyDown/Up); returning true
 * consumes the event.
 */
public class Layer extends Node {
	boolean touchEnabled, keyEnabled;
	int keyPriority;

	public Layer() {
		relativeAnchorPoint = false;
		Director d = Director.getInstance();
		width = d.width;
		height = d.height;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
	}

	public void setKeyPriority(int priority) {
		keyPriority = priority;
	}

	public int getKeyPriority() {
		return keyPriority;
	}

	// dragging, for the scrolling layers
	boolean isScroller() {
		return false;
	}

	void scrollBegin(WYPoint p) {
	}

	void scrollMove(WYPoint p) {
	}

	void scrollEnd(WYPoint p, boolean moved) {
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	public boolean wyKeyUp(KeyEvent event) {
		return false;
	}
}
