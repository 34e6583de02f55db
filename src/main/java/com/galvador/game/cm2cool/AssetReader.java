/*
 * Prefixes a bare file name with the asset folder of its kind. Both helpers only join strings and
 * never check that the asset exists.
 */
package com.galvador.game.cm2cool;

/**
 * Asset paths of the game's art: textures in images/, particle files in particles/.
 */
public class AssetReader {
	static final String IMAGES = "images/";
	static final String PARTICLES = "particles/";

	/**
	 * Asset path of a texture file, e.g. "btn_buy.png" gives "images/btn_buy.png".
	 */
	public static String read(String name) {
		return IMAGES + name;
	}

	/**
	 * Asset path of a particle effect, e.g. "bomb5" gives "particles/bomb5.plist".
	 */
	public static String resolve(String name) {
		return PARTICLES + name + ".plist";
	}
}
