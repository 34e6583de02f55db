package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: fades a node's alpha down to 0. */
public class FadeOut extends IntervalAction {
	int from;

	protected FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut make(float duration) {
		return new FadeOut(duration);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		from = node.getAlpha();
	}

	@Override
	protected void apply(float t) {
		target.setAlpha(Math.round(lerp(from, 0, t)));
	}

	@Override
	public FadeTo reverse() {
		return FadeTo.make(duration, 0, 255);
	}
}
