/*
 * Keeps an ordered list of created instances in which the first visiblePos+1 are visible and the
 * rest are cached for reuse. getPanelNext reveals one more entry, reusing a cached one or asking
 * the parent to create one. applyToNodelist then brings a JavaFX child list in line with that
 * visible prefix. resetVisiblePos hides everything without discarding instances, so later
 * getPanelNext calls hand the same objects back in order.
 */
package cp.pooling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ObservableList;

public class InstancesPool<T, S> {

	private List<T> panels = new ArrayList<>();
	// 0 = first, 1 = second, ..., -1 = none
	private int visiblePos = -1;
	private IInstancePoolParent<T, S> parent = null;

	public InstancesPool(IInstancePoolParent<T, S> parent) {
		super();
		this.parent = parent;
	}

	public List<T> getAllVisible() {
		if (visiblePos == -1) {
			return Collections.EMPTY_LIST;
		}
		List<T> result = panels.subList(0, visiblePos + 1);
		return result;
	}

	public List<T> getNotVisible() {
		if (panels.isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		// Starts just after the last visible panel, so only the cached panels appear here.
		List<T> result = panels.subList(visiblePos + 1, panels.size());
		return result;
	}

	/**
	 * 
	 * @return all nodes, visible and invisible
	 */
	public List<T> getAll() {
		return panels;
	}

	public void resetVisiblePos() {
		visiblePos = -1;
	}

	/**
	 * Example: with three panels and visiblePos 0, posNeeded is 1, nothing is created, visiblePos
	 * becomes 1 and the second panel is returned. With visiblePos 2 a fourth panel is created, and
	 * getOrCreatePanel itself moves visiblePos to 3.
	 */
	public T getPanelNext() {
		int posNeeded = posNext();
		if (posNeeded >= panels.size()) {
			getOrCreatePanel(posNeeded, false);
		}

		if (visiblePos < posNeeded) {
			visiblePos = posNeeded;
		}
		T panel = panels.get(posNeeded);
		return panel;
	}

	/**
	 * Both branches increment visiblePos, so the visible count stays consistent only when index
	 * equals posNext().
	 */
	public T getOrCreatePanel(int index, boolean countUp) {
		if (index < panels.size()) {
			visiblePos++;
			return panels.get(index);
		}
		T created = parent.createInstance();
		panels.add(index, created);
		visiblePos++;
		return created;
	}

	public T createPanel(int index) {
		T created = parent.createInstance();
		panels.add(index, created);
		visiblePos++;

		return created;
	}

	/**
	 * Decrements visiblePos wherever the panel sat, clamping at -1.
	 */
	public void removePanel(T panel) {
		panels.remove(panel);
		visiblePos--;
		
		if (visiblePos < -1) {
			visiblePos = -1;
		}
	}

	public int posNext() {
		return visiblePos + 1;
	}

	/**
	 * Only the counts are compared, so children must already hold the nodes of the visible prefix
	 * in order. Extra visible panels are appended as nodes, and surplus children are removed from
	 * the end.
	 */
	public void applyToNodelist(ObservableList<S> children) {
		List<T> targetVisibility = getAllVisible();
		int nowAdded = children.size();
		int activeNowCount = targetVisibility.size();

		if (nowAdded != activeNowCount) {
			int addCount = activeNowCount - nowAdded;
			if (addCount > 0) {
				List<T> adding = targetVisibility.subList(nowAdded, activeNowCount);
				List<S> nodesAdding = new ArrayList<>();
				for (T pane : adding) {
					S node = parent.getNode(pane);
					nodesAdding.add(node);
				}
				children.addAll(nodesAdding);
			} else {
				List<S> toRemove = children.subList(activeNowCount, children.size());
				List<S> nodesRemoving = new ArrayList<>();
				// The subList is a view of children, so it is copied before removeAll changes
				// children.
				nodesRemoving.addAll(toRemove);
				children.removeAll(nodesRemoving);
			}
		}

	}

	public void destroy() {
		visiblePos = -1;
		panels.clear();
		parent = null;
	}

}
