package com.obtavio.misc;

/**
 * A mutable yes/no flag given its start value.
 */
public class YesModel extends BooleanModel
{
	/**
	 * Adds no behaviour of its own; the start value goes to BooleanModel unchanged.
	 */
	public YesModel(boolean value)
	{
		super(value);
	}
}
