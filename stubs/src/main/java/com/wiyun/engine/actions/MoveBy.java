package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: moves a node by an offset. */
public class MoveBy extends IntervalAction {
	final float dx, dy;
	float sx, sy;

	protected MoveBy(float duration, float dx, float dy) {
		super(duration);
		this.dx = dx;
		this.dy = dy;
	}

	public static MoveBy make(float duration, float dx, float dy) {
		return new MoveBy(duration, dx, dy);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		sx = node.getPositionX();
		sy = node.getPositionY();
	}

	@Override
	protected void apply(float t) {
		target.setPosition(sx + dx * t, sy + dy * t);
	}

	@Override
	public MoveBy reverse() {
		return new MoveBy(duration, -dx, -dy);
	}
}
