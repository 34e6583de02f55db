/*
 * Keeps every texture in static fields that the screens read directly, and records each one in the
 * list of the set that loaded it, so the set can later be dropped as a whole. A screen sets a
 * TransitionListener, calls its load method, is told once through done, and calls the matching
 * release when leaving. lastSet remembers the latest finished load so that reload can rebuild it.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Textures of each screen, loaded by set from the assets (name + ".png"). A release drops the
 * set's textures from the texture manager; nodes that still hold one keep showing it. When a load
 * has finished, the transition listener hears state 1 once.
 */
public class GameResources {
	/**
	 * Set numbers double as indexes into loaded, so they must stay 0 to 4 and match its five
	 * lists.
	 */
	static final int STARTUP = 0, MAIN = 1, STAGE = 2, VIEW = 3, HELP = 4;
	/**
	 * Created on the first getInstance call and then reused by every caller.
	 */
	private static GameResources instance = null;
	/**
	 * These are raw-typed lists of Texture2D, and release casts each entry back. A texture loaded
	 * twice into one set is listed twice.
	 */
	private final List[] loaded = { new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList() };
	/**
	 * It stays -1 until the first load finishes, and until then reload does nothing.
	 */
	private int lastSet = -1;
	/**
	 * It is null between loads, because done clears it after reading it.
	 */
	private TransitionListener listener;

	// start-up
	public static Texture2D sparkTexture;
	// main menu
	public static Texture2D menuBackground, menuStartButton, menuHelpButton;
	// help
	public static Texture2D[] helpTextures = new Texture2D[1];
	public static Texture2D playButtonTexture;
	// stage map
	public static Texture2D buyButtonTexture, closeButtonTexture, confirmButtonTexture, getButtonTexture, plusButtonTexture,
			startButtonTexture, dialogBackground, dialogTitleTexture, digitFont, dimTexture, fullTitleTexture,
			fullVersionBadge, fullVersionIcon, giftBackground, giftTitleTexture, heartTexture, lifeTexture, lifeIcon,
			lifePackIcon, lifePanelTexture, lifeTitleTexture, lotteryBackground, magicIcon, magicPackIcon,
			magicPanelTexture, mapBackground, markerTexture, openStageIcon, openStageTitle, particleTexture,
			pathTexture1, pathTexture2, pathTexture3, pathTexture4, pathTexture5, playDialogBackground, playModeIcon1,
			playModeIcon2, playTitleTexture, stageBackground, stageButton0, stageButton1, stageButton2, stageButton3,
			stageButtonLocked, stageIcon, starPanelTexture, topBarTexture;
	// game board
	public static Texture2D board, bombParticle, rowParticle, columnParticle, buyButton, cancelButton, closeButton,
			homeButton, lotteryButton, nextButton, okButton, plusButton, replayButton, resumeButton, pauseButton,
			pauseButtonPressed, effectPrompt1, effectPrompt2, effectPrompt3, effectPrompt4, passPrompt, explosionSheet,
			failTitle, passTitle, pauseTitle, lifeTitle, magicTitle, stepsTitle, timeTitle, gameBackground,
			levelBackground, lifeBar, magicBar, magicUse, mask, musicOff, musicOn, soundOff, soundOn, numberDigits,
			scoreDigits, progressBackground, readySprite, scoreCaption, star, starBurst, starProgress,
			stepPromptBackground, stepPromptText, stepsBox, stepsIcon, stepsLeftText, timeBar, timeBarFrame, timeIcon,
			timer10, timer3, topPanel;
	// cell colours 1..5 and the marks of the special kinds by CellKind code 2..7
	public static Texture2D[] cellTextures = new Texture2D[6];
	public static Texture2D[] kindTextures = new Texture2D[8];

	/**
	 * Lazily creates the single instance on the first call.
	 */
	public static GameResources getInstance() {
		if (instance == null) {
			instance = new GameResources();
		}
		return instance;
	}

	/**
	 * Call this before the load whose end it waits for; a listener set after a load has finished
	 * waits for the next load.
	 */
	public void setTransitionListener(TransitionListener listener) {
		this.listener = listener;
	}

	/**
	 * Each load method assigns its fields through tex, which records them in the set, and ends
	 * with done. So the listener fires only after every texture of the set is in place.
	 */
	public void loadStartupTextures() {
		sparkTexture = tex(STARTUP, "spark");
		done(STARTUP);
	}

	public void loadMainTextures() {
		menuBackground = tex(MAIN, "menu_bg");
		menuStartButton = tex(MAIN, "btn_start");
		menuHelpButton = tex(MAIN, "btn_help");
		done(MAIN);
	}

	public void loadHelpTextures() {
		helpTextures[0] = tex(HELP, "help1");
		playButtonTexture = tex(HELP, "btn_play");
		done(HELP);
	}

