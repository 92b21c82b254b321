/*
 * Builds preview images of a Region's printout. It snapshots the clipped area, cuts it into the
 * page grid PrintInfo also gives NodePrinter, and copies each tile into a paper-sized image at the
 * left and top margins. Each page becomes an ImageView sized by the preview zoom, and a
 * PrintPageInfo records its rectangles. Both lists gain one entry per page in row-major order and
 * are not cleared between run calls.
 */
package components.print;

import components.print.misc.ImageSourceInfo;
import components.print.misc.PrintPageInfo;

import cp.util.Rect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Rectangle2D;
import javafx.print.PageLayout;
import javafx.print.PrinterJob;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Region;

import javax.imageio.ImageIO;

public class PrintImagesCreator {
  
  private PrinterJob job;
  /**
   * Parallel to pagesPrinted: index i of both lists describes the same page.
   */
  private List<ImageView> pageImages = new ArrayList<ImageView>();
  
  private List<PrintPageInfo> pagesPrinted = new ArrayList<>();
  private ImageSourceInfo imageSourceInfo;
  
  /**
   * When true, run prints layout and page data to standard output and writes the snapshot to a
   * file.
   */
  private boolean debugOutput = false;

  
  public PrintImagesCreator(PrinterJob job) {
    super();
    
    this.job = job;
  }
  
