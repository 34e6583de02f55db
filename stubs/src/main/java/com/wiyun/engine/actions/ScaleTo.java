package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: scales a node from one scale to another. */
public class ScaleTo extends IntervalAction {
	final float sx, sy, ex, ey;

	protected ScaleTo(float duration, float sx, float sy, float ex, float ey) {
		super(duration);
		this.sx = sx;
		this.sy = sy;
		this.ex = ex;
		this.ey = ey;
	}

	public static ScaleTo make(float duration, float start, float end) {
		return new ScaleTo(duration, start, start, end, end);
	}

	public static ScaleTo make(float duration, float startX, float startY, float endX, float endY) {
		return new ScaleTo(duration, startX, startY, endX, endY);
	}

	@Override
	protected void apply(float t) {
		target.setScaleX(lerp(sx, ex, t));
		target.setScaleY(lerp(sy, ey, t));
	}

	@Override
	public ScaleTo reverse() {
		return new ScaleTo(duration, ex, ey, sx, sy);
	}
}
