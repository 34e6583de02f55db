package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: moves a node by an offset in a number of jumps. */
public class JumpBy extends IntervalAction {
	final float dx, dy, height;
	final int jumps;
	float sx, sy;

	protected JumpBy(float duration, float dx, float dy, float height, int jumps) {
		super(duration);
		this.dx = dx;
		this.dy = dy;
		this.height = height;
		this.jumps = jumps;
	}

	public static JumpBy make(float duration, float dx, float dy, float height, int jumps) {
		return new JumpBy(duration, dx, dy, height, jumps);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		sx = node.getPositionX();
		sy = node.getPositionY();
	}

	@Override
	protected void apply(float t) {
		float f = (t * jumps) % 1f;
		float up = t >= 1 ? 0 : height * 4 * f * (1 - f);
		target.setPosition(sx + dx * t, sy + dy * t + up);
	}

	@Override
	public JumpBy reverse() {
		return new JumpBy(duration, -dx, -dy, height, jumps);
	}
}
