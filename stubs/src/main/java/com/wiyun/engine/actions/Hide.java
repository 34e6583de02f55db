package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: hides a node at once. */
public class Hide extends IntervalAction {
	protected Hide() {
		super(0);
	}

	public static Hide make() {
		return new Hide();
	}

	@Override
	protected void apply(float t) {
		target.setVisible(false);
	}

	@Override
	public IntervalAction reverse() {
		return Show.make();
	}
}
