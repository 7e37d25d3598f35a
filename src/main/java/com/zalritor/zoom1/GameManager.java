/*
 * Loads the game's levels from a locale-specific levels.txt asset into PackData slots, and tracks
 * per-level completion, unlock rules and the counts of reveals and zooms, all persisted in the
 * "GlobalPrefs" SharedPreferences. The constructor calls loadSaved, which parses the levels before
 * reading saved completion, so pack percentages are computed against real level counts. LoadLevels
 * splits the file on "[pack=N]" header lines and gives each block to ParsePack. ParsePack cuts the
 * block at each "level=" and lets parseGame read its key=value lines into a GameData. Completion
 * is stored as one '0'/'1' string per pack, and the stored strings are removed when the saved
 * language code differs from the current one.
 */
package com.zalritor.zoom1;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalritor.core.GameData;
import com.zalritor.core.PackData;
import com.zalritor.core.Point;
import com.zalritor.core.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

public class GameManager {
	/**
	 * Bounds both mPackData and the first dimension of mCompletionTable; pack numbers from the
	 * file, starting at 1, map to index number-1.
	 */
	private final static int MAX_PACKS = 15;
	/**
	 * Each saved completion string is built with exactly this many '0'/'1' characters, one per
	 * level slot.
	 */
	private final static int MAX_LEVELS_PER_PACK = 300;

	/**
	 * Makes LoadLevels parse the asset only once; enableTesting clears it so the next LoadLevels
	 * call reparses.
	 */
	private boolean mBLoaded = false;
	private PackData[] mPackData = new PackData[MAX_PACKS];
	/**
	 * Set to the number in the last "[pack=" header read, not to a count of headers; pack indices
	 * at or above it are treated as not loaded.
	 */
	private int nAvailablePacks = 0;
	private Context mContext;
	/**
	 * Indexed [pack index][level index], both zero-based.
	 */
	private boolean[][] mCompletionTable = new boolean[MAX_PACKS][MAX_LEVELS_PER_PACK];
	/**
	 * When true, every level reports completed and unlocked, and every pack reports 100% and
	 * unlocked.
	 */
	boolean mBHacked;
	private String mStrLevelsPath;
	private int mNReveals;
	private int mNZooms;
	
	/**
	 * The context is stored before loadSaved, which needs it for both assets and preferences.
	 */
	public GameManager(Context context, boolean bHacked){
		for(int i=0;i<MAX_PACKS;++i)
		{
			for(int j=0;j<MAX_LEVELS_PER_PACK;++j)
				mCompletionTable[i][j] = false;
		}
		mContext = context;
		mBHacked = bHacked;		
		loadSaved();
	}

