package com.galvador.game.cm2cool;

import com.wiyun.engine.opengl.Texture2D;

/**
 * Helper class to get texture together with adding texture to autorelease pool.
 */
public class TextureHelper extends Texture2D {

	/**
	 * Adds the texture to the autorelease pool before returning it.
	 */
	public static Texture2D loadTexture(String assetpath)
	{
		Texture2D tex = Texture2D.make(AssetReader.read(assetpath));
		tex.autoRelease();
		return tex;
	}
	
	public static void preloadTexture(String assetpath) {
	}
}
