/*
 * Runs the modificator by testing the pane's conditions on every element of the tree, or only on
 * selected subtrees. Each matching element gets one planned entry per action. count() only scans
 * and reports matches, while execute() also applies the plans file by file, refreshes the tree and
 * selects nodes gathered by select actions. It then shows a summary. init must come first, because
 * prepareScans reads counterConfig.
 */
package xmleditor.modificator;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.Pair;

import components.modificator.PaneModificator;
import components.modificator.action.PaneAction;
import components.modificator.condition.PaneCondition;
import components.modificator.counter.CounterConfig;
import components.modificator.interfaces.ICounterProvider;
import components.modificator.interfaces.IModificatorRunner;
import components.modificator.perform.Action;
import components.modificator.perform.ActionSelectInTree;
import components.modificator.perform.Condition;
import components.modificator.util.ErrorCollector;

import cp.adapt.INode;
import cp.dialog.MessageBase;

import java.util.ArrayList;
import java.util.List;

import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlTypeUtils;

public class ModificatorRun implements IModificatorRunner 
{

	/**
	 * Reset only in prepareScans, so in multi-file runs the reported figure accumulates across
	 * files.
	 */
	private int nodesMatched = 0;
	/**
	 * Value handed out by the counter provider; it starts at counterFrom and grows by counterInc
	 * after each value.
	 */
	private double counter = 0;
	private CounterConfig counterConfig;
	
	public List<FileTreeNode> selectNodesList = new ArrayList<>();
	public List<FileTreeNode> selectedNodesList = new ArrayList<>();
	
	private List<Pair<Action, FileTreeNode>> actionsPlanned = new ArrayList<>();
	private PaneModificator parent;
	
	public List<PaneCondition> conditions = new ArrayList<>();
	public List<PaneAction> actions = new ArrayList<>();
	
	private boolean singleFile;
	private boolean conditionsOr;
	private boolean selectionOnly;
	
	public ModificatorRun(PaneModificator parent) {
		super();
		this.parent = parent;
	}
	
	/**
	 * Stores the pane's settings; count and execute read them, so this must run first.
	 */
	@Override
	public void init(List<PaneCondition> conditions, List<PaneAction> actions, boolean singleFile, boolean conditionsOr, boolean selectionOnly, CounterConfig counterConfig) {
		
		this.conditions = conditions;
		this.actions = actions;
		this.singleFile = singleFile;
		this.conditionsOr = conditionsOr;
		this.selectionOnly = selectionOnly;

		this.counterConfig = counterConfig;
	}
	
	@Override
	public void execute() {
		prepareScans();
		// create counter provider
		ICounterProvider counterProvider = new ICounterProvider() {
			@Override
			public String getNextValue() {
				// The value is formatted before it is incremented. For example, counterFrom 1 and
				// counterInc 2 give the formatted values of 1, 3 and 5 in turn.
				String value = counterConfig.counterFormat.format(counter);
				counter += counterConfig.counterInc;
				return value;
			}
			@Override
			public void resetValue() {
				counter = counterConfig.counterFrom;
			}
		};
		
		//-- apply operations
		
		int successCounter = 0;
		ErrorCollector errorCollector = new ErrorCollector();
		
		ObjectMaster om = AppWindow.getObjectMasterMainWindow();
		
		if (singleFile) {
			counterProvider.resetValue();
			scanRequested(om);
			successCounter += applyAllActions(om, counterProvider, errorCollector);
			
			if (selectNodesList.isEmpty()) {
			}
			
			om.getFileTreeManager().updateGuiAfterTreeChange();
		}
		else if (!singleFile) {
			
			for (EditorFile file : AppInst.filepanesView.getFiles()) {
				
				ObjectMaster fileOm = file.om();
				
				// Each file restarts numbering at counterFrom, so counters do not continue from
				// one file to the next.
				counterProvider.resetValue();
				scanRequested(fileOm);
				successCounter += applyAllActions(fileOm, counterProvider, errorCollector);
				
				if (selectNodesList.isEmpty()) {
				}
				
				fileOm.getFileTreeManager().updateGuiAfterTreeChange();
			}
		}

		// message
		String text;
		String titleText;
		
		// Chooses a no-match, singular or plural text from the total of successful action runs
		// across all files.
		if		(successCounter == 0)
				text = LCommon.get("MATCHES_CHANGED_INFO_NONE");
		else if	(successCounter == 1)
				text = LCommon.get("MATCHES_CHANGED_INFO_SINGULAR");
		else	text = LCommon.get("MATCHES_CHANGED_INFO", ""+successCounter);
		
		if (successCounter == 0)
				titleText = LCommon.get("MATCHES_CHANGED_INFO_NONE_TITLE");
		else	titleText = LCommon.get("MATCHES_CHANGED_INFO_TITLE");

		if (errorCollector.hasErrors()) {
			text += "\n\n" + LCommon.get("MATCHES_ERRORS", errorCollector.getErrorsTextLimited());
		}
		
		// NB!: no message box when the only action selects nodes in the tree
		if (!(actions.size() == 1 && actions.get(0).getAction() instanceof ActionSelectInTree)) {
			MessageBase.openInformation(AppWindowFx.getStage(), titleText, text);	
		}
	}
	

