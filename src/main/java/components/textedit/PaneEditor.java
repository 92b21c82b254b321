package components.textedit;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;
import com.obtavio.fx.font.FontSetting;

import cp.context.ContextMenuCommon;
import cp.util.FxControlUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.fxmisc.flowless.VirtualFlow;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;
import org.reactfx.collection.LiveList;

/**
 *  RichEditCode RichTextFX wrapper.
 */
public class PaneEditor {

	/**
	 * Must be non-null: the text and focus listeners call it on every edit and focus change.
	 */
	private IPaneEditorParent parent;


    private BorderPane pane = new BorderPane();
    private CodeArea codeArea;
    private StackPane stackPage;

    /**
     * Baseline for the dirty check. While it is null, any text counts as dirty, because
     * String.equals(null) is false.
     */
    private String textOfFileTree;

    private VirtualizedScrollPane<CodeArea> virtualScrollPane;




    /***************************************************************************
     *                                                                         *
     * RichEditCode                                                            *
     *                                                                         *
     **************************************************************************/

    public PaneEditor(IPaneEditorParent parent) {
    	this.parent = parent;

    	initEditor();
    }


	/**
	 * Init CodeArea and StackPage! Binds all to model.
	 */
	private void initEditor() {
        codeArea = new CodeArea();

        codeArea.setParagraphGraphicFactory(LineNumberFactory.get(codeArea));
        codeArea.getStyleClass().add("code-area");
        codeArea.getStylesheets().add(PaneEditor.class.getResource("pane-editor-misc.css").toExternalForm());

        // This also fires for the replaceText in setXmlCode, where it compares against the old
        // baseline before setXmlCode updates it and resets dirty.
        codeArea.textProperty().addListener((obs, oldText, newText) -> {
        	// Re-highlights the whole text on every change, so the cost grows with document
        	// length, not edit size.
        	codeArea.setStyleSpans(0, computeHighlighting(newText)); // multiple responsibilities


            boolean equals = codeArea.getText().equals(textOfFileTree);
            parent.setDirty(!equals);

        });

        /*
         * On a code area focus change, nudge the width of the floating stage by one pixel
         * so the code area gets repainted.
         */
        codeArea.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
				final DockNode dockNode = parent.getDockNode();
				if (dockNode == null) {
					return;
				}

				final StageFloatable floatableStage = dockNode.getFloatableStage();
				if (floatableStage == null) {
					return;
				}

				// Shrink by one pixel on gain and grow back on loss, so a gain/loss pair leaves
				// the width unchanged.
				if (newValue) {
					floatableStage.setWidth(floatableStage.getWidth() - 1);
				} else {
					floatableStage.setWidth(floatableStage.getWidth() + 1);
				}
			}
		});


        virtualScrollPane = new VirtualizedScrollPane<>(codeArea);

        FxControlUtils.applyFontResize(codeArea);

        stackPage = new StackPane(virtualScrollPane);
    }

	public void undoTextedit() {
    	codeArea.undo();
	}


    public void redoTextedit() {
    	codeArea.redo();
    }


	/**
	 * Can highlight the underline undo in context menu.
	 */
	public boolean canUndoTextedit() {
		return codeArea.undoAvailableProperty().getValue();
	}


	/**
	 * Can highlight the underline redo in context menu.
	 */
	public boolean canRedoTextedit() {
		return codeArea.redoAvailableProperty().getValue();
	}




	/**
	 * Applies increased/decreased font size to the text editor.
	 *
	 * @param down  True to decrease the font size, false to increase it.
	 */
	public void applyFontSizeStep(boolean down) {
		FxControlUtils.applyFontSize(codeArea, down);
	}


    /**
     * Shows the given context menu when the code area requests one.
     *
     * @param contextMenu
     */
    public void setContextmenu(final ContextMenu contextMenu) {
    	codeArea.setOnContextMenuRequested( event -> ContextMenuCommon.showContextMenu(contextMenu, event));
    }



    /**
     *
     * @return  The pane holding the editor.
     */
    public Node getContent() {
    	// Runs on every call; setting the same padding and center again has no further effect.
    	pane.setPadding(new Insets(0, 2, 2, 0));		// no top padding
		pane.setCenter(stackPage);

		return pane;
	}




	/**
	 * Set xml code and highlight it later.
	 *
	 * @param xmlCode
	 * @param isNormalFileContent  True if this source comes from a normal file content, else false as HTML page content.
	 */
	public void setXmlCode(String xmlCode, boolean isNormalFileContent) {

		/*
		 * Make sure there is no CR only. If you leave this, then the caret position can not be set correctly.
		 * This has nothing to do with the CodeArea "newline chars" value!
		 */
		if(xmlCode.contains("\r")) {
			// CRLF must be replaced before lone CR, or "\r\n" would become "\n\n" and add a blank
			// line. Example: "a\r\nb\rc" becomes "a\nb\nc".
			xmlCode = xmlCode.replaceAll("\r\n", "\n");
			xmlCode = xmlCode.replaceAll("\r", "\n");
		}


		/*
		 * Remember the first visible paragraph
		 */
        LiveList<Paragraph<Collection<String>, String, Collection<String>>> visibleParagraphs = codeArea.getVisibleParagraphs();
        // -1 means nothing was visible. The index is taken before the text is replaced, so the
        // view can be restored afterwards.
        int firstVisibleParagraph = -1;

        if(!visibleParagraphs.isEmpty()) {
        	firstVisibleParagraph = codeArea.visibleParToAllParIndex(0);
        }


		/*
		 * Replace the whole text and drop the undo history.
		 */
        codeArea.replaceText(0, codeArea.getLength(), xmlCode);
		// Undo must not step back into the previous document's text.
		codeArea.getUndoManager().forgetHistory();


		/*
		 * If we set text from normal file node source, not from normal HTML page source
		 */
		if(isNormalFileContent == true) {
			// Only file content becomes the dirty baseline. For HTML page content, the dirty flag
			// stays as the text listener set it.
			textOfFileTree = xmlCode;
			parent.setDirty(false);
		}


		/*
		 * Highlight text and later set scroll position if it was set before text change
		 */
		codeArea.setStyleSpans(0, computeHighlighting(codeArea.getText()));	/* multiple responsibilities */


        if(firstVisibleParagraph != -1) {
        	codeArea.showParagraphInViewport(firstVisibleParagraph);
        }
	}






    /***************************************************************************
     *                                                                         *
     * Misc                                                                    *
     *                                                                         *
     **************************************************************************/

    public void setTextOfFileTree(String textOfFileTree) {
    	this.textOfFileTree  = textOfFileTree;
    }


    /**
     *
     * @param setting
     */
    public void setFontSetting(FontSetting setting) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("-fx-font-family: \"" + setting.face + "\";");
    	sb.append("-fx-font-size: " + setting.size + ";");

    	if(setting.bold) {
        	sb.append("-fx-font-weight: bold;");
    	}

    	if(setting.italic) {
        	sb.append("-fx-font-style: italic;");
    	}

    	String style = sb.toString();
    	codeArea.setStyle(style);


    	// keep the font size accessible as user data of the code area
    	codeArea.setUserData(setting.size);
    }



    /**
     *
     * @param colorBackground
     */
    public void updateColors(Color colorBackground) {
    	// White clears the background instead of painting it, so the stylesheet's background shows
    	// through.
    	if(Color.WHITE.equals(colorBackground)) {
    		codeArea.setBackground(null);
    	} else {
    		codeArea.setBackground(new Background(new BackgroundFill(colorBackground, null, null)));
    	}
    }



    /**
     *  Set caret to start position and select the range; optionally scrolls to the caret paragraph.
     *
     * @param start  Is Xml char position.
     * @param end
     * @param scrollToSelection
     */
    public void selectInCode(int start, int end, boolean scrollToSelection) {
		/*
		 * Unfortunately I have to split up here...
		 */
		codeArea.selectRange(start, start);

		// Read while the selection is collapsed at start. With the range selected, the caret sits
		// at end, and a selection from 10 to 500 would scroll to the paragraph of 500.
		int currentParagraph = codeArea.getCurrentParagraph();
		codeArea.selectRange(start, end);

        if(scrollToSelection == true) {
        	codeArea.showParagraphInViewport(currentParagraph);
        }
	}


    /**
     * Scrolls to the start of file.
     */
    public void scrollUp() {
		// Also clears any selection, since start and end are both 0.
		selectInCode(0, 0, true);
	}



    /*
     * Getters, setters.
     */


	public String getXmlCode() {
		return codeArea.getText();
	}


	public CodeArea getCodeArea() {
		return codeArea;
	}


    /**
     *
     * @return  A new highlighted CodeArea copy of the xml editor text, as wide as the current editor.
     */
    public Region getCodeAreaRegion() {
		CodeArea codeArea2 = new CodeArea();

		codeArea2.insertText(0, getXmlCode());
		codeArea2.setStyleSpans(0, computeHighlighting(codeArea.getText()));	/* multiple responsibilities */

		// The copy takes the width of the live editor's virtual flow, so its lines wrap at the
		// same place.
		VirtualFlow<?, ?> vf = (VirtualFlow<?, ?>) codeArea.lookup(".virtual-flow");
		codeArea2.setPrefWidth(vf.getWidth());
		codeArea2.setPrefHeight(100000.0);


		return codeArea2;
    }





    /***************************************************************************
     *                                                                         *
     * Highlighting                                                            *
     *                                                                         *
     **************************************************************************/


	/*
	 * regex to match all valid XML tags.
	 */
	private static final String ELEMENT_GROUP = "(?<ELEMENT>(</?\\h*)(\\w+)([^<>]*)(\\h*/?>))";  // match any valid tag and any end tag
	/**
	 * Comment bodies containing '<' or '>', or empty ones, do not match and fall through to plain
	 * text.
	 */
	private static final String COMMENT_GROUP = "(?<COMMENT><!--[^<>]+-->)";  // match any comments
	private static final String TAG_GROUP = "(?<XMLTAG><\\?([^<>]*)\\?>)";    // match xml header tag

	/**
	 * ELEMENT must stay first: its inner groups are numbered 2 to 5 after named group 1.
	 * Reordering the alternatives shifts the GROUP_ constants.
	 */
	private static final Pattern XML_TAG = Pattern.compile(ELEMENT_GROUP + "|" + COMMENT_GROUP + "|" + TAG_GROUP);
	// we group 3 different regex parts together with the '|' OR-clause

	private static final Pattern ATTRIBUTES = Pattern.compile("(\\w+\\h*)(=)(\\h*\"[^\"]+\")"); // attribute regex
	// this pattern is used inside any start-tag matched in the above pattern

	/*
	 * group numbers for the ELEMENT group
	 */
	private static final int GROUP_OPEN_BRACKET = 2;
	/**
	 * In "<br />" these groups are "<", "br", " /" and ">". The "/" of a self-closing tag lands in
	 * the attribute section.
	 */
	private static final int GROUP_ELEMENT_NAME = 3;
	private static final int GROUP_ATTRIBUTES_SECTION = 4;
	private static final int GROUP_CLOSE_BRACKET = 5;

	/*
	 * group numbers for the ATTRIBUTE group
	 */
	private static final int GROUP_ATTRIBUTE_NAME = 1;
	/**
	 * Group 1 includes trailing blanks and group 3 leading blanks plus quotes. In id = "x" the
	 * spans are "id " (3), "=" (1) and  "x" (4).
	 */
	private static final int GROUP_EQUAL_SYMBOL = 2;
	private static final int GROUP_ATTRIBUTE_VALUE = 3;


	/**
	 * The span lengths must add up to text.length() exactly, or the spans will not line up with
	 * the text.
	 */
	private static StyleSpans<Collection<String>> computeHighlighting(String text) {
	    Matcher matcher = XML_TAG.matcher(text);
	    int lastKwEnd = 0;						/* position where the last XmlTag ended */
	    StyleSpansBuilder<Collection<String>> spansBuilder = new StyleSpansBuilder<>();

	    while(matcher.find()) {
			// The gap before a match may be zero long.
			spansBuilder.add(Collections.singleton("avalue"), matcher.start() - lastKwEnd);		/* clear all space between tags */

			if(matcher.group("COMMENT") != null) {
			    spansBuilder.add(Collections.singleton("comment"), matcher.end() - matcher.start());	/* paint the comment */

			} else if(matcher.group("XMLTAG") != null) {
			    spansBuilder.add(Collections.singleton("xmltag"), matcher.end() - matcher.start());	/* paint the xml tag */

			} else if(matcher.group("ELEMENT") != null) {
			    String attributesText = matcher.group(GROUP_ATTRIBUTES_SECTION);	/* grab the attribute section as a whole piece of text */

			    int endElementName = matcher.end(GROUP_ELEMENT_NAME);		/* paint the "<" and "/" symbols and color the element name */
			    int startOpenBracket = matcher.start(GROUP_OPEN_BRACKET);
			    int endOpenBracket = matcher.end(GROUP_OPEN_BRACKET);
			    spansBuilder.add(Collections.singleton("tagmark"), endOpenBracket - startOpenBracket);
			    spansBuilder.add(Collections.singleton("anytag"), endElementName - endOpenBracket);

			    if(attributesText.isEmpty() == false) {
					// Inside this block lastKwEnd is an offset into attributesText, not into text.
					lastKwEnd = 0;	/* clear the length of this "attributesText" to prepare the following attribute highlighting */

					Matcher amatcher = ATTRIBUTES.matcher(attributesText);
					while(amatcher.find()) {
					    spansBuilder.add(Collections.emptyList(), amatcher.start() - lastKwEnd);								/* clear the space before each attribute */
					    spansBuilder.add(Collections.singleton("attribute"), amatcher.end(GROUP_ATTRIBUTE_NAME) - amatcher.start(GROUP_ATTRIBUTE_NAME));
					    spansBuilder.add(Collections.singleton("tagmark"), amatcher.end(GROUP_EQUAL_SYMBOL) - amatcher.end(GROUP_ATTRIBUTE_NAME));
					    spansBuilder.add(Collections.singleton("attrvalue"), amatcher.end(GROUP_ATTRIBUTE_VALUE) - amatcher.end(GROUP_EQUAL_SYMBOL));

					    lastKwEnd = amatcher.end();
					}

					// Unquoted or empty values such as a="" do not match ATTRIBUTES. They and
					// trailing blanks or "/" end up in these unstyled spans.
					if(attributesText.length() > lastKwEnd) {
					    spansBuilder.add(Collections.emptyList(), attributesText.length() - lastKwEnd);	/* clear eventual space characters after last attribute */
					}
			    }

				// Back to an absolute position, so the close-bracket span runs from the end of the
				// attribute section to the end of the tag.
				lastKwEnd = matcher.end(GROUP_ATTRIBUTES_SECTION);
				int tagmarkLen = matcher.end(GROUP_CLOSE_BRACKET) - lastKwEnd;
				spansBuilder.add(Collections.singleton("tagmark"), tagmarkLen);  // color the end tag ">"
			}

			lastKwEnd = matcher.end();
	    }

	    // Text after the last match is left unstyled.
	    spansBuilder.add(Collections.emptyList(), text.length() - lastKwEnd);
	    return spansBuilder.create();
	}
}
