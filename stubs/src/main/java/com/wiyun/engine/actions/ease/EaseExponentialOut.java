package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;

/** Stand-in for the WiEngine game engine: starts fast and slows down towards the end. */
public class EaseExponentialOut extends EaseAction {
	protected EaseExponentialOut(Action inner) {
		super(inner);
	}

	public static EaseExponentialOut make(IntervalAction action) {
		return new EaseExponentialOut(action);
	}

	@Override
	protected float ease(float t) {
		return (float) (1 - Math.pow(2, -10 * t));
	}

	@Override
	public EaseExponentialOut reverse() {
		return new EaseExponentialOut(inner.reverse());
	}
}
