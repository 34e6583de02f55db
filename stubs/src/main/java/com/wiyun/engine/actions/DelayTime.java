package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: waits. */
public class DelayTime extends IntervalAction {
	protected DelayTime(float duration) {
		super(duration);
	}

	public static DelayTime make(float duration) {
		return new DelayTime(duration);
	}

	@Override
	protected void apply(float t) {
	}
}
