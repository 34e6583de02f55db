package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the WiEngine game engine: which rectangle of an atlas texture shows each character. */
public class CharMap extends BaseWYObject {
	final Map<Integer, WYRect> rects = new HashMap<>();

	protected CharMap() {
	}

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, int c) {
		rects.put(c, rect);
	}

	public WYRect getRect(int c) {
		return rects.get(c);
	}

}
