/*
 * Maps a node chosen by a PathSteps path back to its [start, end) character offsets in raw XML
 * text: a whole element, its tag name or leading text, an attribute's name or value, or a counted
 * text, comment, CDATA or PI node. Each getRange method stores the request and runs init, then
 * calls findNext one token at a time until a match sets range or go turns false. startNewElement,
 * closeElement and startReached keep currLevel and levelInts in step with the path's names and
 * sibling indexes. init resets only levelInts and contentType, so the cursor, depth and go flag
 * start fresh only on a new instance.
 */
package com.obtavio.xml;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import java.util.ArrayList;

import org.jdom2.Attribute;

import xml.LogHandler;

public class XmlStringMapping
{
    private boolean isInElementDec = false;
    private boolean isInElementName = false;
    private final String text;
    private int pos = 0;
    private String currName = null;
    
    public static String CDATA_START = "[CDATA[";
    public static String CDATA_END = "]]>";
    
    private static String COMMENT_START = "--";
    private static String COMMENT_END = "-->";
    
    /**
     * Depth of the element whose start tag matched the full path, or -1 until then; when that
     * depth closes, range runs from startPos, the index of its '<'.
     */
    private int closeLevel = -1;
    private int startPos = -1;
    
    private ArrayList<Integer> levelInts = new ArrayList<Integer>(); // matching sibling counter per depth
    private int currLevel = -1;
    private PathSteps steps;
    private boolean go = true;
    private Pair<Integer, Integer> range = null;
    private int contentCounter = -1;
    private NODE_TYPE contentType = null;
    private Attribute attribute = null;
    private boolean nameTrueValueFalse;
    private String attributeNameFull = null;
    private boolean selectOnlyPartOfElement = false;

    public XmlStringMapping(String text)
    {
	this.text = text;
    }

    public Pair<Integer, Integer> getRangeElement(PathSteps steps)
    {
	this.steps = steps;
	init();
	runUntilFound();
	return range;
    }
    
    public Pair<Integer, Integer> getRangeElement(PathSteps steps, boolean nameTrueValueFalse)
    {
	this.steps = steps;
	this.nameTrueValueFalse = nameTrueValueFalse;
	selectOnlyPartOfElement = true;
	init();
	runUntilFound();
	return range;
    }
    
    public Pair<Integer, Integer> getRangeAttribute(PathSteps steps, Attribute attribute, boolean nameTrueValueFalse)
    {
	this.steps = steps;
	this.attribute = attribute;
	this.nameTrueValueFalse = nameTrueValueFalse;
	init();
	initAttribute();
	runUntilFound();
	return range;
    }
    
    private void initAttribute()
    {
	if (attribute == null)
	    return;
	String fullName = attribute.getName();
	String prefix = attribute.getNamespacePrefix();
	if(prefix != null && !prefix.isEmpty())
	{
	    fullName = prefix + ":" + fullName;
	}
	this.attributeNameFull  = fullName;
    }

    /**
     * Any exception, such as an index past the end of malformed text, is logged and ends the scan,
     * leaving range null unless a match was already stored.
     */
    private void runUntilFound()
    {
	try
	{
	    while (go)
	    {
		findNext();
	    }
	}
	catch (Exception e)
	{
	    LogHandler.error(e);
	}
    }

    private void init()
    {
	levelInts.clear();
	levelInts.add(-1);
	contentType = Global.appSpecific.getNodeTypeFromString(steps.getContentStep().getFirst());
    }
    
    private boolean handleContent(boolean startReached, NODE_TYPE type, int pos1, int pos2)
    {
	if (startReached && steps.getContentStep().getFirst() != null && steps.getContentStep().getFirst().equals(Global.appSpecific.getNodeTypeString(type)))
	{
	    contentCounter++;
	    if (contentCounter == steps.getContentStep().getSecond())
	    {
		range = getCorrectRangeForType(type, pos1, pos2);
		return true;
	    }
	}
	return false;
    }

    private Pair<Integer, Integer> getCorrectRangeForType(NODE_TYPE type, int pos1, int pos2)
    {
	if (type == NODE_TYPE.CDATA)
	{
	    // pos1 is on '!', so the data starts 1 + 7 characters later and ends 3 before pos2; for
	    // <![CDATA[x]]> at offset 0, pos1 = 1 and pos2 = 13 give [9, 10), the single x.
	    return new Pair<Integer, Integer>(pos1 + 1 + CDATA_START.length(), pos2 - CDATA_END.length());
	}
	else if(type == NODE_TYPE.COMMENT)
	{
	    return new Pair<Integer, Integer>(pos1 + COMMENT_START.length(), pos2 - COMMENT_END.length());
	}
	else if(type == NODE_TYPE.TEXT)
	{
	    return new Pair<Integer, Integer>(pos1, pos2);
	}
	else if(type == NODE_TYPE.PI)
	{
	    return new Pair<Integer, Integer>(pos1 + 1, pos2);
	}
	return null;
    }

