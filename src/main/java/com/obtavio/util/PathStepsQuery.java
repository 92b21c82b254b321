/*
 * Finds a node below a base element by walking a list of path steps and, when the node is missing,
 * asks a caller-supplied callback to add children until it exists. ensurePathExists grows the path
 * one step at a time, calling findContent for each prefix and, on a miss, ensureCreated.
 * ensureCreated uses getLastStepIndex to learn the parent and how many matching children are
 * already there. findContent and getLastStepIndex apply the same matching rules, including
 * acceptText's text filtering, so the count used for creation agrees with the index the lookup
 * expects, and excluded children are invisible to both.
 */
package com.obtavio.util;

import com.obtavio.consumer.Global;
import com.obtavio.misc.BooleanModel;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Content;
import org.jdom2.Element;

public class PathStepsQuery
{
	public static Content ensurePathExists(Element baseElement, PathSteps steps, List<Content> excludedContent, IAddContentCallback addContent)
	{
		// first, see if it exists
		// if not, ensure it is created
		// note, this operation can return null, e.g. when there are wrong steps in steps
		// and in this case, we return null

		int stepsCount = steps.size();
		Content lastContentCreated = null;
		for (int i = 0; i < stepsCount; i++)
		{
			// Each prefix (steps 0..i) is rebuilt from scratch, so for a[0]/b[1] the loop first
			// ensures a[0] and then a[0]/b[1].
			PathSteps part = new PathSteps();

			for (int j = 0; j <= i; j++)
			{
				PathSteps.PathStep step = steps.getInst(j);
				part.addStep(step);
			}

			Content childFound = findContent(baseElement, part, excludedContent);
			if (childFound == null)
			{
				ensureCreated(baseElement, part, excludedContent, addContent);
				// Looking up again after creation confirms that the callback placed the node where
				// the steps point; if it did not, the null ends the loop and becomes the result.
				childFound = findContent(baseElement, part, excludedContent);
			}

			lastContentCreated = childFound;
			if (childFound == null)
			{
				break;
			}
		}

		return lastContentCreated;
	}

	/**
	 * Returns the node named by the last step, or null. A parent step moves up one element. A
	 * named step scans the current element's children in document order and counts only the
	 * matching ones, and the step's index picks the n-th match counting from 0. When a middle step
	 * finds no match, current stays where it was and the next step is applied to it.
	 */
	private static Content findContent(Content baseElement, PathSteps steps, List<Content> excluded)
	{
		Content current = baseElement;
		Set<Content> excludedSet = new HashSet<Content>(); // exclude from this search
		excludedSet.addAll(excluded);

		for (int i = 0; i < steps.size(); i++)
		{
			PathSteps.PathStep step = steps.getInst(i);
			String stepStr = step.name;
			boolean lastStep = i == steps.size() - 1;

			// A parent step in last position returns the parent itself, which is null above the
			// root.
			if (PathSteps.isParentStep(stepStr))
			{
				if (current instanceof Element)
				{
					current = ((Element) current).getParentElement();
				}

				if (lastStep)
				{
					return current;
				}

				if (current == null)
				{
					return null;
				}

				continue;
			}

			if (current instanceof Element)
			{
				// The step name picks the matching mode: a null type or PI matches children by
				// qualified name, while any other type matches by node type alone, so every
				// non-blank text child counts for a text step.
				NODE_TYPE nodeType = Global.appSpecific.getNodeTypeFromStringAll(stepStr);
				Element element = (Element) current;
				// Starts at -1 so that the first match is index 0.
				int countNameEquals = -1;
				List<Content> content = element.getContent();
				boolean findText = nodeType == NODE_TYPE.TEXT;
				BooleanModel acceptingText = new BooleanModel();

				for (Content child : content)
				{
					if (excludedSet.contains(child))
					{
						continue;
					}

					String name = XmlUtilsCommon.getNameWithNamespace(child);

					if (nodeType == null || nodeType == NODE_TYPE.PI)
					{
						acceptingText.setTrue(); // we don't want old text positions to be included when dealing with this query op
						if (EqualsUtil.isEqual(name, stepStr) == false)
						{
							continue;
						}

						countNameEquals++;
						if (step.index == countNameEquals)
						{
							if (lastStep)
							{
								return child;
							}
							else
							{
								current = child;
								break;
							}
						}
					}

					// Name-matched steps end here whether or not the index was reached, so the
					// code below only handles typed steps.
					if (nodeType == null || nodeType == NODE_TYPE.PI)
					{
						continue;
					}

					NODE_TYPE childNodeType = Global.appSpecific.getNodeTypeFromStringAll(name);

					boolean accept = acceptText(findText, childNodeType, acceptingText, child);
					if (accept == false)
					{
						continue;
					}

					if (nodeType != childNodeType)
					{
						continue;
					}

					countNameEquals++;
					if (step.index == countNameEquals)
					{
						if (lastStep)
						{
							return child;
						}
						else
						{
							current = child;
							break;
						}
					}
				}
			}
		}

		return null;
	}

