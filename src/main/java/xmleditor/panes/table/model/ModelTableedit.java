package xmleditor.panes.table.model;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.factory.PathStepsCache;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.misc.HashtableExt;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.panes.table.editing.ModelTableDeleteValue;
import xmleditor.panes.table.editing.ModelTableSetValue;
import xmleditor.panes.table.editing.TableEditConfig;
import xmleditor.panes.table.state.TableState;
import xmleditor.tableedit.ColumnConfiguration;
import xmleditor.tableedit.ColumnConstants;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlChildrenUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlQueryUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Holds one table's rows (displayTreeNodes) and columns (columnsActivated), both derived from the
 * table state's tree node and pattern.
 */
public class ModelTableedit implements ITableValuesProvider
{

	private ObjectMaster om = null;
	
	// information about the treeNode of the tableedit table and its pattern
	private TableState tableState = new TableState();

	// structure which defines for each column displayed the column values and from where to get them (deactivated columns will not be collected)
	private List<ColumnDefinition> columnsActivated = new ArrayList<ColumnDefinition>();
	
	// collected display treeNodes
	private ObservableList<FileTreeNode> displayTreeNodes = FXCollections.observableArrayList();

	// ---------------------------------------------------------------------------------------

	public ModelTableedit(ObjectMaster om) {
		super();
		this.om = om;
	}


	/*
	 * - sets the given pattern; without a pattern the default columns are created for childName (if given)
	 * 
	 * - without a pattern displayTreeNodes is reset to empty, otherwise it is refilled
	 */
	public void setPattern(PatternFlexible pattern, String childName)
	{		                               
		tableState.setPattern(pattern);
		if (pattern == null)
		{
			// A child name means default columns should be built from the table node's children.
			boolean applyDefault = childName != null;

			boolean reset = false;

			// if we don't have a treeNode, or non wanted to apply the defaults, then 
			// we have to reset columnsActivated (the user couldn't have selected some otherwise)
			if (!tableState.hasTableTreeNode()){ reset = true; }
			if (!applyDefault) { reset = true; }
			if (reset)
			{
				columnsActivated.clear();
			}
			// Without a pattern the rows always start empty; initDefaultColumns refills them only
			// if it manages to set a default pattern.
			displayTreeNodes.clear();
			if (applyDefault)
			{
				initDefaultColumns(childName);	
			}
		}
		else
		{
			initPatternColumns();
			updateDisplayNodes();
		}
	}


	/*
	 * - sets the tableTreeNode
	 * 
	 * - a treeNode of single type is not used: pattern, tableTreeNode and columnsActivated are reset instead
	 */
	public void setTableTreeNode(FileTreeNode rootTreeNode)
	{
		// Single nodes (comments, text and the like) cannot hold a pattern, so the whole state is
		// cleared and the node is dropped.
		if (rootTreeNode != null && XmlTypeUtils.isSingleTreeNode(rootTreeNode))
		{
			// currently we can't handle single nodes like comments, text, etc with the current implementation rules (e.g. pattern)
			tableState.setPattern(null);
			tableState.setTableTreeNode(null);
			columnsActivated.clear();
			return;
		}

		// Only the node is stored; rows and columns are refreshed by a later setPattern or
		// updateDisplayNodes.
		tableState.setTableTreeNode(rootTreeNode);
	}

	// -----------------------------------------------------------
	