    private void findNext()
    {
	if (pos >= text.length())
	{
	    go = false;
	    return;
	}

	if (!isInElementDec)
	{
	    int pos2 = text.indexOf("<", pos);
	    // In TEXT mode every run between the cursor and the next '<' counts as one text node,
	    // including whitespace and empty runs where pos2 equals pos.
	    if (steps.pointsToContent())
	    {
		if(contentType == NODE_TYPE.TEXT)
		{
		    boolean found = handleContent(startReached(true), contentType, pos, pos2);
		    if (found)
		    {
			go = false;
			return;
		    }
		}
	    }
	    else if(selectOnlyPartOfElement && startReached(false) && !nameTrueValueFalse)
	    {
		// Element value mode: once the matched element's start tag is closed, its value is the
		// text up to the next '<'.
		range = new Pair<Integer, Integer>(pos, pos2);
		go = false;
		return;
	    }
	    pos = pos2;
	    pos++;
	    isInElementDec = true;
	    isInElementName = true;
	}

	if (isInElementName)
	{
	    String first = text.substring(pos, pos + 1);
	    if (first.equals("/"))
	    {
		int pos2 = text.indexOf(">", pos);
		pos = pos2 + 1;
		closeElement(false);
		return;
	    }
	    else if (first.equals("!"))
	    {
		{
		    // The two characters after '!' must be "--"; pos + 1 is passed so that adding their
		    // length puts the comment body start right after them.
		    String commentString = text.substring(pos + 1, pos + 1 + COMMENT_START.length());
		    if (commentString.equals(COMMENT_START))
		    {
			int pos2 = text.indexOf(COMMENT_END, pos) + COMMENT_END.length();
			boolean found = handleContent(startReached(true), NODE_TYPE.COMMENT, pos + 1, pos2);
			if (found)
			{
			    go = false;
			    return;
			}
			isInElementDec = false;
			isInElementName = false;
			pos = pos2;
			return;
		    }
		}
		{
		    String cdataString = text.substring(pos + 1, pos + 1 + CDATA_START.length());
		    if (cdataString.equals(CDATA_START))
		    {
			int pos2 = text.indexOf(CDATA_END, pos) + CDATA_END.length();
			boolean found = handleContent(startReached(true), NODE_TYPE.CDATA, pos, pos2);
			if (found)
			{
			    go = false;
			    return;
			}
			isInElementDec = false;
			isInElementName = false;
			pos = pos2;
			return;
		    }
		}
		{
		    int pos2 = getClosing(pos);
		    if(pos2 != -1)
		    {
			isInElementDec = false;
			isInElementName = false;
			pos = pos2;
			return;
		    }
		}
	    }
	    if (first.equals("?"))
	    {
		int pos2 = nearestDelim(">/ ", pos);
		String piName = text.substring(pos, pos2);
		// The XML declaration is not counted as a PI; it falls through, the '?' name test below
		// keeps it off the element stack, and the attribute branch walks its pseudo-attributes.
		if(!piName.equals("?xml"))
		{
		    int endpos = text.indexOf("?>",pos + piName.length() - 1);
		    boolean found = handleContent(startReached(true), NODE_TYPE.PI, pos, endpos);
		    if(found)
		    {
			go = false;
			return;
		    }
		    isInElementDec = false;
		    isInElementName = false;
		    pos = endpos;
		}
	    }

	    int pos2 = nearestDelim(">/ \t\r\n", pos);
	    String ch = text.substring(pos2, pos2 + 1);

	    currName = text.substring(pos, pos2);
	    if (!currName.startsWith("?"))
	    {
		startNewElement(currName);
		if(selectOnlyPartOfElement && startReached(false) && steps.getContentStep().getFirst() == null)
		{
		    if(nameTrueValueFalse)
		    {
			range = new Pair<Integer, Integer>(pos, pos2);
			go = false;
			return;
		    }
		}
		pos += currName.length();
	    }

	    if (ch.equals(">"))
	    {
		pos2++;
		isInElementDec = false;
		isInElementName = false;
	    }
	    else if (ch.equals("/"))
	    {
		pos2 = text.indexOf(">", pos2);
		pos2++;
		
		closeElement(true);
	    }
	    else if (Character.isWhitespace(ch.charAt(0)))
	    {
		pos2++;
		isInElementName = false;
	    }
	    
	    pos = pos2;
	    return;
	}

	if (isInElementDec)
	{
	    // Skips whitespace between attributes, including tabs and newlines.
	    while (Character.isWhitespace(text.charAt(pos)))
	    {
		pos++;
	    }

	    int delim = nearestDelim("=/>", pos);
	    String ch = text.substring(delim, delim + 1);
	    if (ch.equals("="))
	    {
		int pos2 = text.indexOf("=", pos);
		String attrName = text.substring(pos, pos2);
		// The value is taken between the next two double quotes after '='; the name range ends at
		// '=' and is compared with the prefixed form built in initAttribute.
		int pos3 = text.indexOf("\"", pos2) + 1;
		int pos4 = text.indexOf("\"", pos3);

		// Attributes match only on the element the full path reaches, since startReached(false)
		// requires the depth to be exactly steps.size() - 1.
		if (startReached(false) && attribute != null)
		{
		    if (attrName.equals(attributeNameFull))
		    {
			if(nameTrueValueFalse)
			{
			    range = new Pair<Integer, Integer>(pos, pos2);
			    go = false;
			}
			else
			{
			    range = new Pair<Integer, Integer>(pos3, pos4);
			    go = false;
			}
			return;
		    }
		}

		pos = pos4 + 1;
		return;
	    }
	    else if (ch.equals(">"))
	    {
		pos = delim + 1;
		isInElementDec = false;
		isInElementName = false;
		return;
	    }
	    else if (ch.equals("/"))
	    {

		pos = text.indexOf(">", delim);
		pos++;
		
		closeElement(false);
		return;
	    }

	    return;
	}
    }
    
