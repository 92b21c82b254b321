/*
 * Wraps one preview page image in a white BorderPane, with its page number on the left padded 4 px
 * from the top and left.
 */
package components.print;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * Einzelne Seite im Druckbild
 */
public class PanePrintPage {
  
  private Label labelPage = new Label();
  private ImageView page;
  
  public PanePrintPage(ImageView page, int pageNr) {
    super();
    
    this.page = page;
    
    labelPage.setText(""+pageNr);
    labelPage.setPadding(new Insets(4, 0, 0, 4));
  }
  
  public Pane getContent() {
    
    // Each call builds a new pane around the same label and image; since a JavaFX node has only
    // one parent, a second call takes them away from the first pane.
    BorderPane pane = new BorderPane();
    pane.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
    
    pane.setLeft(labelPage);
    pane.setCenter(page);
    
    return pane;
  }
   

          
}