	/*
	 * - sets a default pattern including columnsConfigurations
	 */
	private void initDefaultColumns(String defaultChildName)
	{

		FileTreeNode treeNode = tableState.getTableTreeNode();
		if (treeNode == null){ return; }
		
		// contains all treeNodes in a single list of valid unique children, each with its count appended
		List<Pair<FileTreeNode,Integer>> childrenWithCounts = XmlQueryUtils.getChildrenWithCountsSorted(treeNode, om);

		// The list is sorted by count, so the first entry has the highest count; among the
		// following ties an entry with element children is preferred, and the scan stops at the
		// first lower count.
		int maxCount = -1;
		Pair<FileTreeNode,Integer> bestOne = null;
		for (Pair<FileTreeNode,Integer> child : childrenWithCounts)
		{
			if (maxCount == -1)
			{
				maxCount = child.getSecond();
				bestOne = child;
				continue;
			}

			if (child.getSecond() < maxCount) { break;  }
			// Once the current choice has element children, later ties cannot replace it.
			if (XmlChildrenUtils.hasElementChildren(bestOne.getFirst())) { break;  }
			if (XmlChildrenUtils.hasElementChildren(child.getFirst()))
			{
				bestOne = child;
				break;
			}
		}

		if (defaultChildName != null)
		{
			// The requested child name is tried first; if no such child exists the best-counted
			// child, or the attributes alone, are used instead.
			boolean done = setDefaultPattern(treeNode, defaultChildName,true);
			if (done){ return; }

			if (childrenWithCounts.size() > 0)
			{
				String nodeName = XmlNameUtils.getNodeName(bestOne.getFirst().getNode());
				setDefaultPattern(treeNode, nodeName,true); 
			}
			else
			{
				setDefaultPattern(treeNode, null,false);
			}
		}
		else
		{

			// if there are valid children, we use the one with the most duplicates - or the first one
			if (childrenWithCounts.size() > 0)
			{
				setDefaultPattern(treeNode, XmlNameUtils.getNodeName(bestOne.getFirst().getNode()),true);
			}
			else  // just add the attributes available
			{
				setDefaultPattern(treeNode, null,false);
			}
		}
	}
	
	
	/*
	 * - creates and updates the displayTreeNodes
	 */
	public void updateDisplayNodes()
	{
		FileTreeNode treeNode = tableState.getTableTreeNode();
		PatternFlexible pattern = tableState.getPattern();
		
		List<FileTreeNode> newTreeNodes = null;
		
		if (treeNode != null)
		{
			// check if we have a custom path
			String selector = null;
			boolean customPath = false;
			if (pattern != null)
			{
				// A non-empty XPath selector in the pattern takes priority over its path names.
				selector  = pattern.getXPathSelectorOnly();
				if (StringUtils.isValue(selector))
				{
					customPath = true;
				}
			}
			
			if (customPath)
			{
				Content node = treeNode.getNode();
				if (selector != null && EditorXmlUtils.isElement(node))
				{
					List<Element> elements = XPathUtils.selectElements((Element)node, selector);
					newTreeNodes = XmlFindUtils.getTreeNodes(om,tableState.getTableTreeNode(),elements);
				}
			}
			else
			{
				// this must be the default if we have no path
				
				List<String> steps = new ArrayList<String>();
				if (pattern != null)
				{
					steps = pattern.getPathNamesOnly();
				}
				
				// With no path names the table node itself is the single row.
				if (steps.isEmpty())
				{
					// use the treeNode as the only row
					newTreeNodes = new ArrayList<FileTreeNode>();
					newTreeNodes.add(treeNode);
				}
				else
				{
					newTreeNodes = XmlQueryUtils.findFileTreeNodesByPath(treeNode, steps, om);
				}
			}
		}
		
		// A failed or skipped lookup leaves zero rows rather than null.
		if (newTreeNodes == null)
		{
			newTreeNodes = new ArrayList<FileTreeNode>();
		}
		
		// refill so that calling classes have still the object instance
		displayTreeNodes.clear();
		displayTreeNodes.addAll(newTreeNodes);
	}
	
