package com.wiyun.engine.types;

/** Stand-in for the WiEngine game engine: an RGB colour, 0-255 each. */
public class WYColor3B {
	public int r, g, b;

	public WYColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static WYColor3B make(int r, int g, int b) {
		return new WYColor3B(r, g, b);
	}
}
