/*
 * Models a path into an XML tree as an ordered list of steps, each holding a name, a stored index
 * and an optional node type, plus an optional attribute name kept outside the list. Paths are
 * built from a bracketed string array, from a persisted slash-separated string, or by copying
 * another path, and are then edited in place by the append, remove, reverse and index methods. The
 * render methods turn the same list into display, XPath-like, debug and persisted strings. They
 * differ in whether indices are shown, shifted by one or omitted, and in whether content steps and
 * the attribute appear. Equality, hashing and the prefix checks compare steps by name, index and
 * node type.
 */
package com.obtavio.misc;

import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import xml.LogHandler;

public class PathSteps
{
    /**
     * Steps in order from the outermost element down; the last step may be a content step such as
     * "#text()" whose node type marks it as content.
     */
    private List<PathStep> steps = new ArrayList<>();
    
    /**
     * Kept apart from the steps; null means the path ends at an element or content, otherwise the
     * full string renderings append it after "@".
     */
    private String attrName = null;

    /**
     * Substituted when a step's index is null, so such a step renders as [1] in the one-based
     * forms.
     */
    private static final int INDEX_BASE_VALUE = 0;
    private static final String CONTENT_SPECIAL_START    = "#";
    private static final String CONTENT_SPECIAL_COLUMNS  = "()";
    private static final String STEP_PARENT = "..";
    private static final String ATTRIBUTE_START = "@";

    // Basic stuff
    // ----------------
    public PathSteps()
    {
    }
    
    public PathSteps(PathSteps other)
    {
        // initFromPath re-adds each step through addStep, which creates new PathStep objects, so
        // later edits to this copy's steps leave the source untouched.
        initFromPath(other);
    }
    
    /* Each step may carry its index in brackets, e.g. foo[1]; the index is taken as is. */
    public PathSteps(String[] steps)
    {
        // The bracket number is stored unchanged, unlike the persisted-string constructor, so
        // "foo[1]" gives name "foo" and stored index 1, which getPathStringWithIndices renders as
        // foo[2]; a missing "]" or a non-numeric index throws.
        for (int i = 0; i < steps.length; ++i)
        {
            if (steps[i].indexOf("[") == -1)
                addStep(steps[i], 0);
            else
            {
                int pos = steps[i].indexOf("[");
                String indexStr = steps[i].substring(pos + 1, steps[i].indexOf("]"));
                int indexParsed = Integer.parseInt(indexStr);
                addStep(steps[i].substring(0, pos), indexParsed);
            }
        }
    }

    // Basic stuff (but not derived classes)
    // --------------------------------------------------
    protected void initFromPath(PathSteps other)
    {
        // Copies each step's node type as well as its name and index; steps already in this path
        // are kept, so it appends to them rather than replacing them.
        for (PathStep step : other.steps)
            addStep(step.name, step.index, step.nodeType);
        attrName = other.attrName;
    }
    
    public PathSteps getClone()
    {
        return new PathSteps(this);
    }

    public PathSteps getCloneContentAsStep(NODE_TYPE nodeType)
    {
        // Retypes only the copy's last step, so the receiver keeps its own node type; on an empty
        // path the copy is returned unchanged.
        PathSteps cloned = getClone();

        PathStep last = cloned.getLastStepInst();
        if (last != null)
            last.nodeType = nodeType;
        
        return cloned;
    }
    
    // String representation of PathSteps
    // ---------------------------------------------------
    
    public String getPathStringWithIndices() // Most natural
    {
        return getPathStringWithIndicesInternal(false, false, false);
    }
    
    public String getPathStringWithIndicesIgnoreFirst()  // An index of 1 is omitted
    {
        return getPathStringWithIndicesInternal(false, true, false);
    }
    
    public String getPathStringWithIndicesAndContentIgnoreFirst()  // Also includes content steps
    {
        return getPathStringWithIndicesInternal(false, true, true);
    }
    
    public String getPathStringWithIndicesActual()   // Use stored index, one before the logical index
    {
        return getPathStringWithIndicesInternal(true, false, false);
    }

