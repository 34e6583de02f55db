package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

/**
 * Stand-in for the WiEngine game engine: a button showing its normal node, or its selected node
 * while pressed (only referred to, not children; the disabled and focused ones are not used). A
 * touch that goes down and up on it calls its selector; while pressed it is scaled by the click
 * scale.
 */
public class Button extends Node {
	Node normal, selected;
	TargetSelector selector;
	float clickScale = 1, restX = 1, restY = 1;
	boolean enabled = true, pressed;

	protected Button(Node normal, Node selected, TargetSelector selector) {
		this.normal = normal;
		this.selected = selected;
		this.selector = selector;
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selected, selector);
	}

	/** The state node shown now. */
	public Node getCurrentState() {
		return pressed && selected != null ? selected : normal;
	}

	public void setClickScale(float scale) {
		clickScale = scale;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSelected() {
		return pressed;
	}

	void press(boolean on) {
		if (on == pressed)
			return;
		pressed = on;
		if (on) {
			restX = scaleX;
			restY = scaleY;
			scaleX *= clickScale;
			scaleY *= clickScale;
		} else {
			scaleX = restX;
			scaleY = restY;
		}
	}

	/** Calls the selector, as a click does. */
	public void click() {
		if (selector != null)
			selector.invoke();
	}

	@Override
	public float getWidth() {
		return sizeSet || normal == null ? width : normal.getWidth();
	}

	@Override
	public float getHeight() {
		return sizeSet || normal == null ? height : normal.getHeight();
	}
}
