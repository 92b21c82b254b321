/*
 * Tests that the UndoManager's edits of a JDOM tree change the document as expected, and that undo
 * and redo step back and forth through them. The edits are adding, renaming and deleting elements
 * and attributes, declaring namespaces and moving content. Each test starts from a fresh root
 * element in a new Document, and a manager whose listeners let every step through. The tree is
 * checked by serializing the root with one shared outputter.
 */
package com.obtavio.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.IExecuteListener;
import com.obtavio.xml.undo.IUndoListener;
import com.obtavio.xml.undo.UndoManager;

import cp.adapt.INode;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Changes of elements, attributes and namespaces through the UndoManager, and their undo/redo.
 */
class UndoManagerTest
{
	/**
	 * Its default format writes an empty element as "<root />", which is the form the expected
	 * strings use.
	 */
	private static final XMLOutputter OUT = new XMLOutputter();

	private Element root;
	private UndoManager undo;

	@BeforeAll
	static void setUpAll()
	{
		TestAppSpecific.install();
	}

	@BeforeEach
	void setUp()
	{
		root = new Element("root");
		// Puts the root into a Document so that it is not a detached element while the manager
		// edits it.
		new Document(root);
		// Every before and can hook returns true and every isStopped returns false, so no undo or
		// redo step is ever refused or cut short.
		undo = new UndoManager(new IExecuteListener() {
			public boolean isStopped() { return false; }
			public boolean beforeRedo(ActionPerformed next, INode leaf) { return true; }
			public void redoPerformed(ActionPerformed done, boolean stopped) { }
			public boolean canRedo(ActionPerformed next, INode leaf) { return true; }
			public void actionPerformed() { }
		}, new IUndoListener() {
			public boolean beforeUndo(ActionPerformed next) { return true; }
			public boolean isStopped() { return false; }
			public void undoPerformed(ActionPerformed done, boolean stopped) { }
		});
	}

	private String xml()
	{
		return OUT.outputString(root);
	}

	@Test
	void addRenameDeleteElementAreUndoneAndRedone() throws Exception
	{
		Element child = undo.addElement(root, "a", "1");
		assertEquals("<root><a>1</a></root>", xml());

		// renaming content just added is merged into its add action
		assertTrue(undo.setContentNameAndNamespace(child, "b"));
		// The undo stack now holds two actions: the add, with the rename merged into it, and the
		// delete.
		undo.deleteContent(child);
		assertEquals("<root />", xml());

		// Trace: the first undo reverses the delete and brings back <b>1</b>. The second reverses
		// the merged add, and no action is left, which proves the rename was not a third entry.
		// Redo then replays both actions in the same order.
		undo.undo();
		assertEquals("<root><b>1</b></root>", xml());
		undo.undo();
		assertEquals("<root />", xml());
		assertFalse(undo.canUndo());

		undo.redo();
		assertEquals("<root><b>1</b></root>", xml());
		undo.redo();
		assertEquals("<root />", xml());
	}

	@Test
	void renameOfExistingElementIsUndone()
	{
		Element child = new Element("x");
		root.addContent(child);

		// On an element the manager did not add, the rename is an action of its own, so a single
		// undo restores the old name.
		assertTrue(undo.setContentNameAndNamespace(child, "y"));
		assertEquals("<root><y /></root>", xml());

		undo.undo();
		assertEquals("<root><x /></root>", xml());
	}

	@Test
	void addRenameChangeDeleteAttributeAreUndone() throws Exception
	{
		// Four separate actions (add, rename, value change, delete) follow, and the four undos
		// below reverse them from the newest to the oldest.
		Attribute attribute = undo.setAttribute(root, "id", "1");
		undo.setAttributeNameAndNamespace(attribute, "key");
		undo.setAttributeValue(attribute, "2");
		assertEquals("<root key=\"2\" />", xml());

		undo.deleteAttribute(attribute);
		assertEquals("<root />", xml());

		undo.undo();
		assertEquals("<root key=\"2\" />", xml());
		undo.undo();
		assertEquals("<root key=\"1\" />", xml());
		undo.undo();
		assertEquals("<root id=\"1\" />", xml());
		undo.undo();
		assertEquals("<root />", xml());
	}

	@Test
	void renameToExistingAttributeNameIsRefused() throws Exception
	{
		Attribute a = undo.setAttribute(root, "a", "1");
		undo.setAttribute(root, "b", "2");

		// The rename would clash with b, so it returns false and the attribute and document stay
		// unchanged.
		assertFalse(undo.setAttributeNameAndNamespace(a, "b"));
		assertEquals("<root a=\"1\" b=\"2\" />", xml());
	}

	@Test
	void prefixedNamesNeedADeclaredNamespace() throws Exception
	{
		// The prefix p is not declared yet, so both calls throw; the element is given null text.
		assertThrows(MissingNamespaceException.class, () -> undo.setAttribute(root, "p:x", "v"));
		assertThrows(MissingNamespaceException.class, () -> undo.addElement(root, "p:e", null));

		// The declared namespace is then found for both prefixed names, and the child element
		// carries the very namespace that was returned.
		Namespace ns = undo.addNamespace(root, "p", "urn:p");
		undo.setAttribute(root, "p:x", "v");
		undo.addElement(root, "p:e", null);
		assertEquals("<root xmlns:p=\"urn:p\" p:x=\"v\"><p:e /></root>", xml());
		assertEquals(ns, root.getChild("e", ns).getNamespace());

		// The three undos remove, in order, the element, the attribute and finally the namespace
		// declaration.
		undo.undo();
		undo.undo();
		undo.undo();
		assertNull(root.getNamespace("p"));
		assertEquals("<root />", xml());
	}

	@Test
	void insertBeforeMovesContentThatIsAlreadyAttached()
	{
		Element a = new Element("a");
		Element b = new Element("b");
		Element p = new Element("p");
		Element c = new Element("c");
		root.addContent(a);
		root.addContent(b);
		root.addContent(p);
		p.addContent(c);

		// from another parent
		undo.insertBefore(c, b);
		// c leaves p and lands just before b.
		assertEquals("<root><a /><c /><b /><p /></root>", xml());
		// within the parent, from behind the reference node
		undo.insertBefore(p, a);
		// p is taken from behind a and put in front of it, so the rest of the children shift one
		// place back.
		assertEquals("<root><p /><a /><c /><b /></root>", xml());
		// a detached reference node: the content goes to the end of its parent
		undo.insertBefore(a, new Element("detached"));
		assertEquals("<root><p /><c /><b /><a /></root>", xml());
	}
}
