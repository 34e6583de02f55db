/*
 * Constants shared by the screens: the preferences file name and the keys stored in it, a
 * three-part text colour, and two string tables filled when the class loads.
 */
package com.galvador.game.cm2cool;

import java.util.Arrays;

/**
 * Preference key names, the dialogs' text colour and the price texts they show.
 */
public class PrefKeys {
	public static final String PREFS_NAME = "candy";
	public static final String INITIALIZED = "initialized";
	public static final String HINT_COUNT = "hintCount";
	public static final String BONUS_TOTAL = "bonusTotal";
	public static final String BONUS_COUNT = "bonusCount";
	public static final String BONUS_READY = "bonusReady";
	public static final String EXTRA_ENABLED = "extraEnabled";
	public static final String EXTRA_COUNT = "extraCount";
	public static final String FEATURE_ENABLED = "featureEnabled";
	public static final String FEATURE_COUNT = "featureCount";
	public static final String STEP_COUNT = "stepCount";
	public static final String SAVED_COUNT = "savedCount";
	public static final String LAST_CODE = "lastCode";
	public static final String INTRO_SHOWN = "introShown";
	public static final String SOUND_ON = "soundOn";
	public static final String MUSIC_ON = "musicOn";

	/**
	 * Three colour components, each within 0..255.
	 */
	public static final int[] textColor = { 56, 21, 6 };

	/**
	 * Prices in yuan as the dialogs show them: every item read by index (stage, magic, life,
	 * time, step, lottery) costs 2, as the step dialog states.
	 */
	public static final String[] priceTexts = new String[21];
	/**
	 * Eleven entries, all set to "2" by the static block below, the same as priceTexts.
	 */
	public static final String[] rewards = new String[11];
	static {
		// Every slot gets the same text, so any index from 0 to 20 reads "2". Without this fill
		// the slots would hold null.
		Arrays.fill(priceTexts, "2");
		Arrays.fill(rewards, "2");
	}
}
