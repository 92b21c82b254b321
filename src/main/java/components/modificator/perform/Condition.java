/*
 * Base type for tests on a single tree node. Each subclass decides matches for one node and names
 * its ConditionType. The static matches helper applies a ValueMatchMode to compare a found string
 * against a pattern, and the value-checking subclasses rely on it.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import xml.LogHandler;

public abstract class Condition
{

	/**
	 * The static helper below compares against ValueMatchMode, not against these integers.
	 */
	public static int MATCH_MODE_IS				= 0;
	public static int MATCH_MODE_IS_NOT			= 1;
	public static int MATCH_MODE_CONTAINS		= 2;
	public static int MATCH_MODE_CONTAINS_NOT	= 3;
	public static int MATCH_MODE_REGEX			= 4;
	
	public static String MATCH_IS				=LCommon.get("EQUAL");
	public static String MATCH_IS_NOT			=LCommon.get("NOT_EQUAL");
	public static String MATCH_CONTAINS		=LCommon.get("CONTAINS");
	public static String MATCH_CONTAINS_NOT	=LCommon.get("NOT_CONTAINS");
	public static String MATCH_REGEX			=LCommon.get("REGEX");
	
	
	public boolean activated=false;
	
	public abstract boolean	matches(ITreeAccess om,INode treeNode);
	
	public abstract ModificatorConstants.ConditionType type();

	
	
	/**
	 * Example: CONTAINS with pattern "ab" and value "xabc" is true. REGEX needs the whole value to
	 * match, so "ab" against "xabc" is false. A null value throws.
	 */
	public static boolean	matches(ModificatorConstants.ValueMatchMode mode,String pattern,String value)
	{
		if (mode==ModificatorConstants.ValueMatchMode.IS)					return value.equals(pattern);
		if (mode==ModificatorConstants.ValueMatchMode.IS_NOT)				return !value.equals(pattern);
		if (mode==ModificatorConstants.ValueMatchMode.CONTAINS)			return value.contains(pattern);
		if (mode==ModificatorConstants.ValueMatchMode.CONTAINS_NOT)		return !value.contains(pattern);
		if (mode==ModificatorConstants.ValueMatchMode.REGEX)				return value.matches(pattern);
		
		LogHandler.error("Invalid mode: "+mode,new Exception("Invalid mode: "+mode));
		return false;
	}
}