	public void loadStageTextures() {
		buyButtonTexture = tex(STAGE, "btn_buy");
		closeButtonTexture = tex(STAGE, "btn_close");
		confirmButtonTexture = tex(STAGE, "btn_ok");
		getButtonTexture = tex(STAGE, "btn_get");
		plusButtonTexture = tex(STAGE, "btn_plus");
		startButtonTexture = tex(STAGE, "btn_start");
		dialogBackground = tex(STAGE, "dialog_bg");
		dialogTitleTexture = tex(STAGE, "dialog_title");
		digitFont = tex(STAGE, "digits");
		dimTexture = tex(STAGE, "dim");
		fullTitleTexture = tex(STAGE, "full_title");
		fullVersionBadge = tex(STAGE, "full_badge");
		fullVersionIcon = tex(STAGE, "full_icon");
		giftBackground = tex(STAGE, "gift_bg");
		giftTitleTexture = tex(STAGE, "gift_title");
		heartTexture = tex(STAGE, "heart");
		lifeTexture = tex(STAGE, "heart_empty");
		lifeIcon = tex(STAGE, "life_icon");
		lifePackIcon = tex(STAGE, "life_pack");
		lifePanelTexture = tex(STAGE, "life_panel");
		lifeTitleTexture = tex(STAGE, "life_title");
		lotteryBackground = tex(STAGE, "lottery_bg");
		magicIcon = tex(STAGE, "magic_icon");
		magicPackIcon = tex(STAGE, "magic_pack");
		magicPanelTexture = tex(STAGE, "magic_panel");
		mapBackground = tex(STAGE, "map_bg");
		markerTexture = tex(STAGE, "marker");
		openStageIcon = tex(STAGE, "open_stage_icon");
		openStageTitle = tex(STAGE, "open_stage_title");
		particleTexture = tex(STAGE, "particle");
		pathTexture1 = tex(STAGE, "path1");
		pathTexture2 = tex(STAGE, "path2");
		pathTexture3 = tex(STAGE, "path3");
		pathTexture4 = tex(STAGE, "path4");
		pathTexture5 = tex(STAGE, "path5");
		playDialogBackground = tex(STAGE, "play_bg");
		playModeIcon1 = tex(STAGE, "mode_time");
		playModeIcon2 = tex(STAGE, "mode_step");
		playTitleTexture = tex(STAGE, "play_title");
		stageBackground = tex(STAGE, "stage_bg");
		stageButton0 = tex(STAGE, "stage0");
		stageButton1 = tex(STAGE, "stage1");
		stageButton2 = tex(STAGE, "stage2");
		stageButton3 = tex(STAGE, "stage3");
		stageButtonLocked = tex(STAGE, "stage_locked");
		stageIcon = tex(STAGE, "stage_icon");
		starPanelTexture = tex(STAGE, "star_panel");
		topBarTexture = tex(STAGE, "top_bar");
		done(STAGE);
	}