	/*
	 * - fills columnsActivated with those entries from pattern.columnConfigurations which are activated, in their order
	 */
	private void initPatternColumns()
	{
		PatternFlexible pattern = tableState.getPattern();
		
		if (pattern == null){ return; }
		
		// Rebuilt from scratch, so the column order always follows the pattern's configuration
		// order.
		this.columnsActivated.clear();
		
		List<xmleditor.tableedit.ColumnConfiguration> configs = pattern.getColumnConfigurations();
		
		for (xmleditor.tableedit.ColumnConfiguration curr : configs)
		{
			if (!curr.getActivated()){ continue; }
			
			if (curr.isAttribute())
			{
		    	this.columnsActivated.add
		    	(
		    		new ColumnDefinition
		    		(
		    			curr.getSteps(),
		    			curr.getUserSelector(),
		    			curr.getName(),
		    			curr.getTitle()
	    			)
	    		);
			}
			else if (curr.isContent())
			{
				// A content configuration spreads over getColumnCount columns, one per occurrence;
				// i becomes that column's occurrence index.
				for (int i = 0; i < curr.getColumnCount(); i++)
				{
					ColumnConstants.ColumnTypeEnum currentType = curr.getType();
					XmlUtilsCommon.NODE_TYPE currentNodeType = ColumnConstants.getType(currentType);
					// Element content is addressed by plain steps, so only other node types get a
					// content step.
					if (currentNodeType == com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE.ELEMENT){ currentNodeType = null; }
					PathSteps steps = curr.getSteps();
					
					// non-element content gets its steps cloned with a content step for its node type
					if (steps != null && currentNodeType != null)
					{
						steps = steps.getCloneContentAsStep(currentNodeType);
					}
					
					this.columnsActivated.add
			    	(
						new ColumnDefinition
			    		(
			    			curr.getType(),
			    			steps,
			    			curr.getUserSelector(),
			    			curr.getTitle(),
			    			i
		    			)
		    		);
				}
			}
			else if (curr.isIndex())
			{
		    	this.columnsActivated.add
				(
					new ColumnDefinition
					(
						curr.getSteps(),
						curr.getUserSelector(),
						curr.getIndex(),
						curr.getPattern(),
						curr.getTitle()
	    			)
	    		);
			}
		}
	}

	
	
	// ---------------------------------------------------------------------------------------
	
