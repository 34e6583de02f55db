package com.wiyun.engine.actions;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Node;

/**
 * Stand-in for the WiEngine game engine: an action runs on a node for its duration, driven by the
 * Director's frame loop while the node is in the running scene. When it finishes it leaves its
 * end state, then tells its callback (onStop). An action stopped early (cleanup) calls nothing.
 */
public abstract class Action extends BaseWYObject {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	protected float duration;
	protected float elapsed;
	protected Node target;
	private boolean done;
	private Callback callback;

	public static Action from(int pointer) {
		BaseWYObject o = lookup(pointer);
		return o instanceof Action ? (Action) o : null;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	public Node getTarget() {
		return target;
	}

	public float getDuration() {
		return duration;
	}

	public boolean isDone() {
		return done;
	}

	/** Begins on the node: takes the start state. */
	public void start(Node node) {
		target = node;
		elapsed = 0;
		done = false;
		if (callback != null)
			callback.onStart(getPointer());
	}

	/** Sets the state at t, 0 at the start and 1 at the end. */
	public void update(float t) {
		apply(t);
		if (callback != null)
			callback.onUpdate(getPointer(), t);
	}

	protected abstract void apply(float t);

	/** Ends after reaching the end state; tells the callback. */
	public void finish() {
		done = true;
		if (callback != null)
			callback.onStop(getPointer());
	}

	/** Ends without telling the callback. */
	public void stop() {
		done = true;
	}

	/** Moves the time on; returns the time left over once the action has ended. */
	public float step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		if (elapsed < duration)
			return 0;
		finish();
		return elapsed - duration;
	}

	public Action reverse() {
		return this;
	}

	protected static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
}
