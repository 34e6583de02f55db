package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/**
 * Stand-in for the WiEngine game engine: a node showing a texture (or a rectangle of it). Its
 * size is the one set, else the rectangle's, else the texture's.
 */
public class Sprite extends Node {
	Texture2D texture;
	WYRect textureRect;
	boolean autoFit;

	public Sprite(Texture2D texture) {
		this.texture = texture;
	}

	public Sprite(Texture2D texture, WYRect rect) {
		this.texture = texture;
		textureRect = rect;
	}

	public static Sprite make(Texture2D texture) {
		return new Sprite(texture);
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(texture, rect);
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	@Override
	public float getWidth() {
		if (sizeSet)
			return width;
		if (textureRect != null && !textureRect.isZero())
			return textureRect.size.width;
		return texture == null ? 0 : texture.getWidth();
	}

	@Override
	public float getHeight() {
		if (sizeSet)
			return height;
		if (textureRect != null && !textureRect.isZero())
			return textureRect.size.height;
		return texture == null ? 0 : texture.getHeight();
	}
}
