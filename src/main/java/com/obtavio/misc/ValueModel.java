package com.obtavio.misc;

/**
 * A mutable holder of one value, e.g. to let lambdas or recursive calls update a result.
 */
public class ValueModel<T>
{
	private T value;

	public ValueModel(T value)
	{
		this.value = value;
	}

	public T get()
	{
		return value;
	}

	public void set(T value)
	{
		this.value = value;
	}

	/** Adds to the value; only for a ValueModel&lt;Integer&gt;. */
	@SuppressWarnings("unchecked")
	public void add(int amount)
	{
		// Throws ClassCastException if the value is not an Integer and NullPointerException if it
		// is null. The sum wraps on overflow.
		value = (T) Integer.valueOf((Integer) value + amount);
	}
}
