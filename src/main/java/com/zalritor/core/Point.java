package com.zalritor.core;

/**
 * A point given as fractions of the picture, e.g. the zoom centre (0.5, 0.5) is the middle.
 */
public class Point {

	private final float x;
	private final float y;
	
	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
