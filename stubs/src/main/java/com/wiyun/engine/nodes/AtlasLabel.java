package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/**
 * Stand-in for the WiEngine game engine: text drawn with characters cut from an atlas texture;
 * its size is the sum of the mapped characters' rectangles.
 */
public class AtlasLabel extends Node {
	String text;
	Texture2D texture;
	CharMap charMap;
	float spaceWidth;

	protected AtlasLabel(String text, Texture2D texture, CharMap charMap) {
		this.text = text == null ? "" : text;
		this.texture = texture;
		this.charMap = charMap;
	}

	public static AtlasLabel make(String text, Texture2D texture, CharMap charMap) {
		return new AtlasLabel(text, texture, charMap);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public Texture2D getTexture() {
		return texture;
	}

	/** The width of a blank (a character the map lacks). */
	public void setSpaceWidth(float w) {
		spaceWidth = w;
	}

	@Override
	public float getWidth() {
		if (sizeSet || charMap == null)
			return width;
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			WYRect r = charMap.getRect(text.charAt(i));
			w += r == null ? spaceWidth : r.size.width;
		}
		return w;
	}

	@Override
	public float getHeight() {
		if (sizeSet || charMap == null)
			return height;
		float h = 0;
		for (int i = 0; i < text.length(); i++) {
			WYRect r = charMap.getRect(text.charAt(i));
			h = r == null ? h : Math.max(h, r.size.height);
		}
		return h;
	}
}
