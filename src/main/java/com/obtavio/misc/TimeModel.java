package com.obtavio.misc;

/**
 * Remembers a state time stamp, to see whether a newer state exists. Starts older than any state.
 */
public class TimeModel extends LongModel
{
	public TimeModel()
	{
		super(Long.MIN_VALUE);
	}

	/**
	 * True for every state except Long.MIN_VALUE until a time is set.
	 */
	public boolean isOlderThen(long state)
	{
		return get() < state;
	}
}
