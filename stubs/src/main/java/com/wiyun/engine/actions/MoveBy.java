package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * Stand-in for the WiEngine game engine: moves a node by an offset. Each step moves the node by
 * the share of the offset it adds, so moves that run on one node at the same time add up.
 */
public class MoveBy extends IntervalAction {
	final float dx, dy;
	float moved;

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
		moved = 0;
	}

	@Override
	protected void apply(float t) {
		target.setPosition(target.getPositionX() + dx * (t - moved), target.getPositionY() + dy * (t - moved));
		moved = t;
	}

	@Override
	public MoveBy reverse() {
		return new MoveBy(duration, -dx, -dy);
	}
}
