package xmleditor.panes.table.defaults;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.TimeModel;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import xmleditor.constant.EditorConstants;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlQueryUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * This class is responsible for UI to show, when table is not yet activated
 */
public class PaneTableNotActivated
{
	private int							SPACE_LEFT					= 18;
	private ObjectMaster				om;
	private PaneTableedit				paneTableedit;
	private ScrollPane					scrollPaneNotActivated;
	private GridPane					paneNotActivated;

	// labels, buttons
	private Label						labelDefaultNames;
	private Label						labelTableConfigs;
	private Label						labelDefaultNamesNone;
	private Label						labelTableConfigsNone;
	private Button						buttonOpenConfig;
	// default naming
	private FlowPane 					paneActivatedButtons 		= new FlowPane();
	// pattern manager state
	private TimeModel				    patternManagerState			= new TimeModel();
	// table configurations
	private VBox 						boxConfigsButtons			= new VBox();
	
	public PaneTableNotActivated(ObjectMaster om, PaneTableedit paneTableedit)
	{		
		this.om				= om;
		this.paneTableedit	= paneTableedit;
		// init
		init();
		initActions();
		initLayout();
	}	
	
	private void init()
	{
		// labels, buttons
		labelDefaultNames		= FxBase.createLabel(L.colon("TABLE_CONFIG_SELECT_DEFAULT_CONFIG"));
		labelTableConfigs		= FxBase.createLabel(L.colon("TABLE_CONFIG_SELECT_TABLE_CONFIG"));
		labelDefaultNamesNone	= FxBase.createLabel(L.get("TABLE_CONFIG_DEFAULT_NAMES_NONE"));
		labelTableConfigsNone	= FxBase.createLabel(L.get("TABLE_CONFIG_TABLE_CONFIGS_NONE"));
		buttonOpenConfig		= FxBase.createButton(L.get("TABLECONFIG_OPEN"));
		FxUtil.setIconNoStyle(buttonOpenConfig, "img/wrench.png");
		// pane
		paneNotActivated = new GridPane();
		paneNotActivated.setBackground(new Background(new BackgroundFill(EditorConstants.COLOR_GREY, null, null)));
		FxLayoutUtils.setDefaultSpacing(paneNotActivated);
		scrollPaneNotActivated = new ScrollPane(paneNotActivated);
		FxBase.setBorderDisabled(scrollPaneNotActivated);
				
		paneActivatedButtons.setHgap(6);
		paneActivatedButtons.setVgap(6);
		FxLayoutUtils.setDefaultSpacing(boxConfigsButtons);
		
		// left spacing
		paneActivatedButtons.setPadding(new Insets(0,0,0,SPACE_LEFT));
		boxConfigsButtons.setPadding(new Insets(0,0,0,SPACE_LEFT));
		
		FxLayoutUtils.setGrowWithParent(scrollPaneNotActivated, paneActivatedButtons);
	}
	
	private void initActions()
	{
		buttonOpenConfig.setOnAction(e -> paneTableedit.showTableConfiguration());	
	}
	
	private void initLayout()
	{
		// Rows are laid out top to bottom in a single column; y is advanced after each row so the
		// order of the add calls defines the visual order.
		int x = 0;
		int y = 0;
		labelDefaultNamesNone.setVisible(false);
		labelTableConfigsNone.setVisible(false);
		labelDefaultNamesNone.setPadding(new Insets(3,0,3,SPACE_LEFT));
		labelTableConfigsNone.setPadding(new Insets(3,0,3,SPACE_LEFT));
		paneNotActivated.add(buttonOpenConfig, x, y); 			y++;
		paneNotActivated.add(labelDefaultNames, x, y); 			y++;
		// The "none" label and the button pane share one grid cell; only one is meant to show, as
		// updateNotActivated toggles the label's visibility by whether the pane has buttons.
		paneNotActivated.add(labelDefaultNamesNone, x, y);			paneNotActivated.add(paneActivatedButtons, x, y); 				y++;
		paneNotActivated.add(labelTableConfigs, x, y); 			y++;
		// Same shared cell as the default names row: the "none" label sits under the configuration
		// box and is shown only while the box is empty.
		paneNotActivated.add(labelTableConfigsNone, x, y);			paneNotActivated.add(boxConfigsButtons,  x, y);					
		paneNotActivated.setPadding(new Insets(12,25,12,25));
		// have child elements fill the full width
		FxLayoutUtils.setFillWidth(paneActivatedButtons);
		FxLayoutUtils.setFillWidth(boxConfigsButtons);
	}
	
