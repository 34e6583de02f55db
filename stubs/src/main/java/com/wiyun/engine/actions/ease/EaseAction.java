package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: runs an inner action on a curved time line. */
public abstract class EaseAction extends IntervalAction {
	protected final Action inner;

	protected EaseAction(Action inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	protected abstract float ease(float t);

	@Override
	public void start(Node node) {
		super.start(node);
		inner.start(node);
	}

	@Override
	protected void apply(float t) {
		inner.update(t >= 1 ? 1 : ease(t));
	}

	@Override
	public void finish() {
		inner.finish();
		super.finish();
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}
}