    /**
     * Returns the index just past the '>' that closes the construct at the cursor, counting nested
     * '<' and '>' pairs and ignoring them inside double-quoted text, or -1 if the text ends first.
     */
    private int getClosing(int pos)
    {
	int currLevel = 0;
	boolean inAttributeText = false;
	while (pos < text.length())
	{
	    char c = text.charAt(pos);
	    if (inAttributeText)
	    {
		if(c == '"')
		    inAttributeText = false;
	    }
	    else if(c == '"')
	    {
		inAttributeText = true;
	    }
	    else if(c == '>')
	    {
		if(currLevel == 0)
		{
		    return pos + 1;
		}
		currLevel--;
	    }
	    else if(c == '<')
	    {
		currLevel++;
	    }
	    pos++;
	}
	return -1;
    }

    /**
     * Raises the depth, bumps that depth's sibling counter only when the name equals the step's
     * name, then pushes -1 for the children; with steps (r,0),(a,1) on <r><a/><a x="1"/></r>, the
     * second a sets levelInts[1] to 1, startReached holds, and startPos becomes 7, its '<'.
     */
    private void startNewElement(String name)
    {
	currLevel++;
	

	String withNamespace = name;
	if (currLevel < steps.size() && (steps.get(currLevel).getFirst().equals(withNamespace)))
	{
	    levelInts.set(currLevel, levelInts.get(currLevel) + 1);
	    if (startReached(false))
	    {
		closeLevel = currLevel;
		startPos = pos - 1;
	    }
	}
	
	levelInts.add(-1);
    }

    /**
     * True only when the depth is steps.size() - 1 for elements, or steps.size() - 2 for content,
     * and every counter from that depth up to the root equals the step's index.
     */
    private boolean startReached(boolean forContent)
    {
	int l = currLevel;
	int expectedSize = 0;
	if(forContent)
	{
	    expectedSize = steps.size() - 2;
	}
	else
	{
	    expectedSize = steps.size() - 1;
	}
	    
	if(expectedSize != currLevel)
	    return false;
	for (int i = l; i >= 0; i--)
	{
	    if (!steps.get(i).getSecond().equals(levelInts.get(i)))
		return false;
	}
	return true;
    }

    /**
     * Drops the closing element's child counter; closing the matched depth ends with range
     * [startPos, pos), and closing the root stops the scan whether or not anything matched.
     */
    private void closeElement(boolean isEmptyElement)
    {
	isInElementDec = false;
	isInElementName = false;
	levelInts.remove(levelInts.size() -1);
	if (closeLevel == currLevel)
	{
	    go = false;
	    if (isEmptyElement)
		pos += 2;
	    range = new Pair<Integer, Integer>(startPos, pos);
	}
	currLevel--;
	if (currLevel == -1)
	{
	    go = false;
	}
    }

    private int nearestDelim(String delims, int pos)
    {
	int min = -1;
	for (int i = 0; i < delims.length(); i++)
	{
	    String ch = delims.substring(i, i + 1);
	    int found = text.indexOf(ch, pos);
	    if (found != -1)
	    {
		if (min == -1)
		{
		    min = found;
		    continue;
		}
		if (found < min)
		{
		    min = found;
		}
	    }
	}
	return min;
    }
}
