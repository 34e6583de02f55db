package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WiEngine game engine (nothing is drawn): a node of the scene tree with its
 * children in z order, tag, position (of its anchor point, in the parent's space), anchor,
 * content size, scale, rotation, colour, alpha and visibility. Its actions and scheduled
 * selectors run only while it is in the running scene.
 */
public class Node extends BaseWYObject {
	public static final int INVALID_TAG = -1;

	Node parent;
	final List<Node> children = new ArrayList<>();
	final List<Action> actions = new ArrayList<>();
	int zOrder;
	int tag = INVALID_TAG;
	float x, y, width, height, anchorX = 0.5f, anchorY = 0.5f, scaleX = 1, scaleY = 1, rotation;
	boolean relativeAnchorPoint = true, visible = true, running, sizeSet;
	WYColor3B color = WYColor3B.make(255, 255, 255);
	int alpha = 255;
	INodeVirtualMethods javaMethods;

	public Node() {
	}

	public static Node from(int pointer) {
		BaseWYObject o = lookup(pointer);
		return o instanceof Node ? (Node) o : null;
	}

	public void setJavaVirtualMethods(INodeVirtualMethods methods) {
		javaMethods = methods;
	}

	// tree

	public void addChild(Node child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(Node child, int z, int tag) {
		if (child.parent != null)
			child.parent.removeChild(child, false);
		child.zOrder = z;
		child.tag = tag;
		children.add(slot(z), child);
		child.parent = this;
		if (running) {
			child.onEnter();
			child.onEnterTransitionDidFinish();
		}
	}

	public void removeChild(Node child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChildByTag(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node c : new ArrayList<>(children))
			removeChild(c, cleanup);
	}

	public Node getChildByTag(int tag) {
		for (Node c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	public List<Node> getChildren() {
		return new ArrayList<>(children);
	}

	public Node getParent() {
		return parent;
	}

	private int slot(int z) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		return i;
	}

	public int getTag() {
		return tag;
	}

	public boolean isRunning() {
		return running;
	}

	// enter and exit, children first

	public void onEnter() {
		running = true;
		for (Node c : new ArrayList<>(children))
			if (c.parent == this)
				c.onEnter();
		if (javaMethods != null)
			javaMethods.jOnEnter();
	}

	public void onEnterTransitionDidFinish() {
		for (Node c : new ArrayList<>(children))
			if (c.parent == this && c.running)
				c.onEnterTransitionDidFinish();
		if (javaMethods != null && running)
			javaMethods.jOnEnterTransitionDidFinish();
	}

	public void onExit() {
		running = false;
		for (Node c : new ArrayList<>(children))
			if (c.parent == this)
				c.onExit();
		if (javaMethods != null)
			javaMethods.jOnExit();
	}

	/** Stops the actions and scheduled selectors of this node and its children. */
	public void cleanup() {
		stopAllActions();
		Scheduler.getInstance().unscheduleAll(this);
		for (Node c : new ArrayList<>(children))
			c.cleanup();
	}

	// actions and scheduling

	public void runAction(Action action) {
		if (action == null)
			return;
		action.start(this);
		actions.add(action);
	}

	public void stopAllActions() {
		for (Action a : new ArrayList<>(actions))
			a.stop();
		actions.clear();
	}

	/** One frame: moves this node's actions on. */
	void stepActions(float dt) {
		for (Action a : new ArrayList<>(actions)) {
			if (!running)
				return;
			if (!a.isDone())
				a.step(dt);
			if (a.isDone())
				actions.remove(a);
		}
	}

	public void scheduleOnce(TargetSelector selector, float delay) {
		Timer t = new Timer(selector, delay);
		t.oneShot = true;
		schedule(t);
	}

	public void schedule(Timer timer) {
		timer.owner = this;
		Scheduler.getInstance().schedule(timer);
	}

	// state

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchor(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void setAnchorX(float ax) {
		anchorX = ax;
	}

	public void setRelativeAnchorPoint(boolean relative) {
		relativeAnchorPoint = relative;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
		sizeSet = true;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setColor(WYColor3B c) {
		color = WYColor3B.make(c.r, c.g, c.b);
	}

	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() {
		return alpha;
	}

	// geometry: parent = position + rotate(scale * (p - anchor)) (+ anchor when the anchor is not relative)

	public WYPoint nodeToParent(float px, float py) {
		float ax = anchorX * getWidth(), ay = anchorY * getHeight();
		float lx = (px - ax) * scaleX, ly = (py - ay) * scaleY;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float rx = lx * c + ly * s, ry = -lx * s + ly * c;
		if (!relativeAnchorPoint) {
			rx += ax;
			ry += ay;
		}
		return WYPoint.make(x + rx, y + ry);
	}

	public WYPoint convertToWorldSpace(float px, float py) {
		WYPoint p = WYPoint.make(px, py);
		for (Node n = this; n != null; n = n.parent)
			p = n.nodeToParent(p.x, p.y);
		return p;
	}

	/** The position in world (window) space. */
	public WYPoint getAbsolutePosition() {
		return parent == null ? WYPoint.make(x, y) : parent.convertToWorldSpace(x, y);
	}

	public WYRect getBoundingBoxRelativeToParent() {
		return box(false);
	}

	/** The content rectangle in world (window) space. */
	public WYRect getBoundingBoxInWorld() {
		return box(true);
	}

	private WYRect box(boolean world) {
		float[] xs = { 0, getWidth(), 0, getWidth() }, ys = { 0, 0, getHeight(), getHeight() };
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			WYPoint p = world ? convertToWorldSpace(xs[i], ys[i]) : nodeToParent(xs[i], ys[i]);
			x0 = Math.min(x0, p.x);
			y0 = Math.min(y0, p.y);
			x1 = Math.max(x1, p.x);
			y1 = Math.max(y1, p.y);
		}
		return WYRect.make(x0, y0, x1 - x0, y1 - y0);
	}
}