    /**
     * Trace for steps a (index 0), b (index 2) and a content step: the default gives "a[1]/b[3]",
     * ignoreFirst gives "a/b[3]", actualIndex gives "a[0]/b[2]", and only addContentStep keeps the
     * content step. The attribute name is never included here.
     */
    private String getPathStringWithIndicesInternal(boolean actualIndex, boolean ignoreFirst, boolean addContentStep)
    {
        StringBuilder sb = new StringBuilder();

        int size = size(); // PathSteps contains a trailing #text() if the content matters.
        boolean first = true;
        
        for (int i = 0; i < size; ++i)
        {
            PathStep step = getInst(i);
            
            // Only steps whose node type reports itself as a content step are dropped; steps with
            // no node type are always rendered.
            if ( (step.nodeType != null)
              && (!addContentStep)
              && (step.nodeType.isContentStep()) )
            {
                continue;
            }
            
            Integer index = step.index;
            if (index == null)
                index = INDEX_BASE_VALUE;
            
            // Stored indices are zero-based, so the displayed one-based value is one higher unless
            // the stored value is requested.
            if (!actualIndex)
                index = index + 1;
            
            boolean addIndex = true;
            if ( ignoreFirst &&
                 (index == 1) )
            {
                addIndex = false;
            }
            
            // A flag, not i, decides the separator, because a skipped leading content step would
            // otherwise cause a leading "/".
            if (!first)
                sb.append("/");
            first = false;
            
            sb.append(step.name);
            if (addIndex)
                sb.append("[" + index + "]");
        }
        
        return sb.toString();
    }
    
    public String getPathStringWithIndicesFull() // Attribute name is appended with @
    {
        String text = getPathStringWithIndices();
        if (attrName != null)
            text += ATTRIBUTE_START + attrName;
        return text;
    }
    
    public String getPathStringWithoutIndices()
    {
        // Includes every step, content steps too, by name only and without the attribute; e.g.
        // a[0]/b[2] followed by a content step gives "a/b/" plus the content step's stored name.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); ++i)
        {
            Pair<String, Integer> step = get(i);
            sb.append(step.getFirst());
            if (i != size() - 1)
                sb.append("/");
        }
        return sb.toString();
    }
    
    public String getPathStringWithoutIndicesFull()
    {
        String text = getPathStringWithoutIndices();
        if (attrName != null)
            text += ATTRIBUTE_START + attrName;
        return text;
    }
    
    // Misc
    // ------------------------------------------------------------
    public boolean pointsToContent()
    {
        // Any node type other than null and ELEMENT counts as content, a wider test than the
        // isContentStep check used when rendering.
        PathStep last = getLastStepInst();
        if (last == null)
            return false;
        
        NODE_TYPE nodeType = last.nodeType;
        return isContentType(nodeType);
    }

    public void removeFront()
    {
        // Both removals do nothing on an empty path, whereas pop throws.
        if (steps.isEmpty())
            return;

        steps.remove(0);
    }
    
    public void removeEnd()
    {
        if (steps.isEmpty())
            return;

        steps.remove(steps.size() - 1);
    }
    
    public boolean isDescendant(PathSteps descendant)
    {
        // True when this path is a prefix of the argument, including when both are the same length
        // and equal; steps compare by name, index and node type, and attribute names are ignored.
        // isDeeper is the strict form.
        if (descendant.size() < steps.size())
            return false;
        
        int i = 0;
        for (PathStep step : steps)
        {
            if (!step.equals(descendant.getInst(i)))
                return false;
            ++i;
        }

        return true;
    }
    
    public void removeStepsAtFront(int count) 
    {
        // Stops early once the path is empty, so a count larger than the size clears it; zero or a
        // negative count does nothing.
        for (int i = 0; i < count; ++i)
        {
            if (steps.isEmpty())
                return;
            
            steps.remove(0);
        }
    }

    public PathSteps(String persistedString)
    {
        if ( (persistedString == null) ||
             (persistedString.length() == 0) )
        {
            return;
        }
        
        try
        {
            String[] splitted = persistedString.split("/");
            for (String stepStr : splitted)
            {
                // Tested before the attribute and bracket checks, so names starting with "#" are
                // never searched for indices.
                if (isContentSpecial(stepStr))
                {
                    NODE_TYPE nodeType = TypeUtils.getNodeTypeFromString(stepStr);
                    addStep(stepStr, 0, nodeType); // Steps could be "#text()", "#cdata()"
                }
                else if (stepStr.startsWith(ATTRIBUTE_START))  // "@"
                    attrName = stepStr.substring(1);           // Remove "@"
                else
                {
                    int index = stepStr.indexOf("[");
                    if (index != -1)
                    {
                        int index2 = stepStr.indexOf("]", index);
                        String number = stepStr.substring(index + 1, index2);
                        // Persisted indices are one-based, so "item[3]" is stored as 2; this
                        // matches what persistWithIndices writes.
                        int indexNumber = Integer.parseInt(number) - 1;
                        addStep(stepStr.substring(0, index), indexNumber);
                    }
                    else
                    {
                        addStep(stepStr, 0);
                    }
                }
            }
        }
        catch (Exception e) // Bad thing in path string --> clear all
        {
            // Only the steps are cleared; an attribute name parsed before the failing step stays
            // set.
            steps.clear();
        }
    }

