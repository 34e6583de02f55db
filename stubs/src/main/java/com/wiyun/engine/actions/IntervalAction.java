package com.wiyun.engine.actions;

/** Stand-in for the WiEngine game engine: an action with a duration. */
public abstract class IntervalAction extends Action {
	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public IntervalAction reverse() {
		return this;
	}
}
