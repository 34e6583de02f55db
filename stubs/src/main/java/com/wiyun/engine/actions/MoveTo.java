package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: moves a node from one point to another. */
public class MoveTo extends IntervalAction {
	final float sx, sy, ex, ey;

	protected MoveTo(float duration, float sx, float sy, float ex, float ey) {
		super(duration);
		this.sx = sx;
		this.sy = sy;
		this.ex = ex;
		this.ey = ey;
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}

	@Override
	protected void apply(float t) {
		target.setPosition(lerp(sx, ex, t), lerp(sy, ey, t));
	}

	@Override
	public MoveTo reverse() {
		return new MoveTo(duration, ex, ey, sx, sy);
	}
}
