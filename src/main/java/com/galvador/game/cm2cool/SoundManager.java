/*
 * Holds all game audio in static state: one MediaPlayer for looping background music, and one
 * SoundPool for short effects whose ids sit in the public int fields. initAudio must run first: it
 * sets the enable flags, reads the music stream's maximum volume and loads the effects. playSound
 * stays silent until every effect has loaded. playMusic replaces the current track, and stopMusic
 * halts it without releasing the player.
 */
package com.galvador.game.cm2cool;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.cmgame.billing.api.GameInterface;

import com.galvador.game.crazycandy.R;
import com.wiyun.engine.utils.PrefUtil;

public class SoundManager {

	/**
	 * Each effect id is the SoundPool handle that load returns in initAudio, and it is what
	 * playSound takes.
	 */
	public static int chooseSoundId;

	public static int cycleSoundId;

	public static int colourBombSoundId;

	public static int bankInfoSoundId;

	public static int imageScaleSoundId;

	public static int popupEnterSoundId;

	public static int popupExitSoundId;

	public static int shakeSoundId;

	public static int clockTickSoundId;

	public static int winSoundId;

	public static int overSoundId;

	public static int passSoundId;

	public static int readyGoSoundId;

	public static int moveDownSoundId;

	public static int diamondAddTimeSoundId;

	public static AudioManager am;

	/**
	 * Holds the music stream's maximum volume, so playSound can scale effects to the current
	 * stream level.
	 */
	public static float maxVolume;

	public static Context con;

	public static SoundPool sp;

	public static int cur_music_id;

	public static int last_music_id;

	public static MediaPlayer mp;

	public static boolean music_enable = false;

	public static boolean sound_loaded = false;

	public static boolean sound_enable = false;

	public static boolean isSoundEnabled() {
		return sound_enable;
	}

	public static int spareSoundId;

	public static int reservedSoundId;

	public static int extraSoundId;

	public static int backupSoundId;

	public static int auxSoundId;

	public static int crossSoundId;

	/**
	 * Plays the given music resource in a loop, stopping any music that is
	 * already playing.
	 */
	public static void playMusic(Context c, int m) {
		if (music_enable) {

			try { // Stop old music from playing if needed.

				// Stops and releases the previous track first so two looping tracks never play
				// together and no player is left behind.
				stopMusic();
				if (mp != null) {
					mp.release();
				}

				// MediaPlayer.create returns null when the resource cannot be prepared. setLooping
				// then throws and the catch prints the error, leaving cur_music_id at m while
				// last_music_id keeps its old value.
				mp = MediaPlayer.create(c, m);

				cur_music_id = m;

				mp.setLooping(true);

				mp.start();

				last_music_id = m;

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Stops any music that is currently playing.
	 */
	public static void stopMusic() {
		if (mp != null) {
			try {
				if (mp.isPlaying()) {
					// Only a playing track is stopped, and any error from a player in the wrong
					// state is swallowed.
					mp.pause();
					mp.stop();
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Plays a sound. If sound is disabled, nothing will play.
	 */
	public static void playSound(int s) {
		if (sound_enable && sound_loaded) {
			if (sp != null) {
				float v = 0.8f;
				// Guards the division: a stream volume of 9 out of 15 plays at 0.6, and a maximum
				// of 0 keeps 0.8.
				if (maxVolume > 0.0f) {
					v = am.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
				}

				// Both channels get the same volume, with priority 0, no looping and normal rate.
				sp.play(s, v, v, 0, 0, 1.0f);
			}
		}
	}

	/**
	 * Reads the sound and music settings and loads the sound effects.
	 */
	public static void initAudio(Context context) {
		con = context;
		music_enable = PrefUtil.getBoolPref("music", true);
		music_enable = GameInterface.isMusicEnabled();
		sound_enable = PrefUtil.getBoolPref("sound", true);
		sound_enable = GameInterface.isMusicEnabled();
		am = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		try {

			// At most 20 effects can sound at once, all on the music stream.
			sp = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

			chooseSoundId = sp.load(con, R.raw.choose, 0);

			cycleSoundId = sp.load(con, R.raw.sm_cycle_7, 0);

			colourBombSoundId = sp.load(con, R.raw.super_colour_bomb1, 0);

			bankInfoSoundId = sp.load(con, R.raw.sm_bank_info_scale, 0);

			imageScaleSoundId = sp.load(con, R.raw.sm_image_scale, 0);

			popupEnterSoundId = sp.load(con, R.raw.sm_popup_enter, 0);

			popupExitSoundId = sp.load(con, R.raw.sm_popup_exit, 0);

			shakeSoundId = sp.load(con, R.raw.sm_shake, 0);

			diamondAddTimeSoundId = sp.load(con, R.raw.sound_diamond_add_time, 0);

			clockTickSoundId = sp.load(con, R.raw.clock_tick, 0);

			winSoundId = sp.load(con, R.raw.win, 0);

			overSoundId = sp.load(con, R.raw.over, 0);

			passSoundId = sp.load(con, R.raw.sfx_pass, 0);

			readyGoSoundId = sp.load(con, R.raw.readygo, 0);

			moveDownSoundId = sp.load(con, R.raw.movedown, 0);

			// Reached only when every load call returned without throwing; any exception leaves
			// the effects disabled.
			sound_loaded = true;

		} catch (Exception e) {

			sound_loaded = false;

		}

	}

}
