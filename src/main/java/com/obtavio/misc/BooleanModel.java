/*
 * Boolean value on ValueModel, false when made without argument; yes and setTrue both store true,
 * while no and setFalse store false.
 */
package com.obtavio.misc;

/**
 * A mutable flag, false until set.
 */
public class BooleanModel extends ValueModel<Boolean>
{
	public BooleanModel()
	{
		this(false);
	}

	public BooleanModel(boolean value)
	{
		super(value);
	}

	public void setTrue()
	{
		set(true);
	}

	public void setFalse()
	{
		set(false);
	}

	public void yes()
	{
		set(true);
	}

	public void no()
	{
		set(false);
	}

	public boolean isTrue()
	{
		return get();
	}

	public boolean isNo()
	{
		return !get();
	}
}
