package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;

/** Stand-in for the WiEngine game engine: springs past the end and settles on it. */
public class EaseElasticOut extends EaseAction {
	final float period;

	protected EaseElasticOut(Action inner, float period) {
		super(inner);
		this.period = period;
	}

	public static EaseElasticOut make(IntervalAction action) {
		return new EaseElasticOut(action, 0.3f);
	}

	@Override
	protected float ease(float t) {
		if (t <= 0)
			return 0;
		return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * 2 * Math.PI / period) + 1);
	}

	@Override
	public EaseElasticOut reverse() {
		return new EaseElasticOut(inner.reverse(), period);
	}
}
