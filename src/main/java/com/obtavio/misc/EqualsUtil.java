/*
 * Wraps Objects.equals: two nulls count as equal, a null and a non-null as different.
 */
package com.obtavio.misc;

import java.util.Objects;

/**
 * Null-safe equality checks.
 */
public class EqualsUtil
{
	public static boolean isEqual(Object a, Object b)
	{
		return Objects.equals(a, b);
	}

	public static boolean isDifferent(Object a, Object b)
	{
		return !Objects.equals(a, b);
	}
}
