/*
 * Lays out preview page images in a scrollable grid. applyPages and setColumnCount only store
 * values, and refreshPages rebuilds the grid from them, numbering pages from 1 in row-major order.
 */
package components.print;

import com.obtavio.fx.util.FxLayoutUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/**
 * Panel aller seiten im Druckbild.
 */
public class PanePrintPages {
  
  private ScrollPane scrollPanePages = new ScrollPane();

  private GridPane pane = new GridPane();
  private GridPane contentPane = new GridPane();
  private List<ImageView> images = new ArrayList<>();
  
  private int columnCount = 1;
  
  public PanePrintPages() {
    super();
    
    // build layout of grid pane
    contentPane.setHgap(20.0);
    contentPane.setVgap(20.0);

    // The two empty panes fill the spare width on each side, keeping the page grid centered in the
    // scroll pane.
    Pane pushLeft = new Pane();
    Pane pushRight = new Pane();
    
    pane.add(pushLeft, 0, 0);
    pane.add(contentPane, 1, 0);
    pane.add(pushRight, 2, 0);
    
    FxLayoutUtils.setFillWidth(pushLeft);
    FxLayoutUtils.setFillWidth(pushRight);
    
    scrollPanePages.setFitToHeight(true);
    scrollPanePages.setFitToWidth(true);
    scrollPanePages.setContent(pane);
  }
  
  public void applyPages(List<ImageView> images) {
    this.images = images;
  }
  
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }
  
  public void refreshPages() {
    fillContent();
  }
  
  private void fillContent() {
    contentPane.getChildren().clear();
    
    int x = 0;
    int y = 0;
    int i=0;
    
    for (ImageView image : images) {
      PanePrintPage page = new PanePrintPage(image, i+1);
      Pane content = page.getContent();
      contentPane.add(content, x, y);
      
      // Wraps to the next row after columnCount entries, so with 3 columns the fourth image lands
      // at column 0, row 1. A columnCount below 1 never matches, so all pages go into one row.
      if (x == columnCount-1) {
        x = 0;
        y++;
      }
      else {
        x++;
      }
      i++;
    }
    contentPane.layout();
  }

  public ScrollPane getContent() {
    return scrollPanePages;
  }
}
