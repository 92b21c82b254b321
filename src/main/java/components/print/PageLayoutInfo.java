/*
 * Reads a JavaFX PageLayout once, in the constructor, into eight PrintUnits: printable width and
 * height, paper width and height, and the four margins. setScale passes one scale to all of them
 * through the units list, and toString dumps every value for debug output.
 */
package components.print;

import java.util.ArrayList;
import java.util.List;

import javafx.print.PageLayout;
import javafx.print.PageOrientation;

public class PageLayoutInfo {
  
  private PageLayout pageLayout;
  private double scale = 1.0;
  
  private static String NEWLINE = "\n";
  
  // units
  private PrintUnits printWidth = new PrintUnits();
  private PrintUnits printHeight = new PrintUnits();
  private PrintUnits pageWidth = new PrintUnits();
  private PrintUnits pageHeight = new PrintUnits();
  private PrintUnits marginLeft = new PrintUnits();
  private PrintUnits marginRight = new PrintUnits();
  private PrintUnits marginTop = new PrintUnits();
  private PrintUnits marginBottom = new PrintUnits();
  
  /**
   * Holds the same eight objects as the fields, filled in the constructor, so setScale reaches
   * each of them.
   */
  private List<PrintUnits> units = new ArrayList<>();

  
  public PageLayoutInfo(PageLayout pageLayout) {
    super();
    
    units.add(printWidth);
    units.add(printHeight);
    units.add(pageWidth);
    units.add(pageHeight);
    units.add(marginLeft);
    units.add(marginRight);
    units.add(marginTop);
    units.add(marginBottom);
    
    this.pageLayout = pageLayout;
    
    // read runs after pageLayout is assigned because it dereferences it; a null layout throws a
    // NullPointerException here.
    read();
  }
  
  public void setScale(double scale) {
    this.scale = scale;
    
    for (PrintUnits curr : units) {
      curr.setScale(scale);
    }
  }
  
  public PrintUnits getPageWidth() {
    return pageWidth;
  }

  public PrintUnits getPageHeight() {
    return pageHeight;
  }

  public PrintUnits getMarginLeft() {
    return marginLeft;
  }
  
  public PrintUnits getMarginTop() {
    return marginTop;
  }
  
  public PrintUnits getPrintWidth() {
    return printWidth;
  }

  public PrintUnits getPrintHeight() {
    return printHeight;
  }
  
  private void read() {
    printWidth.setPt(pageLayout.getPrintableWidth());
    printHeight.setPt(pageLayout.getPrintableHeight());
    
    PageOrientation orientation = pageLayout.getPageOrientation();
    // Paper sizes are given for the paper held upright, so landscape layouts swap them: a 595 ×
    // 842 pt paper in landscape gives a page width of 842 and a page height of 595.
    if ((orientation == PageOrientation.LANDSCAPE) || (orientation == PageOrientation.REVERSE_LANDSCAPE)) {
      pageHeight.setPt(pageLayout.getPaper().getWidth());
      pageWidth.setPt(pageLayout.getPaper().getHeight());
    }
    else {
      pageWidth.setPt(pageLayout.getPaper().getWidth());
      pageHeight.setPt(pageLayout.getPaper().getHeight());
    }
    
    marginLeft.setPt(pageLayout.getLeftMargin());
    marginRight.setPt(pageLayout.getRightMargin());
    marginTop.setPt(pageLayout.getTopMargin());
    marginBottom.setPt(pageLayout.getBottomMargin());
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The dump lists orientation, printable size, paper size and margins in that order between
    // dashed lines, each PrintUnits rendered by its own toString.
    sb.append("--------------------------\n");
    sb.append("Orientation: "+pageLayout.getPageOrientation()+NEWLINE);
    
    sb.append("Width:"+NEWLINE);
    sb.append(printWidth);
    sb.append("Height:"+NEWLINE);
    sb.append(printHeight);
    sb.append("Paper Width:"+NEWLINE);
    sb.append(pageWidth);
    sb.append("Paper Height:"+NEWLINE);
    sb.append(pageHeight);
    sb.append("Margin Left:"+NEWLINE);
    sb.append(marginLeft);
    sb.append("Margin Right:"+NEWLINE);
    sb.append(marginRight);
    sb.append("Margin Top:"+NEWLINE);
    sb.append(marginTop);
    sb.append("Margin Bottom:"+NEWLINE);
    sb.append(marginBottom);
    sb.append("--------------------------\n");
    return sb.toString();
  }
  
}