  // zoom: current zoom factor in preview context
  public void run(Region node, Rect printClip, double scale, double zoom) {
    
    double width = printClip.getWidth();
    double height = printClip.getHeight();
    double startX = printClip.getX();
    double startY = printClip.getY();
    
    
    // The layout is read from the job at each call, so settings changed between calls take effect.
    PageLayout pageLayout = job.getJobSettings().getPageLayout();
    PageLayoutInfo info = new PageLayoutInfo(pageLayout);
    info.setScale(scale); // apply scale
    
    if (debugOutput) {
      System.out.println(info);
    }
    
    // This is the same call NodePrinter.print makes, so the preview has the same rows and columns
    // as the printout.
    PrintInfo printInfo = PrintInfo.getPrintInfo(pageLayout, node, printClip, scale);
    
    // take snapshot of full image
    SnapshotParameters param = new SnapshotParameters();
    // The viewport begins at the clip origin, as NodePrinter's translation does, so the preview
    // shows the printed area.
    param.setViewport(new Rectangle2D(startX, startY, width, height));
    
    WritableImage fullImage = node.snapshot(param, null);
    if (debugOutput) {
      write(fullImage);
    }
    // With no transform in the parameters, the snapshot is as large as the viewport, so these
    // sizes follow the clip.
    int fullImageWidth = (int) fullImage.getWidth();
    int fullImageHeight = (int) fullImage.getHeight();
    
    // Offsets use the fractional sizes so rounding does not build up across pages: with 538.6 px
    // per page, column 2 starts at 1077, from 1077.2 cut to int, rather than twice a rounded
    // width.
    double printWidthPx = info.getPrintWidth().getPixel();
    double printHeightPx = info.getPrintHeight().getPixel();
    int printWidthPxInt = info.getPrintWidth().getPixelInt();
    int printHeightPxInt = info.getPrintHeight().getPixelInt();

    imageSourceInfo = new ImageSourceInfo();
    imageSourceInfo.width = fullImageWidth;
    imageSourceInfo.height = fullImageHeight;
    
    for (int row=0; row<printInfo.getRowCount(); row++) {
      for (int col=0; col<printInfo.getColumnCount(); col++) {
        
        double offsetX = printWidthPx*col;
        double offsetY = printHeightPx*row;
        
        int offsetXInt = (int) offsetX;
        int offsetYInt = (int) offsetY;
        
        
        int left = info.getMarginLeft().getPixelInt();
        int top = info.getMarginTop().getPixelInt();
        
        // SOURCE-DATEN START
        PrintPageInfo pageInfo = new PrintPageInfo();
        
        // The output image covers the whole paper, and the copied tile starts at the left and top
        // margins.
        pageInfo.outputImageWidth = info.getPageWidth().getPixelInt();
        pageInfo.outputImageHeight = info.getPageHeight().getPixelInt();
        
        pageInfo.targetX = left;
        pageInfo.targetY = top;
        
        int requestedRightInSource = offsetXInt+printWidthPxInt;
        int requestedBottomInSource = offsetYInt+printHeightPxInt;

        pageInfo.sourceX = offsetXInt;
        pageInfo.sourceY = offsetYInt;
        pageInfo.sourceRightRequested = offsetXInt + printWidthPxInt;
        pageInfo.sourceBottomRequested = offsetYInt + printHeightPxInt;
        
        int widthTransferred = printWidthPxInt;
        int heightTransferred = printHeightPxInt;
        
        // check for horizontal overflow
        if (requestedRightInSource > fullImageWidth) {
          // overflow
          widthTransferred = fullImageWidth - offsetXInt;
        }
        
        // check for vertical overflow
        if (requestedBottomInSource > fullImageHeight) {
          // overflow
          heightTransferred = fullImageHeight - offsetYInt;
        }
        
        pageInfo.widthTransferred = widthTransferred;
        pageInfo.heightTransferred = heightTransferred;
        
        // A negative size means the tile starts beyond the snapshot; such a page is only reported
        // on standard output.
        if ((widthTransferred < 0) || (heightTransferred < 0)) {
          System.out.println("============================== Failed to Print: row="+row+", col="+col);
          System.out.println("widthTransferred: "+widthTransferred);
          System.out.println("heightTransferred: "+heightTransferred);
          System.out.println("Source offsetXInt: "+offsetXInt);
          System.out.println("Source offsetYInt: "+offsetYInt);
        }
        
        // errechne resultierendes rechteck der aktuellen daten
        pageInfo.sourceRight = offsetXInt + widthTransferred;
        pageInfo.sourceBottom = offsetYInt + heightTransferred;
        // SOURCE-DATEN ENDE
        
        
        // the first row and first column needs adaption of its offset position
        // if there was a selection (aka not starting with 0,0 in upper-left corner)
        if (col == 0) {
          offsetXInt = (int) (offsetXInt + startX);
          widthTransferred = (int) (widthTransferred - startX);
        }
        if (row == 0) {
          offsetYInt = (int) (offsetYInt + startY);
          heightTransferred = (int) (heightTransferred - startY);
        }
          
        // prepare image for printing
        PixelReader reader = fullImage.getPixelReader();
        // A new WritableImage starts with every pixel zero, which is transparent, so the margins
        // show the background behind the view, white in PanePrintPage.
        WritableImage part = new WritableImage(info.getPageWidth().getPixelInt(),
            info.getPageHeight().getPixelInt());
        part.getPixelWriter().setPixels(left, top, widthTransferred, heightTransferred, 
            reader, offsetXInt, offsetYInt);
      
        // resize image to print data
        double widthZoomed = info.getPageWidth().getPt() * zoom;
        double heightZoomed = info.getPageHeight().getPt() * zoom;
        
        ImageView imageView = new ImageView();
        imageView.setFitWidth(widthZoomed);
        imageView.setFitHeight(heightZoomed);
        imageView.setPreserveRatio(true);
        imageView.setImage(part);
        pageImages.add(imageView);
        
        // calculate runs once the fields above are filled.
        pageInfo.calculate();
        pagesPrinted.add(pageInfo);
      }
    }
    
    if (debugOutput) {
      System.out.println("\nSOURCE:\n"+imageSourceInfo);
      
      int pageNr=1;
      for (PrintPageInfo printPageInfo : pagesPrinted) {
        System.out.println("********** "+pageNr+" ***********");
        System.out.println(printPageInfo);
        pageNr++;
      }
    }
  }
  
  public List<ImageView> getPageImages() {
    return pageImages;
  }
  
  public List<PrintPageInfo> getPagesPrinted() {
    return pagesPrinted;
  }
  
  public ImageSourceInfo getImageSourceInfo() {
    return imageSourceInfo;
  }
  
  @Deprecated
  private void write(WritableImage image) {
    File out = new File("C:/tmp", "full.png");
    try {
      ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", out);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
