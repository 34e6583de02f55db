package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WiEngine game engine: holds the timers; the Director's frame loop moves them
 * on. A timer whose node is not in the running scene waits.
 */
public class Scheduler {
	private static final Scheduler instance = new Scheduler();
	final List<Timer> timers = new ArrayList<>();

	public static Scheduler getInstance() {
		return instance;
	}

	public void schedule(Timer timer) {
		if (!timers.contains(timer)) {
			timer.elapsed = 0;
			timers.add(timer);
		}
	}

	public void unschedule(Timer timer) {
		timers.remove(timer);
	}

	public void unscheduleAll(Node owner) {
		timers.removeIf(t -> t.owner == owner);
	}

	public void unscheduleAll() {
		timers.clear();
	}

	void tick(float dt) {
		for (Timer t : new ArrayList<>(timers)) {
			if (t.owner != null && !t.owner.running)
				continue;
			t.elapsed += dt;
			while (timers.contains(t) && t.elapsed >= t.interval) {
				t.elapsed = t.interval > 0 ? t.elapsed - t.interval : 0;
				if (t.oneShot)
					timers.remove(t);
				t.selector.invoke();
				if (t.interval <= 0)
					break;
			}
		}
	}
}
