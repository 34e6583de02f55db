package com.wiyun.engine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WiEngine game engine (not rebuilt here; nothing is drawn): the base of every
 * engine object. The "pointer" is a plain id that finds the object again.
 */
public class BaseWYObject {
	private static final Map<Integer, WeakReference<BaseWYObject>> all = new HashMap<>();
	private static int next = 1;
	private final int pointer;
	private boolean autoReleased;

	protected BaseWYObject() {
		synchronized (all) {
			pointer = next++;
			all.put(pointer, new WeakReference<>(this));
			if ((pointer & 4095) == 0)
				all.values().removeIf(r -> r.get() == null);
		}
	}

	/** The object with that pointer, or null. */
	public static BaseWYObject lookup(int pointer) {
		synchronized (all) {
			WeakReference<BaseWYObject> r = all.get(pointer);
			return r == null ? null : r.get();
		}
	}

	public int getPointer() {
		return pointer;
	}

	public BaseWYObject autoRelease() {
		return autoRelease(true);
	}

	public BaseWYObject autoRelease(boolean flag) {
		autoReleased = flag;
		return this;
	}

	public void release() {
	}
}