	/**
	 * Besides its own fields, this reassigns dialogBackground, lifeIcon, magicIcon and
	 * lotteryBackground, which the map set loaded from the same file names. After this load those
	 * fields hold the board set's textures.
	 */
	public void loadViewTextures() {
		board = tex(VIEW, "board");
		// bombParticle, buyButton, closeButton, okButton, plusButton, mask and numberDigits read
		// the same files as map fields with other names.
		bombParticle = tex(VIEW, "particle");
		rowParticle = tex(VIEW, "particle_row");
		columnParticle = tex(VIEW, "particle_column");
		buyButton = tex(VIEW, "btn_buy");
		cancelButton = tex(VIEW, "btn_cancel");
		closeButton = tex(VIEW, "btn_close");
		homeButton = tex(VIEW, "btn_home");
		lotteryButton = tex(VIEW, "btn_lottery");
		nextButton = tex(VIEW, "btn_next");
		okButton = tex(VIEW, "btn_ok");
		plusButton = tex(VIEW, "btn_plus");
		replayButton = tex(VIEW, "btn_replay");
		resumeButton = tex(VIEW, "btn_resume");
		pauseButton = tex(VIEW, "btn_pause");
		pauseButtonPressed = tex(VIEW, "btn_pause_down");
		effectPrompt1 = tex(VIEW, "effect1");
		effectPrompt2 = tex(VIEW, "effect2");
		effectPrompt3 = tex(VIEW, "effect3");
		effectPrompt4 = tex(VIEW, "effect4");
		passPrompt = tex(VIEW, "pass_prompt");
		explosionSheet = tex(VIEW, "explosion");
		failTitle = tex(VIEW, "fail_title");
		passTitle = tex(VIEW, "pass_title");
		pauseTitle = tex(VIEW, "pause_title");
		lifeTitle = tex(VIEW, "life_title");
		magicTitle = tex(VIEW, "magic_title");
		stepsTitle = tex(VIEW, "steps_title");
		timeTitle = tex(VIEW, "time_title");
		dialogBackground = tex(VIEW, "dialog_bg");
		lifeIcon = tex(VIEW, "life_icon");
		magicIcon = tex(VIEW, "magic_icon");
		lotteryBackground = tex(VIEW, "lottery_bg");
		gameBackground = tex(VIEW, "game_bg");
		levelBackground = tex(VIEW, "level_bg");
		lifeBar = tex(VIEW, "life_bar");
		magicBar = tex(VIEW, "magic_bar");
		magicUse = tex(VIEW, "magic_use");
		mask = tex(VIEW, "dim");
		musicOff = tex(VIEW, "music_off");
		musicOn = tex(VIEW, "music_on");
		soundOff = tex(VIEW, "sound_off");
		soundOn = tex(VIEW, "sound_on");
		numberDigits = tex(VIEW, "digits");
		scoreDigits = tex(VIEW, "digits_score");
		progressBackground = tex(VIEW, "progress_bg");
		readySprite = tex(VIEW, "ready");
		scoreCaption = tex(VIEW, "score_caption");
		star = tex(VIEW, "star");
		starBurst = tex(VIEW, "star_burst");
		starProgress = tex(VIEW, "star_progress");
		stepPromptBackground = tex(VIEW, "step_prompt_bg");
		stepPromptText = tex(VIEW, "step_prompt");
		stepsBox = tex(VIEW, "steps_box");
		stepsIcon = tex(VIEW, "steps_icon");
		stepsLeftText = tex(VIEW, "steps_left");
		timeBar = tex(VIEW, "time_bar");
		timeBarFrame = tex(VIEW, "time_bar_frame");
		timeIcon = tex(VIEW, "time_icon");
		timer10 = tex(VIEW, "timer10");
		timer3 = tex(VIEW, "timer3");
		topPanel = tex(VIEW, "top_panel");
		// The loop starts at 1 because colour 0 is an empty slot that CellT.refresh never
		// textures, so cellTextures[0] stays null.
		for (int i = 1; i < cellTextures.length; i++) {
			cellTextures[i] = tex(VIEW, "cell" + i);
		}
		// It starts at 2 to match CellT.refresh, which shows a mark only for codes above 1, so
		// slots 0 and 1 stay null.
		for (int i = 2; i < kindTextures.length; i++) {
			kindTextures[i] = tex(VIEW, "kind" + i);
		}
		done(VIEW);
	}

	public void releaseStartupTextures() {
		release(STARTUP);
	}

	public void releaseMainTextures() {
		release(MAIN);
	}

	public void releaseHelpTextures() {
		release(HELP);
	}

	public void releaseStageTextures() {
		release(STAGE);
	}

	public void releaseViewTextures() {
		release(VIEW);
	}

	/**
	 * Loads the last loaded set again.
	 */
	public void reload() {
		int set = lastSet;
		// Releasing first empties loaded[set], so the reload lists each texture once rather than
		// adding a second copy beside the first.
		release(set);
		// With lastSet at -1 (no load yet), release returns at once and no case matches, so
		// nothing happens.
		switch (set) {
		case STARTUP: loadStartupTextures(); break;
		case MAIN: loadMainTextures(); break;
		case STAGE: loadStageTextures(); break;
		case VIEW: loadViewTextures(); break;
		case HELP: loadHelpTextures(); break;
		default: break;
		}
	}

	private Texture2D tex(int set, String name) {
		Texture2D tex = TextureHelper.loadTexture(name + ".png");
		// Every call records its texture, so each tex call must name the set whose release should
		// drop it.
		loaded[set].add(tex);
		return tex;
	}

	private void release(int set) {
		// This guards reload before any load, because -1 would index loaded out of range.
		if (set < 0) {
			return;
		}
		// Only textures recorded by tex are removed. The static fields keep their references until
		// the next load of the set assigns new ones.
		for (Object tex : loaded[set]) {
			TextureManager.getInstance().removeTexture((Texture2D) tex);
		}
		// Clearing the list lets the next load of this set start fresh.
		loaded[set].clear();
	}

	/**
	 * The listener hears one load only; a later reload tells nobody.
	 */
	private void done(int set) {
		// lastSet is set before the listener runs, so a reload from inside onTransitionFinished
		// rebuilds this set.
		lastSet = set;
		TransitionListener l = listener;
		// The field is cleared before the call, so a listener that registers another one inside
		// onTransitionFinished keeps it for the next load.
		listener = null;
		if (l != null) {
			l.onTransitionFinished(1);
		}
	}
}