    // Static
    // ---------
    public static boolean isContentSpecial(String name)
    {
        // Any name starting with "#" is treated as content, whatever follows.
        return (name.startsWith(CONTENT_SPECIAL_START));
    }

    // Manipulation
    // -------------------------
    public void appendToEndIfLonger(PathSteps second)
    {
        // Appends only the steps of second beyond this path's length, by name with index 0 and no
        // node type; e.g. a/b with x/y/z gives a/b/z.
        for (int i = size(); i < second.size(); ++i)
            addStep(second.get(i).getFirst(), 0);
    }
    
    public void appendToEnd(PathSteps second)
    {
        // Copies names only; indices reset to 0 and node types are dropped.
        for (int i = 0; i < second.size(); ++i)
            addStep(second.get(i).getFirst(), 0);
    }
    
    public void addToFront(String text, int index)
    {
        // Inserts at position 0 with no node type, shifting every existing step back by one.
        steps.add(0, get(text, index));
    }
    
    public void addStep(PathStep step)
    {
        // Copies the fields into a new PathStep so the caller's instance is not shared with this
        // list.
        steps.add(get(step.name, step.index, step.nodeType));
    }

    public void addStep(String text, Integer index)
    {
        steps.add(get(text, index));
    }
    
    public void addStep(String text, Integer index, NODE_TYPE nodeType)
    {
        steps.add(get(text, index, nodeType));
    }
    
    public void pop()
    {
        // Throws IndexOutOfBoundsException on an empty path.
        steps.remove(steps.size() - 1);
    }
    
    public void reverse()
    {
        // Builds a fresh list holding the same PathStep objects in reverse order.
        List<PathStep> newSteps = new ArrayList<>();
        for (int i = steps.size() - 1; i >= 0; --i)
            newSteps.add(steps.get(i));
        
        steps = newSteps;
    }
    
    public void clearIndices()
    {
        // Sets 0 rather than null, so each step then renders as [1] in the one-based forms.
        for (PathStep step : steps)
            step.index = 0;
    }
    
    public Pair<String, Integer> get(int index)
    {
        // Drops the node type; getInst returns the whole step. Throws for a position outside the
        // list.
        PathStep inst = getInst(index);
        return Pair.get(inst.name, inst.index);
    }
    
    public PathStep getInst(int index)
    {
        return steps.get(index);
    }

    public int size()
    {
        return steps.size();
    }
    
    public boolean isEmpty()
    {
        return (steps.size() == 0);
    }

    public boolean equalsIgnoreIndices(PathSteps other)
    {
        // Compares step names only, ignoring indices, node types and attribute names.
        if (steps.size() != other.size())
            return false;
        
        for (int i = 0; i < steps.size(); ++i)
        {
            if (EqualsUtil.isDifferent(steps.get(i).name, other.getInst(i).name))
                return false;
        }
        return true;
    }
    
    public static String toStringList(List<PathSteps> list)
    {
        // Debug listing: a header with the count, one toString line per path, an extra blank line
        // when the list is empty, and a footer.
        StringBuilder sb = new StringBuilder();
        sb.append("<=================================== List " + list.size() + " x\n");
        for (PathSteps step : list)
            sb.append(step.toString() + "\n");
        if (list.isEmpty())
            sb.append("\n");
        sb.append("<===========================================>\n");
        return sb.toString();
    }
    
    /**
     * One mutable step; its public fields are edited in place by setIndex, clearIndices,
     * makeParentSteps and setContentStepName, and all three fields take part in equals and
     * hashCode.
     */
    public static class PathStep
    {
        public String name = null;
        public Integer index = null;
        
        public NODE_TYPE nodeType = null;
        
        public PathStep(String name, Integer index, NODE_TYPE nodeType)
        {
            this.name = name;
            this.index = index;
            
            this.nodeType = nodeType;
        }

        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            
            builder.append("Step ['");
            builder.append(name);
            builder.append("', index=");
            builder.append(index);
            if (nodeType != null)
            {
                builder.append(", ");
                builder.append(nodeType);
            }
            
            builder.append("]");

            return builder.toString();
        }