	/**
	 * Rebuilds the default naming buttons on every call, but the table configuration buttons only
	 * when the pattern manager changed; finally shows the "none" labels for empty sections.
	 */
	public void updateNotActivated()
	{
		// default naming: update the 'apply default' buttons
		// ==================================================
		// first clear old buttons
		paneActivatedButtons.getChildren().clear();
		// find table root node
		FileTreeNode rootTreeNode = paneTableedit.getRootTreeNode();
		boolean     isElement     = XmlTypeUtils.isElement(rootTreeNode);
		// Each entry pairs a child node with how often it occurs, so a button reads like "row:
		// 3x".
		List<Pair<FileTreeNode, Integer>> childrenWithCounts = XmlQueryUtils.getChildrenWithCountsSorted(rootTreeNode, om);
		for (Pair<FileTreeNode, Integer> curr : childrenWithCounts)
		{
			FileTreeNode treeNode = curr.getFirst(); // the actual element
			String name = XmlNameUtils.getNodeName(treeNode.getNode()); 
			// Built from the child's name and its count, so a child named "item" occurring 4 times
			// gives "item: 4x".
			String label = name + ": " + curr.getSecond() + "x";
			Button buttonApplyDefault = FxBase.createButton(label);
			buttonApplyDefault.setMnemonicParsing(false); // avoid underlining the 1st character
			buttonApplyDefault.setOnAction(e -> 
			{
				// The pattern is loaded first so that setPattern below overrides its naming;
				// reversing the two calls would let the loaded pattern replace the chosen default
				// name.
				paneTableedit.applyActivated(false, true); // this loads the pattern, but then...
				// take current state of the table pattern ...
				paneTableedit.setPattern(null, name); // and apply new default naming 
				// store current state of default naming for fast reading when opening this part again
				om.treeStateManager.setPatternAssignment(rootTreeNode, paneTableedit.getTableModel().getPattern());
			});
			paneActivatedButtons.getChildren().add(buttonApplyDefault);				
		}
		
		// table configurations: update the 'open table configuration' buttons
		// ===================================================================
		// the table configurations pattern manager is (expensive to update) so only if it has changed
		if (isElement)
		{
			// The pattern manager's read state is compared with the last state rendered here, so
			// the configuration buttons are rebuilt only when patterns changed since the previous
			// update.
			long currentState =  PatternManager.readState;
			// When the root node is not an element, the configuration buttons keep whatever was
			// built last time, and the "none" label follows that old content.
			if (patternManagerState.isOlderThen(currentState))
			{
				// clear old buttons
				boxConfigsButtons.getChildren().clear();
				// get the start groups
				PatternGroup rootGroup = PatternManager.getRootGroup();
				// add all patterns for this group and its sub-groups recursively
				addTableConfigs(rootGroup, boxConfigsButtons);
				// store state
				patternManagerState.set(currentState);
			}				
		}		
		// handle none-found information texts
		// ===================================
		boolean hasDefaultNames = !paneActivatedButtons.getChildren().isEmpty();
		boolean hasTableConfigs = !boxConfigsButtons.getChildren().isEmpty();
		labelDefaultNamesNone.setVisible(!hasDefaultNames);
		labelTableConfigsNone.setVisible(!hasTableConfigs);
	}	
	
	/**
	 * Add available table configurations from the given pattern group
	 * @param group
	 * @param target
	 */
	private void addTableConfigs(PatternGroup group, VBox target)
	{
		ArrayList<PatternFlexible> patterns = group.patterns;
		boolean hasPatterns = !patterns.isEmpty();
		// add the group path header to the group if not empty and has patterns
		String titleFull = group.getFullPath(); 
		// A group header is added only for a non-empty path with at least one pattern, so the
		// unnamed root group and empty groups add no title.
		if (StringUtils.isValue(titleFull) && hasPatterns)
		{
			Label label = FxBase.createLabel(titleFull);
			target.getChildren().add(label);
		}
		// add the pattern buttons of the group
		FlowPane paneContent = new FlowPane();
		paneContent.setHgap(6);
		paneContent.setVgap(6);
		FxLayoutUtils.setGrowWithParent(target, paneContent);
		for (PatternFlexible pattern : patterns)
		{
			Button button = FxBase.createButton(pattern.title);
			button.setMnemonicParsing(false); // avoid underlining the 1st character
			button.setOnAction(e -> paneTableedit.onSelectPattern(pattern));
			paneContent.getChildren().add(button);
		}
		// An empty flow pane is not added, so groups without patterns leave no gap in the box.
		if (hasPatterns)
		{
			target.getChildren().add(paneContent);
		}
		// handle all sub-groups
		ArrayList<PatternGroup> subgroups = group.subgroups;
		// Sub-groups are visited depth-first after the group's own patterns, so each group's
		// buttons appear before those of its descendants.
		for (PatternGroup subgroup : subgroups)
		{
			addTableConfigs(subgroup, target);
		}
	}
		
	public ScrollPane getScrollPaneNotActivated()
	{
		return scrollPaneNotActivated;
	}
	
	/**
	 * Drops the references to the editor objects; the button handlers use them, so clicking after
	 * this fails.
	 */
	public void destroy()
	{
		om 				= null;
		paneTableedit	= null;
	}
}