	/**
	 * If LoadLevels throws, nAvailablePacks stays 0, so updatePackCompletion returns early for
	 * every pack instead of dividing by zero.
	 */
	public void loadSaved(){
		try {
			Locale locale = Locale.getDefault();
			String code = locale.getLanguage();
			LoadLevels(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadCompletedLevels();
		loadUserAssets();
	}

	public int getPacksNumber(){
		return nAvailablePacks;
	}

	/**
	 * The reload does work only when the earlier load failed or enableTesting was called, because
	 * mBLoaded stays true after a successful load; pack indices past the loaded ones return null.
	 */
	public GameData getGameData(int nPackIndex, int nLevelIndex){
		if((nPackIndex>=nAvailablePacks))
			try {
				Locale locale = Locale.getDefault();
				String code = locale.getLanguage();
				LoadLevels(code);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return nPackIndex>=nAvailablePacks?null:mPackData[nPackIndex].getGameData(nLevelIndex);	
	}

	/**
	 * No bounds check here, so indices outside the table throw ArrayIndexOutOfBoundsException.
	 */
	public boolean isLevelCompleted(int nPackIndex, int nLevelIndex)
	{
		return mBHacked?true:mCompletionTable[nPackIndex][nLevelIndex];
	}

	/**
	 * Recomputes the pack's percentage, then rewrites every pack's string to preferences.
	 */
	public void setLevelCompleted(int nPackIndex, int nLevelIndex){
		mCompletionTable[nPackIndex][nLevelIndex] = true;
		updatePackCompletion(nPackIndex);
		saveCompletedLevels();
	}

	/**
	 * Integer percentage, e.g. 7 of 30 levels gives 7*100/30 = 23; packs with no levels return
	 * early, which avoids a division by zero.
	 */
	private void updatePackCompletion(int nPackIndex){
		if(getPackLevelsNumber(nPackIndex)==0) return;
		int nLevelsCompleted = 0;
		for(int i=0;i<getPackLevelsNumber(nPackIndex);++i)
			if(mCompletionTable[nPackIndex][i])
				++nLevelsCompleted;
		int nCompletionRate = nLevelsCompleted*100/getPackLevelsNumber(nPackIndex);
		nCompletionRate = mBHacked?100:nCompletionRate;
		mPackData[nPackIndex].setCompletionRate(nCompletionRate);
	}

	/**
	 * Out-of-range indices count as locked, and level 0 opens whenever its pack does. Any other
	 * level needs the slot before it completed, e.g. level 5 opens once slot 4 is true.
	 */
	public boolean isLevelLocked(int nPackIndex, int nLevelIndex)
	{
		if(mBHacked) return false;
	    if(nPackIndex<0||nPackIndex>=MAX_PACKS||nLevelIndex<0||nLevelIndex>MAX_LEVELS_PER_PACK)
	    	return true;
	    if(isPackLocked(nPackIndex)) 
	    	return true;
	    if(nLevelIndex == 0) return false;
	    return !mCompletionTable[nPackIndex][nLevelIndex-1];
	}

	public int getPackLevelsNumber(int nPackIndex){
		return nPackIndex>=nAvailablePacks?0:mPackData[nPackIndex].getNumberOfLevels();	
	}


	public int getCompletionRateForPack(int nPackIndex){
		return mBHacked?100:nPackIndex>=MAX_PACKS?0:mPackData[nPackIndex].getCompletionRate();	
	}

	/**
	 * Pack 0 is always open, and pack n needs pack n-1 at 80% or more. For example, 24 of 30
	 * levels gives 80 and unlocks it, while 23 gives 76 and keeps it locked.
	 */
	public boolean isPackLocked(int nPackIndex){
		if(mBHacked) return false;
		return nPackIndex>=MAX_PACKS?true:(nPackIndex==0?false:getCompletionRateForPack(nPackIndex-1)<80);
	}

	/**
	 * Each key is found with indexOf over the whole block, and its value runs to the next newline.
	 * level= and other_letters= must be followed by a newline, or null is returned. category= is
	 * optional and blank when missing. The remaining keys may also end at the end of the block,
	 * because the last line of a block has no trailing newline.
	 */
	private GameData parseGame(String strGame, int nCurrentPack, int nCurrentLevel){
		GameData data = new GameData();
		data.setPackNumber(nCurrentPack);
		data.setLevelNumber(nCurrentLevel);

		String strLabel = "level=";
		int nStart = strGame.indexOf(strLabel);
		int nStop = strGame.indexOf("\n",nStart);
		if(nStart==-1||nStop==-1||nStart>=nStop)return null;
		// Only the solution is trimmed; the other values keep any surrounding spaces.
		data.setStrSolution(strGame.substring(nStart+strLabel.length(), nStop).trim());
		
		strLabel = "other_letters=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		if(nStart==-1||nStop==-1||nStart>=nStop)return null;
		data.setStrExtraLetters(strGame.substring(nStart+strLabel.length(), nStop));
		
		//Optinal, we'll display category only on the levels that have category info
		strLabel = "category=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		//Don't return null if you can't find category - it's optional
		if(nStart==-1||nStop==-1||nStart>=nStop) data.setCategory("");
		else	data.setCategory(strGame.substring(nStart+strLabel.length(), nStop));
		
		strLabel = "copyright=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		//nStop is -1 when the entry is on the last line, so read to the end
		if (nStop==-1)nStop = strGame.length();
			if(nStart==-1||nStart>=nStop)return null;
		data.setStrCopyrightPhoto(strGame.substring(nStart+strLabel.length(), nStop));
		
		strLabel = "picname=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		if (nStop==-1)nStop = strGame.length();
		if(nStart==-1||nStart>=nStop)return null;
		data.setStrPicName(strGame.substring(nStart+strLabel.length(), nStop));
	
		strLabel = "zoom_point=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		if (nStop==-1)nStop = strGame.length();
		if(nStart==-1||nStart>=nStop)return null;
		String strCoords = strGame.substring(nStart+strLabel.length(), nStop);
		// A value such as "0.25;0.7" centres the zoom at (0.25, 0.7). Any other number of parts
		// keeps 0.5, 0.5, and a non-numeric part makes parseFloat throw NumberFormatException.
		String[] coords = strCoords.split(";");
		float coord1 = 0.5f, coord2= 0.5f;
		if( coords.length == 2)
		{
			coord1 = Float.parseFloat(coords[0]);
			coord2 = Float.parseFloat(coords[1]);
		}
		Point zoomCenter = new Point(coord1, coord2);
		data.setZoomCenter(zoomCenter);

		strLabel = "zoom_steps=";
		nStart = strGame.indexOf(strLabel);
		nStop = strGame.indexOf("\n",nStart);
		if (nStop==-1)nStop = strGame.length();
		if(nStart==-1||nStart>=nStop)return null;
		strCoords = strGame.substring(nStart+strLabel.length(), nStop);
		coords = strCoords.split(";");
		float nSteps1 = 0.3f, nSteps2= 0.5f, nSteps3=0.6f;
		// Only exactly three ';'-separated parts replace the 0.3, 0.5, 0.6 defaults.
		if( coords.length == 3)
		{
			nSteps1 = Float.parseFloat(coords[0]);
			nSteps2 = Float.parseFloat(coords[1]);
			nSteps3 = Float.parseFloat(coords[2]);
		}
		data.setZoomPercent1(nSteps1);
		data.setZoomPercent2(nSteps2);
		data.setZoomPercent3(nSteps3);
		// Logs the solution as an error when getMangledLetters(true) has fewer than 14 characters,
		// but still returns the level.
		if(data.getMangledLetters(true).length()<14)
			Log.e("aaaaaaaaa", data.getSolution());
		return data;
	}

	/**
	 * Each slice runs from a "level=" to the next one, searched from nStart+1 so the current label
	 * is not matched again. Text before the first label is dropped, and the rest of the string is
	 * consumed until it is empty. Level numbers count from 1, and parseGame's result is passed to
	 * appendGame as is.
	 */
	private void ParsePack(String strPack, int nCurrentPack){
		mPackData[nCurrentPack-1] = new PackData();
		if(nCurrentPack<1||nCurrentPack>MAX_PACKS) return;
		int nCurrentLevel = 1;
		String strLabel = "level=";
		do{
			int nStart = strPack.indexOf(strLabel);
			if(nStart<0) break;
			int nStop = strPack.indexOf(strLabel, nStart+1);
			if(nStop<=0)nStop = strPack.length();
			String strSubstring = strPack.substring(nStart,nStop);
			GameData game = parseGame(strSubstring, nCurrentPack, nCurrentLevel);
			mPackData[nCurrentPack-1].appendGame(game);
			++nCurrentLevel;
			strPack = strPack.substring(nStop);
		}while(strPack.length()>0);
		// Refreshes the rate now that the pack's level count is known.
		updatePackCompletion(nCurrentPack-1);
	}

	public void enableTesting(){
		mBLoaded = false;
	}

	/**
	 * The asset folder is chosen by locale. English with country GB tries en-GB, then en.
	 * Portuguese tries pt-BR or pt-PT by country, then pt. Any other language tries its own
	 * folder, then en. If the fallback also fails, the IOException propagates.
	 */
	public void LoadLevels(String code) throws IOException{
		if(mBLoaded) return;

		AssetManager am = mContext.getAssets();

		Locale locale = Locale.getDefault();
		InputStream in = null;
		if(code.compareToIgnoreCase("en") == 0 && locale.getCountry().compareToIgnoreCase("GB")==0)
		{
			try{
				in = am.open("en-GB/levels.txt");
			}catch(IOException e){
				in = am.open("en/levels.txt");
			}
		}
		else if(code.compareToIgnoreCase("pt") == 0)
		{
			code = locale.getCountry().compareToIgnoreCase("BR")==0?"pt-BR":"pt-PT";
			try{
				in = am.open(code+"/levels.txt");
			}catch(IOException e){
				in = am.open("pt/levels.txt");
			}
		}
		else
		{
			try{
				in = am.open(code + "/levels.txt");
			}
			catch (IOException e) //default to english
			{
				in = am.open("en/levels.txt");
			}

		}


		BufferedReader myReader = new BufferedReader(
				new InputStreamReader(in));		
		String strReadLine = myReader.readLine();
		int nCurrentPack = 1;
		String strPackStart = "[pack=";
		StringBuilder strBuilder = new StringBuilder();
		while (strReadLine!= null){
			// Header match ignores case; the pending block is parsed under the previous pack
			// number before the new number is read.
			if(strReadLine.toLowerCase().startsWith(strPackStart)){
				if(strBuilder.length() != 0){
					//Parse current pack
					ParsePack(strBuilder.toString(), nCurrentPack);
					strBuilder = new StringBuilder();
				}
				// Takes the text between "[pack=" and the last character, so "[pack=3]" gives 3; a
				// non-numeric header throws NumberFormatException.
				nCurrentPack = Integer.parseInt(strReadLine.substring(strPackStart.length(), strReadLine.length()-1));
			}
			else{
				// The newline goes before each line, so every key line except the block's last
				// ends in "\n", which parseGame relies on.
				strBuilder.append("\n");
				strBuilder.append(strReadLine);
			}
			strReadLine = myReader.readLine();
		}
		myReader.close();
		if(strBuilder.length() != 0){
			//Parse current pack
			ParsePack(strBuilder.toString(), nCurrentPack);
			strBuilder.setLength(0);
		}
		mBLoaded = true;
		// With headers 1 through 5 this gives 5.
		nAvailablePacks = nCurrentPack; 
	}
	public int getAvailableReveals() {
		return mNReveals;
	}

	public int getAvailableZooms() {
		return mNZooms;
	}

	/**
	 * When asked for more than is held, the count stays unchanged and false is returned; otherwise
	 * the new count is persisted.
	 */
	public boolean substractReveals(int nCount){
		if(nCount>mNReveals) return false;
		mNReveals-=nCount;
		saveUserAssets();
		return true;
	}

	public boolean substractZooms(int nCount){
		if(nCount>mNZooms) return false;
		mNZooms-=nCount;
		saveUserAssets();
		return true;
	}

	public void addReveals(int nReveals){
		mNReveals+=nReveals;
		saveUserAssets();
	}

	public void addZooms(int nZooms){
		mNZooms+=nZooms;
		saveUserAssets();
	}

	/**
	 * The language code is saved first so the next loadCompletedLevels does not reset. Each pack
	 * is stored under savedPackN, e.g. "11" followed by 298 zeros when its first two levels are
	 * done.
	 */
	public void saveCompletedLevels(){		
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		saveLanguage();
		for(int i=0; i<MAX_PACKS;i++)
		{
			String strSaveString = "";
			String strKeyString = "savedPack" + Integer.toString(i);
			for(int j=0; j<MAX_LEVELS_PER_PACK; j++)
				strSaveString += (mCompletionTable[i][j]?'1':'0');
			userDetails.edit().putString(strKeyString, strSaveString).commit();
		}
	}

	/**
	 * Keys that are absent return the placeholder and are left alone; every other savedPackN key
	 * is removed.
	 */
	private void resetSavedInfo(){
		String strDefault = "aaaaaaaa";
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		for(int i=0; i<MAX_PACKS;i++)
		{
			String strKeyString = "savedPack" + Integer.toString(i);
			String strSaveString = userDetails.getString(strKeyString, strDefault.toString());
			if(strSaveString.compareTo(strDefault)!=0)
				userDetails.edit().remove(strKeyString).commit();
		}
	}
	
	private void checkSavedLanguage(){		
		Locale locale = Locale.getDefault();
		String newCode = locale.getLanguage();
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		// A missing code reads as the placeholder, which never matches a language code, so this
		// check triggers a reset.
		String savedCode = userDetails.getString("saved_language_code", "aaaaaa");
		if(savedCode.compareTo(newCode) != 0 )
			resetSavedInfo();
	}
	
	private void saveLanguage(){		
		Locale locale = Locale.getDefault();
		String code = locale.getLanguage();
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		userDetails.edit().putString("saved_language_code", code).commit();
	}

	/**
	 * The reset check runs first, so stale strings are removed before reading. Missing keys read
	 * as 300 zeros, and any character other than '0' counts as completed.
	 */
	public void loadCompletedLevels(){
		checkSavedLanguage();
		StringBuffer strDefault = new StringBuffer(300);
		for(int i=0; i<MAX_LEVELS_PER_PACK;++i) strDefault.append('0');
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		for(int i=0; i<MAX_PACKS;i++)
		{
			String strKeyString = "savedPack" + Integer.toString(i);
			String strSaveString = userDetails.getString(strKeyString, strDefault.toString());
			for(int j=0; j<strSaveString.length();++j)
			{
				mCompletionTable[i][j] = strSaveString.charAt(j)=='0'?false:true;
			}
			updatePackCompletion(i);
		}
	}

	public void saveUserAssets(){
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		userDetails.edit().putInt("UserReveals", mNReveals).commit();
		userDetails.edit().putInt("UserZooms", mNZooms).commit();
	}

	public void loadUserAssets(){
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		// A fresh install starts with 4 reveals and 4 zooms.
		mNReveals = userDetails.getInt("UserReveals", 4);
		mNZooms = userDetails.getInt("UserZooms", 4);
	}

	/**
	 * The flag is written before converting, so this runs at most once. A stored positive
	 * "UserRemoves" replaces the zoom count with twice its value, e.g. 3 removes gives 6 zooms.
	 */
	public void convertRemovesToZoom(){
		SharedPreferences userDetails = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		boolean bConvertedToZooms = userDetails.getBoolean("Converted", false);
		if(!bConvertedToZooms)
		{
			userDetails.edit().putBoolean("Converted", true).commit();

			int nRemoves = userDetails.getInt("UserRemoves",-1);
			if(nRemoves > 0){
				mNZooms = nRemoves*2;
				saveUserAssets();
			}
		}
	}

	/**
	 * Rewards every 10th level, or every 15th when Utils.isRussian is true. nRand is 0 for a zoom
	 * and 1 or 2 for a reveal, so about one reward in three is a zoom. Returns false when no
	 * reward is given.
	 */
	public boolean addLevelReward(int levelNumber) {
		boolean bAdded = true;
		int nHintsLevel = 10;
		if(Utils.isRussian()) nHintsLevel += 5;
		
		if(levelNumber%nHintsLevel == 0)
		{
			Random rand = new Random();
			int nRand = Math.abs(rand.nextInt())%3;
			if(nRand == 0)
				addZooms(1);
			else
				addReveals(1);
			
		}
		else
			bAdded = false;
		return bAdded;
	}
}
