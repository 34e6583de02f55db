package com.wiyun.engine.opengl;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the WiEngine game engine: keeps the textures made and not yet removed. */
public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final List<Texture2D> textures = new ArrayList<>();

	public static TextureManager getInstance() {
		return instance;
	}

	synchronized Texture2D add(Texture2D t) {
		textures.add(t);
		return t;
	}

	public synchronized int getTextureCount() {
		return textures.size();
	}

	public synchronized void removeTexture(Texture2D t) {
		textures.remove(t);
	}

}
