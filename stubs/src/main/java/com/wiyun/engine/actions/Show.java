package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: makes a node visible at once. */
public class Show extends IntervalAction {
	protected Show() {
		super(0);
	}

	public static Show make() {
		return new Show();
	}

	@Override
	protected void apply(float t) {
		target.setVisible(true);
	}

	@Override
	public IntervalAction reverse() {
		return Hide.make();
	}
}
