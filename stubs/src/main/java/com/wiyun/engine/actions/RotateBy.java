package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: turns a node by an angle in degrees. */
public class RotateBy extends IntervalAction {
	final float angle;
	float start;

	protected RotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static RotateBy make(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		start = node.getRotation();
	}

	@Override
	protected void apply(float t) {
		target.setRotation(start + angle * t);
	}

	@Override
	public RotateBy reverse() {
		return new RotateBy(duration, -angle);
	}
}
