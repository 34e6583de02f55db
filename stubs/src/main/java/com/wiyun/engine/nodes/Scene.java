package com.wiyun.engine.nodes;

/** Stand-in for the WiEngine game engine: the root of a screen's node tree. */
public class Scene extends Layer {
	public Scene() {
	}

	public static Scene make() {
		return new Scene();
	}
}