	/*
	 * When the user does not provide us with a specific pattern but a parent tree node.
	 * Sets the pattern of parent and adds all the attributes to column definitions for display.
	 * 
	 * - we add the attribute columns to pattern.columnConfigurations so that we only have one single point for initialisation: - initPatternColumns()
	 * 
	 * - sets pattern.defaultChildName = childName
	 * 
	 * Assumptions:
	 *  - presumes nodeSelected is either an element or a attribute (we give an empty path in our pattern for adding attributes later)
	 *  
	 */
	private boolean setDefaultPattern(FileTreeNode parent, String childName, boolean addIndex)
	{
		Content nodeSelected = parent.getNode();
		
		PatternFlexible patternNew = new PatternFlexible();
		patternNew.setIsDefault(true);
		patternNew.setDefaultChildName(childName);

		// some assumptions: we do not care here if nodeSelected is an attribute (since its content is already displayed in the attribute column we do not have to do anything extra)
		if (EditorXmlUtils.isElement(nodeSelected))
		{
			patternNew.title = ((Element)nodeSelected).getName();
		}


		// check if we have a first child - we also use the parent if we have no name given (this is an option used to only display the attributes) 
		FileTreeNode treeNodeToUse = null;
		if (childName == null)
		{
			treeNodeToUse = parent;
		}
		else
		{
			treeNodeToUse = XmlGetUtils.getFirstChild(om,parent,childName);
			
		}
		// No such child: the pattern is cleared and the table refreshed, and false tells
		// initDefaultColumns to fall back.
		if (treeNodeToUse == null){ tableState.setPattern(null); refreshAfterPatternChange(); return false;}

		
        PathSteps path = PathStepsFactory.getPathSteps(treeNodeToUse.getNode(), parent.getNode());
        patternNew.setPath(path);
        

        // -----------------------------------------
        // columns
        
        if (addIndex)
        {
        	// add index column
			ColumnConfiguration columnIndex = new ColumnConfiguration(path,0,"$i",null);
			patternNew.addColumnConfiguration(columnIndex);
        }
        
        // add all the attributes which are displayed in the first (or none existent, which is first as well) element
		ArrayList<Attribute> attributes = XmlAttributeUtils.getValidAttributes(treeNodeToUse, om);
		for (Attribute attribute : attributes)
		{
			String name = EditorXmlUtils.getNodeName(attribute);
			// Attribute columns use empty steps, so they read from the row node itself.
			ColumnConfiguration columnConfig = new ColumnConfiguration(new PathSteps(), name, null);
			patternNew.addColumnConfiguration(columnConfig);
		}	


        // put in all contents
        // we first analyse the contents fully to find out duplicates, then we add them to display just as they are in the xml file
		HashtableExt columnsCurrIndex = new HashtableExt();
		List<FileTreeNode> patternTreeNodes = XmlGetUtils.getValidChildren(treeNodeToUse, om);
		for (FileTreeNode child : patternTreeNodes)
		{
			// Children with element children of their own are skipped; only leaf children become
			// content columns.
			if (XmlChildrenUtils.hasElementChildren(child)){ continue; }
				
			String name = XmlNameUtils.getNodeName(child.getNode());
			// getValue returns -1 for a name not seen yet; the stored value ends as the number of
			// children with that name, e.g. three <a> children give 3.
			int index = columnsCurrIndex.getValue(name);
			if (index == -1)
			{
				index = 1;
			}
			else
			{
				index++;
			}
			columnsCurrIndex.setValue(name, index);
		}

		for (String name : columnsCurrIndex.getKeys())
		{
			int columnCount = columnsCurrIndex.getValue(name);

			// A name standing for a node type such as comment or text becomes a content step; any
			// other name is treated as an element step.
			XmlUtilsCommon.NODE_TYPE nodeTypeFromString = Global.appSpecific.getNodeTypeFromString(name);
			
			boolean addContentStep = false;
			if (nodeTypeFromString == null)
			{
				// no string representation given so we just put up the index
				addContentStep = false;
			}
			else if (nodeTypeFromString.isComment() || nodeTypeFromString.isText() || nodeTypeFromString.isCData() || nodeTypeFromString.isPi())
			{
				addContentStep = true;
			}

			PathSteps steps = new PathSteps();
			if (addContentStep)
			{
				steps.setContentStepName(name);
			}
			else
			{
				steps.addStep(name, 0);
			}

			ColumnConstants.ColumnTypeEnum type = ColumnConstants.getType(nodeTypeFromString);
			// Names with no special node type are element columns.
			if (type == null){ type = ColumnConstants.ColumnTypeEnum.ELEMENT; }

			ColumnConfiguration columnConfigNew = new ColumnConfiguration(type, steps, null, columnCount);
			patternNew.addColumnConfiguration(columnConfigNew);
		}
		

        tableState.setPattern(patternNew);
        refreshAfterPatternChange();
        
        return true;
	}
	
	/*
	 * - needs to be called after the pattern changed, i.e. this also should be called after changes in .columnConfigurations
	 * 
	 * - recreates the columnsActivated enries
	 * - updates the displayTreeNodes
	 */
	private void refreshAfterPatternChange()
	{
		initPatternColumns();
		updateDisplayNodes();
	}

	// -----------------------------------------------------------
	
    public String getValueAt(int row, int col, PathStepsCache cache ) 
    {
    	// Out-of-range cells read as null instead of throwing; negative indices are not checked.
    	if (row >= displayTreeNodes.size()){ return null; }
    	if (col >= columnsActivated.size()){ return null; }
        FileTreeNode displayNode = displayTreeNodes.get(row);
        
        ColumnDefinition colDef = columnsActivated.get(col);
        
        FileTreeNode tableTreeNode = tableState.getTableTreeNode();
        
        return ModelTableGetValue.getValue(om, tableTreeNode, displayNode, colDef, cache);
    }
    
    public int getRowCount() 
    {
        return displayTreeNodes.size();
    }
    
	public int getIndex(FileTreeNode displayNode){ return displayTreeNodes.indexOf(displayNode); }
	
