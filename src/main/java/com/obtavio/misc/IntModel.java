package com.obtavio.misc;

/**
 * A mutable int counter, starting at 0 unless given.
 */
public class IntModel extends ValueModel<Integer>
{
	public IntModel()
	{
		this(0);
	}

	public IntModel(int value)
	{
		super(value);
	}

	public void increment()
	{
		// add comes from ValueModel; this only fixes the step at one.
		add(1);
	}
}
