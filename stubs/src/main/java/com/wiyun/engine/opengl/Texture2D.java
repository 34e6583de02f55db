package com.wiyun.engine.opengl;

import android.content.Context;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Director;

import java.io.InputStream;

/**
 * Stand-in for the WiEngine game engine (no GL): a texture remembers the asset it comes from. Its size is read from the image (PNG) only when asked for; a missing image has
 * size 0.
 */
public class Texture2D extends BaseWYObject {
	String name;
	float width = -1, height = -1;

	protected Texture2D() {
	}

	public static Texture2D make(String assetPath) {
		Texture2D t = new Texture2D();
		t.name = assetPath;
		return TextureManager.getInstance().add(t);
	}

	/** The asset path. */
	public String getName() {
		return name;
	}

	public float getWidth() {
		size();
		return width;
	}

	public float getHeight() {
		size();
		return height;
	}

	/** Reads the size from the PNG header of the image. */
	private void size() {
		if (width >= 0)
			return;
		width = height = 0;
		Context c = Director.getInstance().getAppContext();
		try (InputStream in = c.getAssets().open(name)) {
			byte[] h = new byte[24];
			if (in.read(h) == 24 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
				width = int32(h, 16);
				height = int32(h, 20);
			}
		} catch (Exception e) {
			// no image: size 0
		}
	}

	private static int int32(byte[] b, int i) {
		return (b[i] & 255) << 24 | (b[i + 1] & 255) << 16 | (b[i + 2] & 255) << 8 | (b[i + 3] & 255);
	}

	@Override
	public void release() {
		TextureManager.getInstance().removeTexture(this);
	}
}
