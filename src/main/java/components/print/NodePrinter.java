/*
 * Prints a JavaFX Region over a grid of pages. After an optional print dialog, PrintInfo supplies
 * rows, columns and scale, the region is clipped and transformed, and a translation is moved page
 * by page before each printPage call. Clip and transforms are put back afterwards.
 */
package components.print;

import cp.util.Rect;

import java.util.ArrayList;
import java.util.List;

import javafx.print.PageLayout;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.scene.transform.Translate;
import javafx.stage.Window;

public class NodePrinter {
  
  private double scale = 1.0;
  private PageLayout pageLayout;

  
  public NodePrinter() {
    super();
  }
  
  public boolean print(PrinterJob job, boolean showPrintDialog, Region region, Rect printClip) {
    // get parent for dialog context
    Window window = (region.getScene() != null ? region.getScene().getWindow() : null);
    
    // show print dialog, if needed
    if (showPrintDialog) {
      if (!job.showPrintDialog(window)) {
        // A cancelled dialog returns false before the layout is read or the region is changed.
        return false;
      }
    }
    
    pageLayout = job.getJobSettings().getPageLayout();
    double pageWidth = pageLayout.getPrintableWidth();
    double pageHeight = pageLayout.getPrintableHeight();
    
    // get rows and columns
    PrintInfo printInfo = PrintInfo.getPrintInfo(pageLayout, region, printClip, getScale());
        

    // define print rect
    double printRectX = printClip.getX();
    double printRectY = printClip.getY();
    double printRectWith = printClip.getWidth();
    double printRectHeight = printClip.getHeight();
    
    // remember old state
    Node oldClip = region.getClip();
    // Copied before the print transforms are added, so the original list can be restored at the
    // end.
    List<Transform> oldTransforms = new ArrayList<Transform>(region.getTransforms());
    
    // clip region
    region.setClip(new Rectangle(printRectX, printRectY, printRectWith, printRectHeight));
    // scale + offset + paging
    
    // get rows and columns
    int columns = printInfo.getColumnCount();
    int rows = printInfo.getRowCount();
    double localScale = printInfo.getScale();
    
    // prepare transforms, now and start printing
    region.getTransforms().add(new Scale(localScale, localScale));
    region.getTransforms().add(new Translate(-printRectX, -printRectY));
    Translate gridTransform = new Translate();
    region.getTransforms().add(gridTransform);
    
    boolean success = true;
    for (int row=0; row<rows; row++) {
      for (int col=0; col<columns; col++) {
        // calculate next print position
        double gridX = -col*pageWidth / localScale;
        double gridY = -row*pageHeight / localScale;
        gridTransform.setX(gridX);
        gridTransform.setY(gridY);
        
        // perform print of single page
        boolean successPage = job.printPage(pageLayout, region);
        // Each page is printed even after one fails, and the result is true only if all pages
        // succeed.
        success = success & successPage;
      }
    }
    
    // remove transforms, reset to original state
    region.getTransforms().clear();
    region.getTransforms().addAll(oldTransforms);
    region.setClip(oldClip);
    return success;
  }
      
  public double getScale() {
    return scale;
  }
  
  public void setScale(double scale) {
    this.scale = scale;
  }
  
  public PageLayout getPageLayout() {
    return pageLayout;
  }
 
   
}
