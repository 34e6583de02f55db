package com.wiyun.engine.nodes;

/**
 * Stand-in for the WiEngine game engine: the Java side of a node, told when the node enters
 * the running scene, when the scene's transition has finished, when it leaves, and on each
 * frame while it is shown (jDraw).
 */
public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
