package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Stand-in for the WiEngine game engine: runs actions one after another. */
public class Sequence extends IntervalAction {
	final Action[] actions;
	int index;
	float begin;
	boolean begun;

	protected Sequence(Action... actions) {
		super(0);
		this.actions = actions;
		for (Action a : actions)
			duration += a.getDuration();
	}

	public static Sequence make(Action... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		index = 0;
		begin = 0;
		begun = false;
	}

	@Override
	protected void apply(float t) {
		float e = Math.max(0, Math.min(1, t)) * duration;
		while (index < actions.length) {
			Action a = actions[index];
			float end = begin + a.getDuration();
			if (e < begin)
				break;
			if (!begun) {
				a.start(target);
				begun = true;
			}
			if (e < end && t < 1) {
				a.update((e - begin) / a.getDuration());
				break;
			}
			a.update(1);
			a.finish();
			index++;
			begin = end;
			begun = false;
		}
	}

	@Override
	public Sequence reverse() {
		Action[] r = new Action[actions.length];
		for (int i = 0; i < r.length; i++)
			r[i] = actions[r.length - 1 - i].reverse();
		return new Sequence(r);
	}
}