	@Override
	public void count() {
		prepareScans();
		if (singleFile) {
			scanRequested(AppWindow.getObjectMasterMainWindow());
		}
		else if (!singleFile) {
			for (EditorFile file : AppInst.filepanesView.getFiles()) {
				scanRequested(file.om());
			}
		}
	}
	
	private void prepareScans() {
		nodesMatched = 0;
		
		// Conditions and actions re-read their pane settings here, so a scan always uses the
		// current pane values.
		for (PaneCondition curr : conditions) {
			curr.updateCondition();
		}
		
		for (PaneAction curr : actions) {
			curr.updateAction();
		}

		counter = counterConfig.counterFrom;
	}
	
	private void scanRequested(ObjectMaster om) {
		actionsPlanned.clear();
		
		selectedNodesList.clear();
		selectedNodesList.addAll(om.getSelectedTreeNodes());
		
		FileTreeNode root = om.getFileTreeManager().getRootTreeNode();
		
		// Each selected node is scanned with its subtree, so a node selected together with its
		// ancestor is scanned, and gets its actions planned, twice.
		if (selectionOnly) {
			List<FileTreeNode> selected = om.getSelectedTreeNodes();
			for (FileTreeNode treeNode : selected) {
				scanTreeNode(treeNode, om);
			}
		}
		else {
			scanTreeNode(root, om);
		}
		
		parent.setInfo(LCommon.get("MATCHES_FOUND") + ": " + nodesMatched);
	}
	
	
	private void scanTreeNode(FileTreeNode treeNode, ObjectMaster om) {
		
		// Non-element nodes end the branch: neither they nor anything below them is scanned.
		if (!XmlTypeUtils.isElement(treeNode)) {
			return;
		}
		
		// AND mode starts true and stops at the first failing condition; OR mode starts false and
		// stops at the first passing one. With no conditions, AND matches every element and OR
		// matches none.
		boolean matches = true;
		boolean orSelected = conditionsOr;
		boolean andSelected = !orSelected;
		
		if (orSelected)
			matches = false;
		
		for (PaneCondition curr : conditions) {
			Condition condition = curr.getCondition();
			
			boolean conditionMatches = condition.matches(om.treeAccess, treeNode);
			
			if (andSelected && !conditionMatches) {
				matches = false;
				break;
			}
			if (orSelected && conditionMatches) {
				matches = true;
				break;
			}
		}
		
		if (matches) {
			// One entry per action in action order, so actions later run node by node in tree
			// pre-order.
			for (PaneAction curr : actions) {
				Pair<Action, FileTreeNode> planned = new Pair<>();
				planned.setFirst(curr.getAction());
				planned.setSecond(treeNode);
				actionsPlanned.add(planned);
			}
			nodesMatched++;
		}

		//NB!!! use valid children only
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
		
		for (FileTreeNode child : children) {
			scanTreeNode(child, om);
		}

	}
	
	private int applyAllActions(ObjectMaster om, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		
		int successCounter = 0;
		selectNodesList.clear();
		List<FileTreeNode> toSelectTreeNodes = new ArrayList<>();
		
		boolean hadUnregistered = false;
		
		for (Pair<Action, FileTreeNode> curr : actionsPlanned) {
			
			Action action = curr.getFirst();

			if (Action.unregisteredMayUse(action.getClass())) {

				boolean success = action.execute(om.treeAccess, curr.getSecond(), counterProvider, errorCollector);

				if (success) {

					// Only successful runs count toward the returned total and feed node
					// selection.
					successCounter++;
					 runActionAppSpecific(action, toSelectTreeNodes);
				}
			}
			else {
				hadUnregistered = true;
			}
		}
		
		// Runs once after all planned actions and before selecting nodes, so the selection is made
		// on the updated tree.
		om.getFileTreeManager().applyResults(true);
		
		if (!toSelectTreeNodes.isEmpty()) {
			om.treeSelect.selectTreeNodes(toSelectTreeNodes, true);
		}
		
		parent.setInfo(LCommon.get("MATCHES_CHANGED") + ": " + successCounter);
		return successCounter;
	}
	
	private void runActionAppSpecific(Action action, List<FileTreeNode> toSelectTreeNodes) {
		
		// Only ActionSelectInTree gets app-specific handling: its gathered nodes move into
		// toSelectTreeNodes and its list is cleared, so the next run starts empty.
		if (action instanceof ActionSelectInTree) {
			ActionSelectInTree selectInTree = (ActionSelectInTree) action;
			
			// Action holds selected nodes
			for (INode node : selectInTree.getListOfNodes()) {
				// Any node that is not a FileTreeNode would throw ClassCastException at this cast.
				toSelectTreeNodes.add((FileTreeNode) node);
			}
			
			selectInTree.clearList();
		}
	}
	
}
