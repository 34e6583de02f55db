/*
 * Keeps the game's saved progress and settings in one SharedPreferences file: counters, unlock
 * flags, purchase flags, the last entered code and the last saved day. getInstance opens the file
 * on its first call, and each setter writes with a synchronous commit, so values hold across
 * restarts. init seeds the defaults on first run. checkAndRecord and countMatches compare a new
 * dash-separated code with the stored one, and saveToday and isNewDay track calendar days.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrefsStore
{
	/**
	 * instance and prefs are static and are set together only in getInstance; the Context passed
	 * on any later call is ignored.
	 */
	private static PrefsStore instance = null;
	private static SharedPreferences prefs = null;
	static boolean dailyLifeDue = false;
	final String giftKey;

	/**
	 * The constructor does not open prefs. An object built here before any getInstance call has a
	 * null store, so its methods throw NullPointerException.
	 */
	public PrefsStore()
	{
		giftKey = "gift";
	}

	public static PrefsStore getInstance(Context activity)
	{
		if(instance == null)
		{
			// Mode 0 is Context.MODE_PRIVATE.
			prefs = activity.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
			instance = new PrefsStore();
		}
		
		return instance;		
	}
	
	/**
	 * 设置被支付课目是否支付；
	 * true：已支付，游戏可点击；否则不可玩；
	 */
	public void setGiftEnabled(boolean enabled)
	{
		// Writes the literal key "gift", the same key that giftKey holds and isGiftEnabled reads.
		prefs.edit().putBoolean("gift", enabled).commit();
	}
	
	public void setGiftBought(boolean bought)
	{
		prefs.edit().putBoolean("giftBought", bought).commit();
	}
	public boolean isGiftBought()
	{
		return prefs.getBoolean("giftBought", false);
	}
	public void setLotteryBought(boolean bought)
	{
		prefs.edit().putBoolean("lotteryBought", bought).commit();
	}
	public boolean isLotteryBought()
	{
		return prefs.getBoolean("lotteryBought", false);
	}
	
	public void setLotteryRandomStage(int stage)
	{
		prefs.edit().putInt("lotteryRandomStage", stage).commit();
	}
	public int getLotteryRandomStage()
	{
		return prefs.getInt("lotteryRandomStage", 0);
	}
	public boolean isGiftEnabled()
	{
		// Unlike the other purchase flags, this one reads as true when it was never written.
		return prefs.getBoolean("gift", true);
	}
	
	public void setLotteryShowed(boolean showed)
	{
		prefs.edit().putBoolean("lotteryShowed", showed).commit();
	}
	public boolean isLotteryShowed()
	{
		return prefs.getBoolean("lotteryShowed", false);
	}
	public boolean isFullVersion()
	{
		return prefs.getBoolean("fullVersion", false);
	}
	public void unlockFullVersion()
	{
		prefs.edit().putBoolean("fullVersion", true).commit();
	}
	public boolean isShopEnabled(Activity activity)
	{
		return true;
	}
	
	/**
	 * The life count is stored under PrefKeys.HINT_COUNT.
	 */
	public int getLifeCount()
	{
		return prefs.getInt(PrefKeys.HINT_COUNT, 0);
	}
	/**
	 * Reads the total, adds to it and writes it back. A negative count lowers the total, and a sum
	 * past Integer.MAX_VALUE wraps negative.
	 */
	public void addLifeCount(int count)
	{
		int cnt = prefs.getInt(PrefKeys.HINT_COUNT, 0);
		cnt += count;
		prefs.edit().putInt(PrefKeys.HINT_COUNT, cnt).commit();
	}
	public void setLifeCount(int count)
	{
		prefs.edit().putInt(PrefKeys.HINT_COUNT, count).commit();
	}
	public boolean isInitialized()
	{
		return prefs.getBoolean(PrefKeys.INITIALIZED, false);
	}
	public void setInitialized()
	{
		prefs.edit().putBoolean(PrefKeys.INITIALIZED, true).commit();
	}
	
	/**
	 * The magic count is stored under PrefKeys.BONUS_TOTAL.
	 */
	public int getMagicCount()
	{
		return prefs.getInt(PrefKeys.BONUS_TOTAL, 0);
	}
	public void addMagicCount(int count)
	{
		int cnt = getMagicCount();
		cnt += count;
		prefs.edit().putInt(PrefKeys.BONUS_TOTAL, cnt).commit();
	}
	public int getBonusCount()
	{
		return prefs.getInt(PrefKeys.BONUS_COUNT, 0);
	}
	public void addBonusCount(int bonusCount)
	{
		int cnt = getBonusCount();
		cnt += bonusCount;
		prefs.edit().putInt(PrefKeys.BONUS_COUNT, cnt).commit();
	}
	/**
	 * The help-shown flag is stored under PrefKeys.BONUS_READY.
	 */
	public boolean isHelpShown()
	{
		return prefs.getBoolean(PrefKeys.BONUS_READY, false);
	}
	public void setHelpShown()
	{
		prefs.edit().putBoolean(PrefKeys.BONUS_READY, true).commit();
	}
	
	
	public boolean isExtraEnabled()
	{
		return prefs.getBoolean(PrefKeys.EXTRA_ENABLED, false);
	}
	public void setExtraEnabled()
	{
		prefs.edit().putBoolean(PrefKeys.EXTRA_ENABLED, true).commit();
	}
	public int getExtraCount()
	{
		return prefs.getInt(PrefKeys.EXTRA_COUNT, 0);
	}
	public void addExtraCount(int count)
	{
		int cnt = getExtraCount();
		cnt += count;
		prefs.edit().putInt(PrefKeys.EXTRA_COUNT, cnt).commit();
	}

	public boolean isFeatureEnabled()
	{
		return prefs.getBoolean(PrefKeys.FEATURE_ENABLED, false);
	}
	public void setFeatureEnabled()
	{
		prefs.edit().putBoolean(PrefKeys.FEATURE_ENABLED, true).commit();
	}
	public int getFeatureCount()
	{
		return prefs.getInt(PrefKeys.FEATURE_COUNT, 0);
	}
	public void addFeatureCount(int count)
	{
		int cnt = getFeatureCount();
		cnt += count;
		prefs.edit().putInt(PrefKeys.FEATURE_COUNT, cnt).commit();
	}
	
	
	/**
	 * Writes the default values on first run.
	 * Returns true if the store was already initialized.
	 */
	public boolean init(Context context)
	{
		// On first run the magic and life counts both start at 5 if the gift was already
		// bought, else 3. Key "1" marks level 1 unlocked, as isLevelUnlocked(1) reads it. The last
		// code is cleared.
		if(!isInitialized())
		{
			boolean giftBought = isGiftBought();
			// Every default goes into one editor and is written by a single commit.
			prefs.edit().putBoolean(String.valueOf(1), true).putBoolean(PrefKeys.INITIALIZED, true)
			.putBoolean(PrefKeys.BONUS_READY, false).putInt(PrefKeys.BONUS_TOTAL, giftBought?5:3).putInt(PrefKeys.STEP_COUNT, 0)
			.putInt(PrefKeys.HINT_COUNT, (giftBought?5:3)).putInt(PrefKeys.SAVED_COUNT, 0).putInt(PrefKeys.BONUS_COUNT, 0).putBoolean(PrefKeys.FEATURE_ENABLED, false)
			.putInt(PrefKeys.FEATURE_COUNT, 0).putBoolean(PrefKeys.EXTRA_ENABLED, false).putInt(PrefKeys.EXTRA_COUNT, 0).putString(PrefKeys.LAST_CODE, null)
			.commit();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when at least three parts match the stored code. Only a code that fails the
	 * test replaces the stored one. Example: stored "a-b-c" and new "xa-yb-zc" give 3, so the
	 * result is true and "a-b-c" stays stored.
	 */
	public boolean checkAndRecord(String newCode)
	{ 
		boolean found = countMatches(newCode)>=3;
		if(!found)
		{
			setLastCode(newCode);
		}
		return found;
	}
	/**
	 * Part i matches when the new part ends with the old part, e.g. "ab-xc" against "b-c" gives 2.
	 * Returns 0 when no last code is stored. The loop runs over the parts both codes have.
	 */
	public int countMatches(String newCode)
	{
		int count = 0;
		String lastCode = getLastCode();
		if(lastCode!=null)
		{
			// A null newCode throws here when a last code is stored; with none stored the method
			// returns 0 without touching newCode.
			String[] newTypes = newCode.split("-");
			String[] oldTypes = lastCode.split("-");
			for(int i = 0;i < oldTypes.length && i < newTypes.length; i ++)
			{
				if(newTypes[i].endsWith(oldTypes[i]))
				{
					count ++;
				}
			}
		}
		return count;
	}
	
	public int getSavedCount()
	{
		return prefs.getInt(PrefKeys.SAVED_COUNT, 0);
	}
	public void addSavedCount(int count)
	{
		int cnt = prefs.getInt(PrefKeys.SAVED_COUNT, 0);
		cnt += count;
		prefs.edit().putInt(PrefKeys.SAVED_COUNT, cnt).commit();
	}
	

	
	/**
	 * Stars for each point use the key "Star-" plus the point number, e.g. point 3 reads "Star-3".
	 */
	public int getStarCount(int point)
	{
		return prefs.getInt("Star-"+point, 0);
	}
	public void setStarCount(int point, int cnt)
	{
		prefs.edit().putInt("Star-"+point, cnt).commit();
	}
	
	/**
	 * This overload reads the total under PrefKeys.STEP_COUNT, not a "Star-" key.
	 */
	public int getStarCount()
	{
		return prefs.getInt(PrefKeys.STEP_COUNT, 0);
	}
	public void addStarCount(int count)
	{
		int cnt = prefs.getInt(PrefKeys.STEP_COUNT, 0);
		cnt += count;
		prefs.edit().putInt(PrefKeys.STEP_COUNT, cnt).commit();
	}
	
	public String getLastCode()
	{
		return prefs.getString(PrefKeys.LAST_CODE, null);
	}
	public void setLastCode(String code)
	{
		prefs.edit().putString(PrefKeys.LAST_CODE, code).commit();
	}

	public String getTodayDate()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date current = new Date();
		return format.format(current);
	}
	public void saveToday()
	{
		
		// Calendar.getInstance uses the device's default time zone, so isNewDay compares days as
		// the device saw them.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_YEAR);
		System.out.println("---year--"+year+", day: "+day);
		prefs.edit().putInt("year", year)
		.putInt("dayOfYear", day).commit();
	}
	
	public boolean isNewDay(int year, int day)
	{
		int lastYear = prefs.getInt("year", 0);
		int lastDay = prefs.getInt("dayOfYear", 0);
		
		// DAY_OF_YEAR starts at 1, so a stored 0 means saveToday never ran, and that case counts
		// as not new.
		if(lastYear==0 || lastDay == 0)
		{
			return false;
		}
		// An earlier year gives false and a later year gives true, whatever the day: a stored (Y,
		// 365) checked against (Y+1, 1) is new. Within the same year only a strictly later day is
		// new.
		if(year - lastYear < 0)
		{
			return false;
		}
		if(year - lastYear > 0)
		{
			return true;
		}
		if(day - lastDay > 0)
		{
			return true;
		}
		return false;
	}
	
	public boolean isIntroShown()
	{
		return prefs.getBoolean(PrefKeys.INTRO_SHOWN, false);
	}
	public void setIntroShown()
	{
		prefs.edit().putBoolean(PrefKeys.INTRO_SHOWN, true).commit();
	}
	
	public String getPref(String key)
	{
		return prefs.getString(key, "");
	}
	
	public boolean isSoundOn()
	{
		return prefs.getBoolean(PrefKeys.SOUND_ON, true);
	}
	public void setSoundOn(boolean on)
	{
		prefs.edit().putBoolean(PrefKeys.SOUND_ON, on).commit();
	}
	
	/**
	 * A level's key is its number as a string, e.g. level 2 uses "2", in the same file as every
	 * other key. An unset level reads as locked.
	 */
	public boolean isLevelUnlocked(int level)
	{
		return prefs.getBoolean(String.valueOf(level), false);
	}
	public void setLevelUnlocked(int level)
	{
		prefs.edit().putBoolean(String.valueOf(level), true).commit();
	}
	
	
	public boolean isMusicOn()
	{
		return prefs.getBoolean(PrefKeys.MUSIC_ON, true);
	}
	public void setMusicOn(boolean on)
	{
		prefs.edit().putBoolean(PrefKeys.MUSIC_ON, on).commit();
	}

}
