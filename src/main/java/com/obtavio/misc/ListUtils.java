package com.obtavio.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Null-safe list helpers.
 */
public class ListUtils
{
	/** The first item, or null for a null or empty list. */
	public static <T> T getFirst(List<T> list)
	{
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The last item, or null for a null or empty list. */
	public static <T> T getLast(List<T> list)
	{
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** A new list with the same items (a shallow copy). */
	public static <T> List<T> cloneList(List<T> list)
	{
		// A null list throws NullPointerException; the items themselves are not copied.
		return new ArrayList<>(list);
	}

	public static <T> boolean isEqual(List<T> a, List<T> b)
	{
		return Objects.equals(a, b);
	}

	/** Inserts the item right after the reference item, or at the end if that is not found. */
	public static <T> void addBelow(List<T> list, T item, T reference)
	{
		// indexOf uses equals and finds the first match only.
		int index = list.indexOf(reference);
		list.add(index < 0 ? list.size() : index + 1, item);
	}

	/** Swaps the item with the one before it; nothing happens at the start. */
	public static <T> void moveLeft(List<T> list, T item)
	{
		int index = list.indexOf(item);
		// Removing and re-inserting one place earlier swaps the two; a missing item gives -1 and
		// nothing moves.
		if (index > 0)
			list.add(index - 1, list.remove(index));
	}

	/** Swaps the item with the one after it; nothing happens at the end. */
	public static <T> void moveRight(List<T> list, T item)
	{
		int index = list.indexOf(item);
		// The last item and a missing one stay where they are.
		if (index >= 0 && index < list.size() - 1)
			list.add(index + 1, list.remove(index));
	}
}
