package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: shakes a node around its place and puts it back. */
public class Shake extends IntervalAction {
	final float range;
	float sx, sy;

	protected Shake(float duration, float range) {
		super(duration);
		this.range = range;
	}

	public static Shake make(float duration, float range) {
		return new Shake(duration, range);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		sx = node.getPositionX();
		sy = node.getPositionY();
	}

	@Override
	protected void apply(float t) {
		float d = t >= 1 ? 0 : range * (float) Math.sin(t * 60);
		target.setPosition(sx + d, sy - d / 2);
	}
}
