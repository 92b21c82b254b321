/*
 * Tells the two kinds of docked content, XML and RECENT, apart with simple predicates.
 */
package xmleditor.files;

public enum ContentType
{
	XML,
	RECENT
	
	;

	public boolean isXml()
	{
		return this == XML;
	}


	public boolean isRecent()
	{
		return this == RECENT;
	}

}
