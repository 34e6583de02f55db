package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: multiplies a node's scale. */
public class ScaleBy extends IntervalAction {
	final float bx, by;
	float sx, sy;

	protected ScaleBy(float duration, float bx, float by) {
		super(duration);
		this.bx = bx;
		this.by = by;
	}

	public static ScaleBy make(float duration, float by) {
		return new ScaleBy(duration, by, by);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		sx = node.getScaleX();
		sy = node.getScaleY();
	}

	@Override
	protected void apply(float t) {
		target.setScaleX(lerp(sx, sx * bx, t));
		target.setScaleY(lerp(sy, sy * by, t));
	}

	@Override
	public ScaleBy reverse() {
		return new ScaleBy(duration, 1 / bx, 1 / by);
	}
}
