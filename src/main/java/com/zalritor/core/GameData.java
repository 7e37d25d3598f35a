/*
 * Holds one level's puzzle: solution, extra letters, picture name, pack and level, category and
 * zoom settings. Setters normalise their input: the solution is trimmed, the picture name is
 * lowercased and stripped, and a "*" in the category sets the flag. getMangledLetters builds the
 * letter tiles by padding to 14 with random letters, shuffling the first 14 and optionally
 * dropping spaces.
 */
package com.zalritor.core;

import java.util.Random;

public class GameData {
	
	private String strSolution;
	private String strExtraLetters;
	private String strPicName;
	private int nPack;
	private int nLevel;
	private String strCopyrightPhoto;
	private String strCategory;
	private boolean bDisplayFlag;
	private Point zoomCenter;
	private float zoomPercent1;
	private float zoomPercent2;
	private float zoomPercent3;
	
	public int getSolutionLength()
	{
		return strSolution.length();
	}
	
	public String getSolution()
	{
		return strSolution;
	}

	public String getMangledLetters(boolean bRemoveSpaces)
	{
		// Number of tiles to fill and the number of positions the shuffle covers.
		final int nTotalLetters = 14;
		
		// Solution letters first, then the extras; the shuffle mixes them.
		StringBuilder strLetters = new StringBuilder(strSolution + strExtraLetters);

		Random rn = new Random();
		
		//Not for russian
	    if (strLetters.length() < nTotalLetters && !Utils.isRussian())
	    {
	    	//Generate missing letters
	    	int delta = 25;
	    	// e.g. a 6-character solution with 4 extras needs 4 generated letters.
	    	int nRequiredLetters = nTotalLetters - strLetters.length();
	    	StringBuilder temp = new StringBuilder();
	    	for(int i = 0; i < nRequiredLetters; i++)
	    	{
	    		// Each generated entry is one of the letters A to Y.
	    		int letter = Math.abs(rn.nextInt()) % delta;
	    		temp.append((char) ('A' + letter));
	    	}
	    	
	    	// The padding is stored in strExtraLetters too, so later calls already reach 14 and
	    	// reshuffle the same letters instead of generating new ones.
	    	strExtraLetters += temp.toString();
	    	strLetters.append(temp);
	    }
	    
		//Smart-shuffle
		for(int i = 0; i < nTotalLetters; i++)
		{
			// Fisher-Yates step: newPosition lies in i..13, e.g. i=10 gives 10 to 13; characters
			// past index 13 keep their place.
			int newPosition = Math.abs(rn.nextInt()) % (nTotalLetters - i) + i;

			//swap i and newPosition
			char aux = strLetters.charAt(i);
			strLetters.setCharAt(i, strLetters.charAt(newPosition));
			strLetters.setCharAt(newPosition, aux);
		}
	    
	    //Remove spaces
		if (bRemoveSpaces)
		{
			for(int i = 0; i < strLetters.length(); i++)
		    {
		        if (strLetters.charAt(i) == ' ')
		        {
		        	strLetters.deleteCharAt(i);
		            // Step back so the character that moved into position i is checked as well.
		            i--;
		        }
		    }
		}

		return strLetters.toString();
	}
	
	public String getPicName()
	{
		return strPicName;
	}
	
	public void setStrSolution(String strSoln) 
	{
		// Trimmed so getSolutionLength excludes surrounding whitespace.
		strSolution = strSoln.trim();
	}
	
	public void setStrPicName(String strName) 
	{
		// e.g. " Rock & Roll! " becomes "rockroll".
		strPicName = strName.trim().toLowerCase().replace("&", "").replace("!", "").replace(" ", "").replace("-", "");
	}
	
	public void setStrExtraLetters(String strExtra) 
	{
		strExtraLetters = strExtra;
	}
	
	public String getExtraLetters()
	{
		return strExtraLetters;
	}
	
	public int getPackNumber() 
	{
		return nPack;
	}
	
	public void setPackNumber(int nNewPack) 
	{
		nPack = nNewPack;
	}
	
	public int getLevelNumber() 
	{
		return nLevel;
	}
	
	
	public void setLevelNumber(int nNewLevel) 
	{
		nLevel = nNewLevel;
	}
	
	public void printString()
	{
		System.out.println("----Game Data-----");
		System.out.println("----nPack = "+ Integer.toString(nPack));
		System.out.println("----nLevel = "+ Integer.toString(nLevel));
		System.out.println("----Solution = "+ strSolution);
		System.out.println("----picName = "+ strPicName);
		System.out.println("----extraletters = "+ strExtraLetters);
	}
	
	public void setCategory(String strCat)
	{
		// A "*" marks the flag and is removed, e.g. "Countries*" gives "Countries" with the flag
		// on.
		if (strCat.contains("*"))
		{
			strCategory = strCat.replace("*", "");
			bDisplayFlag = true;
		}
		else
		{
			strCategory = strCat;
			bDisplayFlag = false;
		}
	}
	
	public String getCategory()
	{
		return strCategory;
	}
	
	public boolean shouldDisplayFlag()
	{
		return bDisplayFlag;
	}

	public String getStrCopyrightPhoto() {
		return strCopyrightPhoto;
	}

	public void setStrCopyrightPhoto(String strCopyrightPhoto) {
		this.strCopyrightPhoto = strCopyrightPhoto;
	}

	public Point getZoomCenter() {
		return zoomCenter;
	}

	public void setZoomCenter(Point zoomCenter) {
		this.zoomCenter = zoomCenter;
	}

	public float getZoomPercent1() {
		return zoomPercent1;
	}

	public void setZoomPercent1(float zoomPercent1) {
		this.zoomPercent1 = zoomPercent1;
	}

	public float getZoomPercent2() {
		return zoomPercent2;
	}

	public void setZoomPercent2(float zoomPercent2) {
		this.zoomPercent2 = zoomPercent2;
	}

	public float getZoomPercent3() {
		return zoomPercent3;
	}

	public void setZoomPercent3(float zoomPercent3) {
		this.zoomPercent3 = zoomPercent3;
	}
}