	// the purpose of this method is, to ensure the last step is created
	// it walks the steps like findContent and, when the last step is not found,
	// returns its parent element and the index of the last matching child
	private static Pair<Element, Integer> getLastStepIndex(Content baseElement, PathSteps steps, List<Content> excluded)
	{
		Content current = baseElement;
		Set<Content> excludedSet = new HashSet<Content>(); // exclude from this search
		excludedSet.addAll(excluded);

		for (int i = 0; i < steps.size(); i++)
		{
			PathSteps.PathStep step = steps.getInst(i);
			String stepStr = step.name;
			boolean lastStep = i == steps.size() - 1;

			if (PathSteps.isParentStep(stepStr))
			{
				if (current instanceof Element)
				{
					current = ((Element) current).getParentElement();
				}

				if (lastStep)
				{
					// A trailing parent step returns the parent with -1, and ensureCreated ignores
					// that case.
					return Pair.get((Element) current, -1);
				}

				if (current == null)
				{
					return null;
				}

				continue;
			}

			if (current instanceof Element)
			{
				NODE_TYPE nodeType = Global.appSpecific.getNodeTypeFromStringAll(stepStr);
				Element element = (Element) current;
				// If the last step has k matching children, this ends at k-1 and is returned as
				// the highest existing index; -1 means there are none.
				int countNameEquals = -1;
				List<Content> content = element.getContent();
				boolean stepWasFound = false;
				boolean findText = nodeType == NODE_TYPE.TEXT;
				BooleanModel acceptingText = new BooleanModel();

				for (Content child : content)
				{
					if (excludedSet.contains(child))
					{
						continue;
					}

					String name = XmlUtilsCommon.getNameWithNamespace(child);
					if (nodeType == null || nodeType == NODE_TYPE.PI)
					{
						acceptingText.setTrue(); // we don't want old text positions to be included when dealing with this query op
						if (EqualsUtil.isEqual(name, stepStr) == false)
						{
							continue;
						}

						countNameEquals++;
						if (step.index == countNameEquals)
						{
							current = child;
							stepWasFound = true;
							break;
						}
					}

					if (nodeType == null || nodeType == NODE_TYPE.PI)
					{
						continue;
					}

					NODE_TYPE childNodeType = Global.appSpecific.getNodeTypeFromStringAll(name);
					boolean accept = acceptText(findText, childNodeType, acceptingText, child);
					if (accept == false)
					{
						continue;
					}

					if (nodeType != childNodeType)
					{
						continue;
					}

					countNameEquals++;
					if (step.index == countNameEquals)
					{
						current = child;
						stepWasFound = true;
						break;
					}
				}

				// Only a miss on the last step yields a result; if the last step is found,
				// execution falls through to null and nothing is created.
				if (lastStep)
				{
					if (stepWasFound == false)
					{
						return Pair.get(element, countNameEquals);
					}
				}
			}
		}

		return null;
	}

	/**
	 * For non-text steps every child passes. For a text step, any non-text child is rejected and
	 * switches acceptingText on. A text child counts only while acceptingText does not report no,
	 * and only if its value has non-whitespace characters, so whitespace between elements never
	 * shifts the index.
	 */
	private static boolean acceptText(boolean findText, NODE_TYPE childNodeType, BooleanModel acceptingText, Content child)
	{
		if (findText == false)
		{
			return true;
		}

		if (childNodeType == null)
		{
			acceptingText.setTrue();
			return false;
		}

		if (childNodeType.isText())
		{
			if (acceptingText.isNo())
			{
				return false;
			}

			String value = child.getValue();
			if (value == null)
			{
				return false;
			}
			else if (value.trim().isEmpty())
			{
				return false;
			}

			return true;
		}
		else
		{
			acceptingText.setTrue();
			return false;
		}
	}

	/**
	 * Example: for step item[2] where getLastStepIndex gives 0 (one item exists), the loop runs
	 * for i = 0 and 1 and adds two items, which become indices 1 and 2; given -1 it adds three.
	 */
	private static void ensureCreated(Content baseElement, PathSteps steps, List<Content> excluded, IAddContentCallback addContent)
	{
		// we need to add content using same logic as the query that found no match but led us here
		Pair<Element, Integer> lastStep = getLastStepIndex(baseElement, steps, excluded);
		if (lastStep == null)
		{
			return;
		}

		PathSteps.PathStep expectedLastStep = steps.getLastStepInst();
		String stepName = expectedLastStep.name;
		int indexRequested = expectedLastStep.index;

		Element parent = lastStep.getFirst();
		int indexExisting = lastStep.getSecond();

		if (PathSteps.isParentStep(stepName))
		{
			return;
		}

		// The callback gets the type stored on the step object, not the type derived from the step
		// name during lookup.
		NODE_TYPE nodeType = expectedLastStep.nodeType;

		for (int i = indexExisting; i < indexRequested; i++)
		{
			addContent.addContent(parent, stepName, null, nodeType);
		}
	}

	/**
	 * ensureCreated always passes a null value and ignores the returned content.
	 */
	public interface IAddContentCallback
	{
		Content addContent(Element parent, String newName, String newValue, NODE_TYPE nodeType);
	}
}
