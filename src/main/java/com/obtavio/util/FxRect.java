/*
 * Holds a window's position and size as four doubles; the position is fixed at construction, while
 * width and height can be changed afterwards through their setters.
 */
package com.obtavio.util;

/**
 * Position and size of a window or dialog on the screen.
 */
public class FxRect
{
	private double x;
	private double y;
	private double width;
	private double height;

	/**
	 * The values are stored as given, with no check, so a zero or negative width or height is kept
	 * unchanged.
	 */
	public FxRect(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}
}
