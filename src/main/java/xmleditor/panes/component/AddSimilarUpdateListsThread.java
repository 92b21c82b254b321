/*
 * Background worker that recomputes the attribute and element suggestion lists for the add-similar
 * pane. refreshWithNode stores a node and an index and raises a flag. The run loop checks that
 * flag about once a second, runs the queries off the FX thread, and hands the results to the
 * owner's listsUpdatedCallback through Platform.runLater. The loop keeps polling until stopThread
 * clears running.
 */
package xmleditor.panes.component;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import javafx.application.Platform;

import org.jdom2.Attribute;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.panes.PaneAddSimilar;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.XmlSimilarUtils;
import xmleditor.xml.XmlQueryUtils;
import xmleditor.xml.XmlTypeUtils;

public class AddSimilarUpdateListsThread extends Thread
{
    private ObjectMaster om;
    private PaneAddSimilar owner = null;
    private FileTreeNode treeNode = null;

    boolean refresh = false;
    boolean running = true;
    private int indexRequested = 1;

    public AddSimilarUpdateListsThread(PaneAddSimilar owner, ObjectMaster om)
    {
        this.owner = owner;
        this.om = om;
    }

    public void stopThread()
    {
        this.running = false;
    }
    
    public void run()
    {
        while(running)
        {
            if( refresh )
            {
                try
                {
	                List<Attribute> attributes = new ArrayList<>();
	                List<FileTreeNode> elements = new ArrayList<>();
	
	                // With no node, or a node XmlTypeUtils reports as single, both lists stay
	                // empty and the owner still receives the callback with two empty lists.
	                if( treeNode != null && !XmlTypeUtils.isSingleTreeNode(treeNode) )
	                {
		                // The root node gets only its child names; any other node gets sibling
		                // attributes and sibling child outlines.
		                if (treeNode.equals(om.getFileTreeManager().getRootTreeNode()))
			                elements = XmlQueryUtils.getChildrenNames(treeNode, om, indexRequested);
		                else
		                {
			                attributes = XmlSimilarUtils.getSortedSiblingAttributesOutlines( treeNode, indexRequested);
			                elements = XmlSimilarUtils.getChildOutlinesSiblings( treeNode, om, indexRequested);
		                }
	                }
	
	                // Copies are needed because the lambda below can only capture effectively
	                // final variables.
	                final List<Attribute> attributesFinal = attributes;
	                final List<FileTreeNode> elementsFinal = elements;
	
	                Platform.runLater( () -> owner.listsUpdatedCallback(attributesFinal, elementsFinal));
                }
                catch( ConcurrentModificationException e ) {}
                catch( Exception e ) { LogHandler.error(e); }
                
                refresh = false;
            }
            
            try
            {
                // Polling interval: a request can wait up to about a second before it is handled.
                // An interrupt is only logged and does not end the loop.
                Thread.sleep( 1000 );
            } catch( InterruptedException ex )
            {
                LogHandler.error(ex);
            }
            
        }
    }
    
    public void refreshWithNode( FileTreeNode treeNode, int indexRequested )
    {
        this.treeNode = treeNode;
        this.indexRequested = indexRequested;
        // Several calls between two polls collapse into one refresh that uses the last node and
        // index given.
        refresh = true;
    }
}
