package com.obtavio.misc;

import java.util.Comparator;

/**
 * Two values kept together, readable as fields or by getters.
 */
public class Pair<F, S>
{
	public F first;
	public S second;

	public Pair()
	{
	}

	public Pair(F first, S second)
	{
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> get(F first, S second)
	{
		return new Pair<>(first, second);
	}

	public F getFirst()
	{
		return first;
	}

	public void setFirst(F first)
	{
		this.first = first;
	}

	public boolean hasFirst()
	{
		return first != null;
	}

	public boolean hasSecond()
	{
		return second != null;
	}

	public S getSecond()
	{
		return second;
	}

	public void setSecond(S second)
	{
		this.second = second;
	}

	@Override
	public String toString()
	{
		return "Pair(" + first + ", " + second + ")";
	}

	/**
	 * Orders pairs of strings (e.g. attribute name and value) by the first or the second string,
	 * alphabetically (ignoring case) or by length, ascending or descending.
	 */
	public static class PairComparator implements Comparator<Pair<String, String>>
	{
		private final boolean byFirst;
		private final boolean alphabetical;
		private final boolean ascending;

		public PairComparator(boolean byFirst, boolean alphabetical, boolean ascending)
		{
			this.byFirst = byFirst;
			this.alphabetical = alphabetical;
			this.ascending = ascending;
		}

		@Override
		public int compare(Pair<String, String> a, Pair<String, String> b)
		{
			String sa = byFirst ? a.first : a.second;
			String sb = byFirst ? b.first : b.second;
			// Null strings sort as empty ones.
			sa = sa == null ? "" : sa;
			sb = sb == null ? "" : sb;
			// By length, "ab" comes before "abc"; equal lengths compare as 0 whatever the letters.
			int ret = alphabetical ? sa.compareToIgnoreCase(sb) : Integer.compare(sa.length(), sb.length());
			// Negating is safe: neither comparison can return Integer.MIN_VALUE.
			return ascending ? ret : -ret;
		}
	}
}