    public void setValueOfTable(Object obj, int row, int col, boolean updateGui, boolean removeValuesForNull ) 
    {
    	if (col == -1){ return; }
    	if (col >= columnsActivated.size()){ return; }
        ColumnDefinition colDef = columnsActivated.get(col);

        // row is the row index in the gui
        // treeNode is the correct element to be changed
        if (row >= displayTreeNodes.size()){ return; }
        // Negative rows and col -1 are ignored quietly; other negative columns are not checked.
        if (row < 0){ return; }

        FileTreeNode displayNode = displayTreeNodes.get(row);

    	// replace all ¶ with \n
    	String newText = (String)obj;
    	if (newText != null)
    	{
    		// The table shows line breaks as ¶, so they become \n again before writing to XML.
    		newText = newText.replaceAll("¶", "\n");
    	}
    	
    	boolean toBeRemoved = false;
    	// A null value counts as a removal only when the caller asks for it.
    	if (newText == null && removeValuesForNull){ toBeRemoved = true; }
    	
        String colName = getColumnName(col);
        
    	// find the treeNode to change the value for
        // and set the new attribute value of the treeNode

        FileTreeNode treeNode = null;
        // The target node is looked up only for content and attribute columns with steps; index
        // columns leave it null.
        if (colDef.getSteps() != null)
        {
            if (colDef.isContent())
            {
            	treeNode = getContentTreeNode(row, col);
            }
            else if (colDef.isAttribute())
            {
	            treeNode = getAttributeTreeNode(row, col);
            }
        }

        TableEditConfig editConfig = new TableEditConfig();
        PaneTableOptions paneTableOptions = om.paneTableOptions;
        if (paneTableOptions != null)
        {
        	editConfig = paneTableOptions.getAsConfig();
        }
        editConfig.toBeRemoved = toBeRemoved;
        
        ModelTableSetValue.setValue(om, displayNode, treeNode, colDef, colName, newText, editConfig,updateGui);
    }

    
    /*
     * - params are the indices of the gui table
     * 
     * this.om is already set here
     */
    public void deleteAt(int row, int col)
    {
        // Unlike setValueOfTable, indices are not range-checked here, so the caller must pass
        // valid ones.
        ColumnDefinition colDef = columnsActivated.get(col);
    	
        FileTreeNode treeNode = null;
        
        if (colDef.isContent())
        {
        	treeNode = getContentTreeNode(row, col);
        }
        else if (colDef.isAttribute())
        {
	        treeNode = getAttributeTreeNode(row, col);
        }
        
        ModelTableDeleteValue.deleteAt(om, treeNode, colDef);
    }
    
    
    public FileTreeNode getContentTreeNode(int row, int col) 
    {
        ColumnDefinition colDef = columnsActivated.get(col);
        
        FileTreeNode displayNode = displayTreeNodes.get(row);
        PathSteps steps = new PathSteps(colDef.getSteps());
        adaptPathSteps(steps, colDef.getType(),colDef.getIndex(),colDef.getName());
        return XmlFindUtils.findTreeNode(displayNode, steps, om);
    }
    
    public FileTreeNode getAttributeTreeNode(int row, int col) 
    {
        ColumnDefinition colDef = columnsActivated.get(col);
        FileTreeNode displayNode = displayTreeNodes.get(row);
        return XmlFindUtils.findTreeNode(displayNode, colDef.getSteps(), om);
    }
    
    // ---------------------------------------------------------------------------------------
    

