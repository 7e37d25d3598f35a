package com.zalritor.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the short game sounds from one SoundPool. sTap, sFail, sSuccess and sLetterTap are
 * indexes into the loaded sounds.
 */
public class SoundPlayer {

	public static int sTap = 0;
	public static int sFail = 1;
	public static int sSuccess = 2;
	public static int sLetterTap = 3;
	
	// Raw resource names in index order; core has no R, so they are looked up by name.
	private static final String[] SOUND_NAMES = {"sound_tap", "sound_fail", "sound_success", "sound_letter_tap"};
	
	private static SoundPool mSoundPool;
	private static int[] soundIds = new int[SOUND_NAMES.length];
	
	@SuppressWarnings("deprecation")
	public static void initSounds(Context context)
	{
		// The plain constructor, since SoundPool.Builder needs API 21 and the app runs from 15.
		mSoundPool = new SoundPool(SOUND_NAMES.length, AudioManager.STREAM_MUSIC, 0);
		for(int i = 0; i < SOUND_NAMES.length; i++)
		{
			int resId = context.getResources().getIdentifier(SOUND_NAMES[i], "raw", context.getPackageName());
			if(resId != 0)
			{
				soundIds[i] = mSoundPool.load(context, resId, 1);
			}
		}
	}
	
	public static void playSound(Context context, int sound)
	{
		mSoundPool.play(soundIds[sound], 1.0f, 1.0f, 1, 0, 1.0f);
	}
}
