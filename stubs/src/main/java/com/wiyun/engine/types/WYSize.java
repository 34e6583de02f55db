package com.wiyun.engine.types;

/** Stand-in for the WiEngine game engine: a size. */
public class WYSize {
	public float width, height;

	public WYSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static WYSize make(float width, float height) {
		return new WYSize(width, height);
	}
}
