package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: runs an action again and again until stopped. */
public class RepeatForever extends Action {
	final Action inner;

	protected RepeatForever(Action inner) {
		this.inner = inner;
		duration = Float.POSITIVE_INFINITY;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		inner.start(node);
	}

	@Override
	protected void apply(float t) {
	}

	@Override
	public float step(float dt) {
		elapsed += dt;
		float left = inner.step(dt);
		for (int i = 0; inner.isDone() && i < 1000; i++) {
			inner.start(target);
			if (inner.getDuration() <= 0)
				break;
			left = inner.step(left);
		}
		return 0;
	}

	@Override
	public void stop() {
		super.stop();
		inner.stop();
	}

	@Override
	public RepeatForever reverse() {
		return new RepeatForever(inner.reverse());
	}
}
