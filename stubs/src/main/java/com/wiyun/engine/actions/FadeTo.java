package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: changes a node's alpha from one value to another. */
public class FadeTo extends IntervalAction {
	final int from, to;

	protected FadeTo(float duration, int from, int to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	public static FadeTo make(float duration, int from, int to) {
		return new FadeTo(duration, from, to);
	}

	@Override
	protected void apply(float t) {
		target.setAlpha(Math.round(lerp(from, to, t)));
	}

	@Override
	public FadeTo reverse() {
		return new FadeTo(duration, to, from);
	}
}
