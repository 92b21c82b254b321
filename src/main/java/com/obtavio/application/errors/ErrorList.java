package com.obtavio.application.errors;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects error messages of an operation so they can be shown together afterwards.
 */
public class ErrorList
{
	private final List<String> errors = new ArrayList<>();

	public void addError( String message )
	{
		errors.add( message );
	}

	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}

	/**
	 * The messages one per line, cut to maxLength characters ("..." marks the cut).
	 */
	public String getText( int maxLength )
	{
		String text = String.join( "\n", errors );
		// Output can be maxLength plus three characters, e.g. maxLength 5 turns "abcdefg" into
		// "abcde..."; no errors give an empty string.
		if (text.length() > maxLength) {
			text = text.substring( 0, maxLength ) + "...";
		}
		return text;
	}
}
