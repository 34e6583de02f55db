package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Stand-in for the WiEngine game engine: calls its selector every interval (every frame when
 * the interval is 0) once the Scheduler has it; a one-shot timer calls it once and is dropped.
 */
public class Timer extends BaseWYObject {
	final TargetSelector selector;
	float interval, elapsed;
	boolean oneShot;
	Node owner;

	public Timer(TargetSelector selector, float interval) {
		this.selector = selector;
		this.interval = interval;
		if (selector.getTarget() instanceof Node)
			owner = (Node) selector.getTarget();
	}
}