        public int hashCode() 
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((index == null) ? 0 : index.hashCode());
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((nodeType == null) ? 0 : nodeType.hashCode());
            return result;
        }

        public boolean equals(Object obj) 
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PathStep other = (PathStep) obj;
            if (index == null) {
                if (other.index != null)
                    return false;
            } else if (!index.equals(other.index))
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            // Node types are compared by identity.
            if (nodeType != other.nodeType)
                return false;
            return true;
        }
    }

    public String toString()
    {
        // Debug form using raw stored indices joined by " -> ", e.g. "a[0] -> b[2]"; a null name
        // shows as "~".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); ++i)
        {
            PathStep step = steps.get(i);
            
            if (sb.length() > 0)
                sb.append(" -> ");
            addStep(sb, step);
        }
        return sb.toString();
    }

    // What about content
    // -----------------------------
    /**
     * XPath-like path without indices; content steps are shown as name().
     */
    public String getXPathStringWithoutIndices()
    {
        // Example: steps a, b and "#text" give "a/b/text()"; a null name adds nothing and an empty
        // name shows as two quote marks. Indices and the attribute are left out.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); ++i)
        {
            PathStep step = steps.get(i);
            
            if (sb.length() > 0)
                sb.append("/");
            
            if (step.name == null)
                sb.append("");
            else if (step.name.isEmpty())
                sb.append("\"\"");
            else
                sb.append(transformStep(step.name));
        }
        return sb.toString();
    }
    
    public String getXPathStringWithoutIndicesFull()
    {
        // Returns the same text as getXPathStringWithoutIndices.
        String path = getXPathStringWithoutIndices();
        return path;
    }

    public String getXPathStringWithIndicesFull()
    {
        // Returns the same text as getXPathStringWithIndices.
        String path = getXPathStringWithIndices();
        return path;
    }

    public String getContentStepVisual()
    {
        // Uses the last step's name whether or not that step is a content step.
        String name = getContentName();
        String contentName = transformStep(name);
        return contentName;
    }
    
    private String transformStep(String stepStr)
    {
        // Example: "#text" becomes "text()"; names without a leading "#" are returned unchanged.
        boolean isSpecial = stepStr.startsWith(CONTENT_SPECIAL_START);
        if (!isSpecial)
            return stepStr;
        
        String textAdapted = stepStr.substring(1);
        StringBuilder sb = new StringBuilder();
        sb.append(textAdapted);
        sb.append(CONTENT_SPECIAL_COLUMNS);

        return sb.toString();
    }
    
    /**
     * XPath-like path with one-based indices; content steps are shown as name().
     */
    public String getXPathStringWithIndices()
    {
        // Example: a with index 0 and b with index 2 give "a[1]/b[3]"; content steps are included
        // and the attribute is not.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); ++i)
        {
            PathStep step = steps.get(i);
            
            if (sb.length() > 0)
                sb.append("/");

            addStepUser(sb, step);
        }
        return sb.toString();
    }

    private void addStepUser(StringBuilder sb, PathStep step)
    {
        if (step.name == null)
            sb.append("");
        else if (step.name.isEmpty())
            sb.append("\"\"");
        else
            sb.append(transformStep(step.name));
        
        sb.append("[");
        // A null index leaves empty brackets, e.g. "a[]", rather than falling back to
        // INDEX_BASE_VALUE.
        if (step.index != null)
            sb.append(step.index + 1);
        sb.append("]");
    }

    /**
     * Debug rendering used by toString: raw stored index, "~" for a null name and "null" inside
     * the brackets for a null index.
     */
    private void addStep(StringBuilder sb, PathStep step)
    {
        if (step.name == null)
            sb.append("~");
        else if (step.name.isEmpty())
            sb.append("\"\"");
        else
            sb.append(step.name);
        
        sb.append("[");
        sb.append(step.index);
        sb.append("]");
    }
    
    public String persist()
    {
        // Names only, with no indices and no attribute, so parsing the result back gives index 0
        // for every step.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); ++i)
        {
            if (i != 0)
                sb.append("/");
            sb.append(steps.get(i).name);
        }
        return sb.toString();
    }
    
    public String persistWithIndices()
    {
        // One-based indices without content steps or attribute; the persisted-string constructor
        // subtracts one, so "a[2]" reads back as stored index 1.
        String path = getPathStringWithIndices();

        return path;
    }

    
    // Content step related
    //----------------------------------------
    public Pair<String, Integer> getContentStep()
    {
        // Returns a pair of nulls, never null itself, when the path is empty or its last step is
        // not a content step.
        PathStep last = getLastStepInst();
        if (last == null)
            return Pair.get(null, null);
        
        if ( (last.nodeType != null) &&
             (last.nodeType.isContentStep()) )
        {
            return Pair.get(last.name, last.index);
        }
        return Pair.get(null, null);
    }
    
    public String getContentName()
    {
        // The last step's name regardless of its node type; null only for an empty path or a null
        // name.
        PathStep last = getLastStepInst();
        if (last == null)
            return null;

        return last.name;
    }
    
    public void setContentStepName(String name)
    {
        // If the last step has any node type, even ELEMENT, it is renamed in place; otherwise,
        // including on an empty path, a new step is appended with a null index and the type
        // TypeUtils derives from the name, so untyped a/b with "#text" becomes a/b/#text.
        PathStep last = getLastStepInst();

        boolean addContentStep = false;
        
        if (last == null)
            addContentStep = true;

        if (last != null)
        {
            if (last.nodeType != null)
            {
                last.name = name;
                return;
            }
            addContentStep = true;
        }
        
        if (addContentStep)
        {
            NODE_TYPE nodeType = TypeUtils.getNodeTypeFromString(name);
            addStep(name, null, nodeType);
        }
    }
    
    public void setIndex(int stepIndex, int index)
    {
        // Writes the stored, zero-based value directly, so setIndex(0, 2) makes the first step
        // render as [3]; throws for a step position outside the list.
        getInst(stepIndex).index = index;
    }

    // Attr
    // --------------------------
    public String getAttrName()
    {
        return attrName;
    }
    
    public void setAttrName(String attrName)
    {
        this.attrName = attrName;
    }

    
    // Simple implementation
    // --------------------------------------------
    public boolean isDeeper(PathSteps other)
    {
        // True only when this path is a strict prefix of other, i.e. other has at least one more
        // step.
        if (other.size() <= steps.size())
            return false;
        
        for (int i = 0; i < steps.size(); ++i)
            if (!steps.get(i).equals(other.getInst(i)))
                return false;
        
        return true;
    }

    public String getLastStepName()
    {
        // Throws on an empty path, whereas getLastStep and getLastStepInst return null.
        return steps.get(steps.size() - 1).name;
    }
    
    public Pair<String, Integer> getLastStep()
    {
        if (steps.isEmpty())
            return null;
        
        PathStep step = getLastStepInst();
        return Pair.get(step.name, step.index);
    }
    
    public PathStep getLastStepInst()
    {
        if (steps.isEmpty())
            return null;
        
        return steps.get(steps.size() - 1);
    }

    public boolean isParentStep()
    {
        // True when any step, not only the first, is named "..".
        for (PathStep step : steps)
        {
            String stepStr = step.name;
            if (isParentStep(stepStr))
                return true;
        }
        return false;
    }
    
    public static boolean isParentStep(String stepStr)
    {
        return STEP_PARENT.equals(stepStr);
    }
    
    public void makeParentSteps()
    {
        // Replaces every step with ".." at index 0, keeping each node type, so the path climbs as
        // many levels as it has steps.
        for (PathStep step : steps)
        {
            step.name = STEP_PARENT;
            step.index = 0;
        }
    }

    // Equality
    // -----------------------------------------------------
    public int hashCode() 
    {
        // Built from the steps list and the attribute name, matching equals; because steps are
        // mutable, a path's hash changes when its steps are edited.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
        result = prime * result + ((steps == null) ? 0 : steps.hashCode());
        return result;
    }

    public boolean equals(Object obj) 
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Equal paths have the same attribute name and the same steps in order, each matched by
        // name, index and node type.
        PathSteps other = (PathSteps) obj;
        if (attrName == null) {
            if (other.attrName != null)
                return false;
        } else if (!attrName.equals(other.attrName))
            return false;
        if (steps == null) {
            if (other.steps != null)
                return false;
        } else if (!steps.equals(other.steps))
            return false;
        return true;
    }

    // Private
    // -----------
    private static PathStep get(String name, Integer index)
    {
        // Creates a step with no node type and no warning, even for a name starting with "#".
        return new PathStep(name, index, null);
    }
    
    private static PathStep get(String name, Integer index, NODE_TYPE nodeType)
    {
        // Only warns; the untyped content step is still created and will not count as content for
        // pointsToContent or for rendering.
        if ( (name != null) &&
             (name.startsWith(CONTENT_SPECIAL_START)) &&
             (nodeType == null) )
            // Should normally not happen, a content step must have a node type.
            LogHandler.warn("Step without type: " + name + ", index=" + index);
        
        return new PathStep(name, index, nodeType);
    }
    
    private static boolean isContentType(NODE_TYPE nodeType)
    {
        // Every non-null type except ELEMENT counts as content.
        if ( (nodeType == null) ||
             (nodeType == NODE_TYPE.ELEMENT) )
        {
            return false;
        }
        return true;
    }

}