    /*
     * Parameters:
     *  - separator:	character(s) separating the single values *within* a row
     *  - limiter:		surrounding quotes
     *  - rows:			the row indices to export, null for all rows
     */
    public String exportData(String separator, String limiter, boolean addHeadings, String nullValueString, List<Integer> rows)
    {
    	StringBuffer sb = new StringBuffer();
    	String newline = Config.newline;
    	
    	// let's collect the column headers
    	if (addHeadings)
    	{
        	for (int i = 0; i < getColumnCount(); i++)
        	{
        		if (i != 0)
        		{
        			sb.append(separator);
        		}
        		// Asterisks are stripped from exported titles.
        		String name = getColumnTitle(i).replaceAll("\\*", ""); 
    			
    			if (limiter != null)
    			{
    				// A limiter inside a value is doubled, CSV style: with limiter " the title a"b
    				// becomes "a""b".
    				name = limiter + name.replace(limiter,limiter + limiter) + limiter;
    			}
    			sb.append(name);
    		}
        	sb.append(newline);
    	}
        
        // A null row list means every row, in display order.
        if (rows == null)
        {
        	rows = new ArrayList<Integer>();
        	for (int i = 0; i < getRowCount(); i++)
        	{
        		rows.add(i);
        	}
        }
        
        boolean first = true;
        // One cache is shared by all index lookups of this export.
        PathStepsCache cache = new PathStepsCache();
        
        for (int row : rows)
        {
        	if (!first)
        	{
        		sb.append(newline);
        	}
        	
    		for (int j = 0; j < getColumnCount(); j++)
    		{
    			if (j != 0)
    			{
    				sb.append(separator);
    			}
    			
    			String value = getValueAt(row,j,cache);
    			if (value == null)
    			{
    				// Null cells take nullValueString; if that is null too, the replaceAll below
    				// throws.
    				value = nullValueString;
    			}
    			// ¶ markers are turned into the configured newline in the export.
    			String replaced = value.replaceAll("¶", newline);
    			
    			if (limiter != null)
    			{
    				replaced = limiter + replaced.replace(limiter,limiter + limiter) + limiter;
    			}
    			
    			sb.append(replaced);
    			
    		}
			
			first = false;
        }
    	
    	return sb.toString();
    }

    
    // ---------------------------------------------------------------------------------------
    
    /*
     * - returns no columns without a table treeNode
     */
    public int getColumnCount() 
    {
    	FileTreeNode tableTreeNode = tableState.getTableTreeNode();
        // Without a table node there are no columns, even if columnsActivated still has entries.
        if (tableTreeNode == null){ return 0; }
        return columnsActivated.size();
    }
    
    public String getColumnTitle(int col) 
    {
    	if (col == -1){return null;}
    	if (col >= columnsActivated.size()){ return null; }
        
        ColumnDefinition columnDefinition = columnsActivated.get(col);
        if (columnDefinition == null){ return null; }
        String colName = columnDefinition.getTitleDisplayed();
        return colName;
    }

    private String getColumnName(int col) 
    {
    	if (col == -1){return null;}
    	if (col >= columnsActivated.size()){ return null; }
        
        ColumnDefinition columnDefinition = columnsActivated.get(col);
        if (columnDefinition == null){ return null; }
        // The attribute name is passed as the column name when writing values.
        String colName = columnDefinition.getAttrName();
        return colName;
    }
    
    // ---------------------------------------------------------------------------------------

    public List<ColumnDefinition> getColumnsActivated()
    {
    	// The live list is returned, so caller changes alter the model.
    	return columnsActivated;
    }
    
    public ObservableList<FileTreeNode> getDisplayTreeNodes()
    {
    	// The same instance stays in place for its lifetime (updateDisplayNodes refills it), so
    	// listeners bound to it stay valid until destroy.
    	return displayTreeNodes;
    }

    // ---------------------------------------------------------------------------------------

	public List<ColumnDefinition> getColumns() 
	{
		return columnsActivated;
	}
	
    public ColumnDefinition getColumnAt(int index) 
    {
    	if (index < 0){ return null; }
    	if (index >= columnsActivated.size()){ return null; }
    	return columnsActivated.get(index);
    }

	public PatternFlexible getPattern() 
	{
		return tableState.getPattern();
	}

	public FileTreeNode getRootTreeNode() 
	{
		return tableState.getTableTreeNode();
	}

	// -----------------------------------------------------------

	public static void adaptPathSteps(PathSteps steps,	ColumnConstants.ColumnTypeEnum typeEnum, int colIndex, String name) 
	{
		if (steps.isEmpty()){ return; }
		if (steps.isParentStep()){ return; }
		
		// the last step gets the occurrence index of the column
		steps.setIndex(steps.size() - 1, colIndex);
	}
	
	// ---------------------------------------------------------------------------------------
	
	public void destroy()
	{
		// After destroy every field is null and the model must not be used again.
		displayTreeNodes.clear();
		displayTreeNodes = null; 
		tableState = null;
		columnsActivated.clear(); 
		columnsActivated = null; 
		om = null;
	}
}
