/*
 * Keeps a FlowPane of buttons in step with an observable list of editor contents, and each button
 * holds its content as user data. A list listener adds a button when an item is added and removes
 * the matching button when one is removed, then picks the new selection. Clicking a button selects
 * its content. Every selection change goes through updateSelected, which restyles all buttons and
 * tells ControllerFile that the tab changed.
 */
package xmleditor.main;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import xmleditor.content.EditorContent;
import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.lang.L;

@Deprecated
public class ContentSelectorView {

	private ObservableList<EditorContent> contents;
	private EditorContent selected = null;
	private FlowPane flowPane;
	
	public ContentSelectorView(ObservableList<EditorContent> contents) {
		this.contents = contents;
		flowPane = new FlowPane();
		initListeners();
	}

	private void initListeners() {
		contents.addListener(new ListChangeListener<EditorContent>() {
			@Override
			public void onChanged(Change<? extends EditorContent> change) {
				// Each notification is read through its first change only, and only the first
				// added or removed item of it is used.
				change.next();
				if (change.wasAdded()) {
					// content has been added
					final EditorContent editorFile = change.getAddedSubList().get(0);
					Button button = new Button();
					if (editorFile.isXml()) {
					}
					if (editorFile.isRecent()) {
						button.setText(L.get("RECENT"));
					}
					
					button.setUserData(editorFile);
					button.setOnAction(event -> {
						selected = editorFile;
						updateSelected();
						});
					// The last list element becomes selected, which is the new item when it was
					// appended at the end.
					selected = contents.get(contents.size() - 1);
					flowPane.getChildren().add(button);
					updateSelected();
				}
				if (change.wasRemoved()) {
					final EditorContent editorFile = change.getRemoved().get(0);
					Button button = getButtonForFile(editorFile);
					
					// find content to select:
					EditorContent newSelection = null;
					// Picks the neighbour before the removed slot, e.g. removing index 2 from
					// [a,b,c,d] leaves [a,b,d] and selects b; removing index 0 selects the new
					// first item, and an empty list clears the selection.
					int index = change.getFrom();
					if (contents.isEmpty()) {
						newSelection = null;
					} else if (index == 0) {
						newSelection = contents.get(0);
					} else {
						newSelection = contents.get(index -1);
					}
					selected = newSelection;
					// If no button held the removed content, getButtonForFile returned null and
					// nothing is removed from the pane.
					flowPane.getChildren().remove(button);
					updateSelected();
				}
			}
		});
		
		
	}
	
	/**
	 * A null selection matches no button, so every button ends up with its default style.
	 */
	private void updateSelected() {
		for (Node node : flowPane.getChildren()) {
			EditorContent current = (EditorContent)node.getUserData();
			Button button = (Button)node;
			if (current.equals(selected)) {
				button.setStyle("-fx-background-color: #ccccee; "); // selected blue gray
			} else {
				button.setStyle(null);
			}
		}
		ControllerFile.onFileTabChange();
	}
	
	/**
	 * Finds the button by equals on its user data, so two equal contents resolve to the first
	 * matching button; returns null when none match.
	 */
	private Button getButtonForFile(EditorContent editorFile) {
		for (Node node : flowPane.getChildren()) {
			EditorContent current = (EditorContent)node.getUserData();
			if (current.equals(editorFile)) {
				return (Button)node;
			}
		}
		return null;	
	}
	
	

	public Pane getContent() {
		return flowPane;
	}

	public EditorContent getSelected() {
		return selected;
	}

	public void setSelected(EditorFile editorFile) {
		updateSelected();
	}

}
