package xmleditor.dialogs;

import components.modificator.PaneModificator;
import components.modificator.util.ErrorCollector;

import cp.adapt.INode;
import cp.adapt.IOperationsMisc;
import cp.adapt.ITreeAccess;
import cp.adapt.OperationsMisc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlGetUtils;

/**
 * Show the Modificator in a separate dialog.
 */
@Deprecated
public class DialogModificator implements IConfigListener
{
  private Stage dialog;
  private Stage owner;
  private int width, height;
  private int selection = -1;
  private ObjectMaster om = null;
  private PaneModificator paneModificator;

  /**
   * Create a new instance.
   * 
   * @param owner The stage the dialog is shown.
   * @param om The object master.
   * @param width Width of the whole dialog.
   * @param height Height of the whole dialog.
   */
  public DialogModificator(Stage owner, ObjectMaster om, int width, int height)
  {
    // The owner is stored before setObjectMaster runs, but the dialog stage does not exist yet, so
    // the title update there returns early and the title stays unset until updateTitle is called
    // again.
    this.owner = owner;
    this.width = width;
    this.height = height;
    setObjectMaster(om);
    initModificatorComponent();
    init();
  }

  private void initModificatorComponent()
  {
    // Replaces the process-wide OperationsMisc instance, so the most recently constructed dialog
    // decides which object master every caller of OperationsMisc works on.
    OperationsMisc.inst = new IOperationsMisc()
    {
      @Override
      public boolean isApplicationRegistered()
      {
        return App.validLicense;
      }
      
      @Override
      public List<INode> getValidChildren(INode node, ITreeAccess treeAccess)
      {
        List<INode> nodelist = new ArrayList<INode>();
        // The cast assumes every node handed in by the modificator is a FileTreeNode; any other
        // INode type throws ClassCastException.
        List<FileTreeNode> created = XmlGetUtils.getValidChildren((FileTreeNode)node, DialogModificator.this.om);
        for (FileTreeNode curr : created) nodelist.add(curr);
        return nodelist;
      }
      
      @Override
      public int doPaste(ITreeAccess treeAccess, List<INode> nodes, ErrorCollector errorCollector)
        throws IOException
      {
        List<FileTreeNode> nodelist = new ArrayList<FileTreeNode>();
        // Copies into a typed list so the paste helper gets FileTreeNodes; an IOException from the
        // paste passes straight through to the caller.
        for (INode curr : nodes) nodelist.add((FileTreeNode)curr);
        return UtilsCopyPasteDelete.doPaste(DialogModificator.this.om, nodelist, errorCollector);
      }
    };
  }
  
  /**
   * Initialize the frame.
   */
  private void init()
  {
    dialog = new Stage();
    dialog.initOwner(owner);
    initCloseListeners(dialog);
    
    // The pane is created and placed in the center of the scene's BorderPane.
    paneModificator = new PaneModificator(dialog, null);
    
    BorderPane borderPane = new BorderPane();
    borderPane.setCenter(paneModificator.getContent());
    Scene scene = new Scene(borderPane);
    dialog.setScene(scene);
    // A value of -1 means keep the size the stage picks itself.
    if (width != -1) dialog.setWidth(width);
    if (height != -1) dialog.setHeight(height);
  }
    
  /**
   * Initialize the close listeners.
   */
  private void initCloseListeners(Stage stage)
  {
    stage.setOnCloseRequest((WindowEvent we) -> onClose());
  }
    
  public ObjectMaster om()
  {
    return om;
  }
  
  /**
   * Will be called when the dialog is closed.
   */
  private void onClose()
  {

  }

  /**
   * Hide the dialog.
   */
  public void hideDialog()
  {
    // onClose runs here by hand because closing a stage from code does not fire the close-request
    // handler.
    onClose();
    dialog.close();
  }

  @Override
  public void updateForGuiSettings()
  {
    
  }

  /**
   * Set the object master and update the title.
   * 
   * @param om The object master.
   */
  public void setObjectMaster(ObjectMaster om)
  {
    this.om = om;
    updateTitle();
  }
    
  /**
   * Update the title of the dialog, it depends on the current file.
   */
  public void updateTitle()
  {
    // Either guard returns silently, so calling this before init or without an object master
    // leaves the title as it was.
    if (om == null) return;
    if (dialog == null) return;
    File fileOpened = om.getFileTreeManager().getFileOpened();
    if (fileOpened == null)
      dialog.setTitle(L.get("MODIFICATOR") + ": " + L.get("FILE_NEW"));
    else 
      dialog.setTitle(L.get("MODIFICATOR") + ": " + fileOpened.getName());    
  }
    
  /**
   * Nothing here assigns the field, so this always returns -1.
   */
  public int getSelection()
  {
    return selection;
  }
  
  public void show()
  {
    dialog.show();
  }
}
