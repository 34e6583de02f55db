package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WiEngine game engine: a list of frames (textures), each shown for its delay;
 * Animate plays it on a sprite and tells the callback.
 */
public class Animation extends BaseWYObject {
	public interface IAnimationCallback {
		void onAnimationFrameChanged(int animationPointer, int index);

		void onAnimationEnded(int animationPointer);
	}

	final int id;
	String name;
	final List<Float> delays = new ArrayList<>();
	final List<Texture2D> frames = new ArrayList<>();
	IAnimationCallback callback;

	public Animation(int id) {
		this.id = id;
	}

	public static Animation make(int id) {
		return new Animation(id);
	}

	public void addFrame(float delay, Texture2D texture) {
		delays.add(delay);
		frames.add(texture);
	}

	public int getId() {
		return id;
	}

	public float getDuration() {
		float d = 0;
		for (float f : delays)
			d += f;
		return d;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCallback(IAnimationCallback callback) {
		this.callback = callback;
	}

	public IAnimationCallback getCallback() {
		return callback;
	}

	/** The frame shown at that time, or -1 when there is none. */
	public int frameAt(float time) {
		float end = 0;
		for (int i = 0; i < delays.size(); i++) {
			end += delays.get(i);
			if (time < end)
				return i;
		}
		return frames.size() - 1;
	}

	public Texture2D getFrame(int index) {
		return frames.get(index);
	}
}
