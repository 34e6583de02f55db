/*
 * One static entry point runs the start-up steps in a fixed order. The asset probe comes first, so
 * a missing images/spark.png throws IOException before any sound, player data or texture is
 * loaded.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;

import java.io.IOException;

/**
 * Start-up: checks that the game's art is in the assets, loads the sounds and the start-up
 * textures, and writes the first-run player data.
 */
public class AssetLoader {
	public static void load(Activity activity) throws IOException {
		activity.getAssets().open(AssetReader.read("spark.png")).close();
		SoundManager.initAudio(activity);
		PrefsStore.getInstance(activity).init(activity);
		GameResources.getInstance().loadStartupTextures();
	}
}
