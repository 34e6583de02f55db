package com.wiyun.engine.nodes;

/**
 * Stand-in for the WiEngine game engine: a text node. Its size is estimated from the text and
 * font size (wide characters count whole, others 0.6), on one line.
 */
public class Label extends Node {
	String text;
	float fontSize;

	protected Label(String text, float fontSize) {
		this.text = text == null ? "" : text;
		this.fontSize = fontSize;
	}

	public static Label make(String text) {
		return new Label(text, 12);
	}

	public static Label make(String text, float fontSize) {
		return new Label(text, fontSize);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public float getWidth() {
		float w = 0;
		for (int i = 0; i < text.length(); i++)
			w += text.charAt(i) >= 0x2e80 ? fontSize : fontSize * 0.6f;
		return sizeSet ? width : w;
	}

	@Override
	public float getHeight() {
		return sizeSet ? height : fontSize * 1.2f;
	}
}
