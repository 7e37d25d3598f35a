/*
 * Holds a cross reward split into reveal hints and zoom hints, as AdManager.getCrossReward builds
 * it; both values can be changed after construction.
 */
package com.zalritor.core;

public class CrossReward {

	private int revealHints;
	private int zoomHints;
	
	public CrossReward(int revealHints, int zoomHints)
	{
		this.revealHints = revealHints;
		this.zoomHints = zoomHints;
	}

	public int getRevealHints() {
		return revealHints;
	}

	public void setRevealHints(int revealHints) {
		this.revealHints = revealHints;
	}

	public int getZoomHints() {
		return zoomHints;
	}

	public void setZoomHints(int zoomHints) {
		this.zoomHints = zoomHints;
	}
	
	
}
