package com.zalritor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One pack's levels in file order, and the pack's completion rate in percent.
 */
public class PackData {

	private List<GameData> games = new ArrayList<GameData>();
	private int completionRate;
	
	/**
	 * A null (a level that failed to parse) is appended too, so later levels keep their numbers.
	 */
	public void appendGame(GameData game)
	{
		games.add(game);
	}
	
	/**
	 * 0-based.
	 */
	public GameData getGameData(int levelIndex)
	{
		return games.get(levelIndex);
	}
	
	public int getNumberOfLevels()
	{
		return games.size();
	}

	public int getCompletionRate()
	{
		return completionRate;
	}

	public void setCompletionRate(int completionRate)
	{
		this.completionRate = completionRate;
	}
}
