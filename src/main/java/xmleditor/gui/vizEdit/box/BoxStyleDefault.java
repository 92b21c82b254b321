/*
 * Positions the edit and display controls of a box in the visual XML editor and paints its border,
 * shadow, section backgrounds, separator lines and icons. Every vertical position comes from one
 * chain: the attribute section starts at offsetTop + border + smallZoomCorrector, each row is
 * lineHeight tall, and the children section follows after the attribute rows plus a 12 * zoom gap,
 * less a 4 * zoom correction. The relocate methods place text fields when the box is edited and
 * labels otherwise, then toggle visibility so only one set of each pair shows. The paint methods
 * and the icon rect getters share these row positions, so icons and lines match the controls, all
 * in box-local coordinates with 0,0 at the top left. Every method casts box.dimension to
 * BoxDimensions, and several cast box.pos to BoxPosDefault, so other implementations throw
 * ClassCastException.
 */
package xmleditor.gui.vizEdit.box;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.Rect;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Control;

import org.jdom2.Attribute;

import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.VizDesign;
import xmleditor.gui.vizEdit.controls.Label;
import xmleditor.gui.vizEdit.controls.TextField;
import xmleditor.gui.vizEdit.factory.BoxFactory;
import xmleditor.gui.vizEdit.paint.ShapePainter;
import xmleditor.misc.App;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlTypeUtils;

public class BoxStyleDefault { 
   
   /**
    * Delegates to the box control's removeShapes and touches no other state.
    */
   public void clearLines(Box box) {
     box.getControl().removeShapes();
   }

   /**
    * isEdited is not read, so the close label gets the same rect in both modes, taken from
    * getCloseIconRect.
    */
   public void relocateClose(Box box, boolean isEdited) {
    Label labelClose = box.fields.labelClose;

    Rect dest = getCloseIconRect(box);

    setBounds(box, labelClose, dest);
  }
  
  /**
   * Relocates the name and value Fields of a box. They start at the boxes top.
   */
  public void relocateNameValue(Box box, boolean isEdited) {
    Label labelName = box.fields.labelName;
    Label labelText = box.fields.labelText;
    TextField fieldName = box.fields.fieldName;
    TextField fieldText = box.fields.fieldText;

    BoxPosDefault pos = (BoxPosDefault) box.pos;
    Rect rectName = pos.getTitleFieldRect();
    Rect rectText = pos.getValueFieldRect();

    // In edit mode both rects are adjusted with repos before the text fields are placed. The
    // labels in display mode use the rects as returned by pos.
    if (isEdited) {
      rectName.repos(-4, 0);
      rectText.repos(3, 0);
      
      setBounds(box, fieldName, rectName);
      setBounds(box, fieldText, rectText);
    }
    else {
      setBounds(box, labelName, rectName);
      setBounds(box, labelText, rectText);
    }
    
    // Visibility is set after placement, so the name and text each show either a field or a label,
    // never both.
    setVisible(fieldName, isEdited); 
    setVisible(labelName, !isEdited); 
    setVisible(fieldText, isEdited);
    setVisible(labelText,  !isEdited);
  }
  
  
  /**
   * Relocates the named and texted attribute fields of the box.
   */
  public void relocateAttrFields(Box box, VizDesign design, boolean isEdited) {
    BoxPosDefault pos = (BoxPosDefault) box.pos;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    List<TextField> textFieldsAttrName = box.fields.textFieldsAttrName;
    List<TextField> textFieldsAttrText = box.fields.textFieldsAttrText;
    List<Label> labelsAttrName = box.fields.labelsAttrName;
    List<Label> labelsAttrText = box.fields.labelsAttrText;
    
    // All attribute rows share the x start from pos. Only y changes per row.
    double xText = pos.xFieldsStart;
    
    // The loop runs over the count of name text fields. The other three lists must hold at least
    // as many entries, or get(i) throws.
    for (int i = 0; i < textFieldsAttrName.size(); i++) {
      // Example: offsetTop 10, border 2, smallZoomCorrector 1 and lineHeight 20 put row 2 at 10 +
      // 2 + 1 + 2 * 20 = 53.
      double yText = getAttrPosY(box, i);
      TextField textFieldName = textFieldsAttrName.get(i);
      TextField textFieldValue = textFieldsAttrText.get(i);
      Label labelName = labelsAttrName.get(i);
      Label labelValue = labelsAttrText.get(i);
      
      if (isEdited) {
        // Edit Box
        setBounds(box, textFieldName, pos.getFieldRect(xText, yText, true));
        setBounds(box, textFieldValue, pos.getFieldRect(xText, yText, false));
      }
      
      else {        
        // Label display
        yText += bi.smallZoomCorrector;
        setBounds(box, labelName, pos.getFieldRect(xText, yText, true));
        setBounds(box, labelValue, pos.getFieldRect(xText, yText, false));
      }
      
      setVisible(textFieldName, isEdited); 
      setVisible(textFieldValue, isEdited); 
      setVisible(labelName, !isEdited); 
      setVisible(labelValue, !isEdited);
    }
  }
  
  /**
   * Relocate the named und texted children fields of the box.
   */
  public void relocateContentFields(ObjectMaster om, FileTreeNode treeNode, Box box, VizDesign design, boolean isEdited) {
    List<Label> labelsName = box.fields.labelsName;
    List<Label> labelsText = box.fields.labelsText;
    List<Label> labelsChildren = box.fields.labelsChildren;
    List<TextField> textFieldsName = box.fields.textFieldsName;
    List<TextField> textFieldsText = box.fields.textFieldsText;
    BoxPosDefault pos = (BoxPosDefault) box.pos;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double zoom = om.contentVizEdit.getZoom();
    double fontSize = BoxFactory.calculateFontSize(zoom);
    double lblChildrenWidth = bi.labelChildrenWidth;
    // Children are looked up again here and indexed in step with the text fields, so this list
    // must have at least textFieldsName.size() entries.
    List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
    
    for (int i = 0; i < textFieldsName.size(); i++) {
      // xText is reset on every pass because it is overwritten below with the children label x.
      double xText = pos.xFieldsStart;
      double yText = getChildrenPosY(box, i);
      FileTreeNode child = children.get(i);
      TextField textFieldName = textFieldsName.get(i);
      TextField textFieldValue = textFieldsText.get(i);
      Label labelChildren = labelsChildren.get(i);
      // In edit mode the children label is always shown. Display mode replaces this value below.
      boolean visibleLabelChildren = isEdited;
      
      if (isEdited) {
        // Edit Box
        setBounds(box, textFieldName, pos.getFieldRect(xText, yText, true));
        setBounds(box, textFieldValue, pos.getFieldRect(xText, yText, false));
      }
      else {
        // In display mode the children label shows only when the child has valid children of its
        // own or, for an element, valid attributes. A non-element child contributes an empty
        // attribute list.
        List<FileTreeNode> childChildren = XmlGetUtils.getValidChildren(child, om);
        ArrayList<Attribute> childAttributes = new ArrayList<>();
        
        if (XmlTypeUtils.isElement(child))
          childAttributes = XmlAttributeUtils.getValidAttributes(child, om);
        
        if (childChildren.size() > 0 || childAttributes.size() > 0)
          visibleLabelChildren = true;
        else
          visibleLabelChildren = false;
        
        // Display Box        
        setBounds(box, labelsName.get(i), pos.getFieldRect(xText, yText, true));
        setBounds(box, labelsText.get(i), pos.getFieldRect(xText, yText, false));
      }
      
      setVisible(labelChildren, visibleLabelChildren);
      setVisible(textFieldName, isEdited); 
      setVisible(textFieldValue, isEdited); 
      setVisible(labelsName.get(i), !isEdited); 
      setVisible(labelsText.get(i), !isEdited);
      
      // Zusätzlicher Label (sichtbar, wenn das Child noch Children oder Attribute hat)
      xText = getLabelChildrenPosX(box);
      // A width of -1 makes setBounds keep the label's preferred width, so ensureFullWidth can
      // size it for the zoom-derived font size.
      Rect dim = Rect.get(xText, yText, -1, bi.lineHeight);
      setBounds(box, labelChildren, dim);
      FxLayoutUtils.ensureFullWidth(labelChildren, fontSize);
    }
  }
  
  /**
   * Paint Border and Separation Lines of the Box.
   */
  public void paintBorder(Box box, ShapePainter painter, VizDesign design, boolean isSelected) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
    BoxPosDefault pos = (BoxPosDefault) box.pos;
    
    double zoom = box.getZoom();
    double w = box.getWidth();
    double h = box.getHeight();
    // Coordinates are box-local. The title tab spans xBeginnTitel to xEndeTitel and yTitelOben to
    // yTitelUnten, and the body spans from yTitelUnten to the box height.
    double xLeft = 0;
    double xRight = xLeft + w;
    double xBeginnTitel = pos.xBeginnTitel;
    double xEndeTitel = pos.xEndeTitel;
    double yTitelOben = pos.yTitelOben;
    double yTitelUnten = pos.yTitelUnten;
    
    double yUnten = 0;
    yUnten = yUnten + h;
    
    // The test below uses the unscaled design.shadowGap, while the offsets use the gap scaled by
    // zoom.
    double shadowGap = design.shadowGap * zoom;
    
    // Both shadows are painted first, so the outline and fills drawn afterwards cover them. Each
    // shadow is shifted by shadowGap on both axes, with one extra pixel down.
    if (design.shadowGap > 0) {
      painter.setColor(design.shadowFillColor);
      painter.fillRect(xBeginnTitel + shadowGap, yTitelOben + shadowGap + 1, xEndeTitel - xBeginnTitel, yTitelUnten - yTitelOben);
      painter.setColor(design.shadowBorderColor);
      painter.drawRect(xBeginnTitel + shadowGap, yTitelOben + shadowGap + 1, xEndeTitel - xBeginnTitel, yTitelUnten - yTitelOben);
      
      painter.setColor(design.shadowFillColor);
      painter.fillRect(shadowGap, yTitelUnten + shadowGap + 1, w, h - bi.nameHeight);
      painter.setColor(design.shadowBorderColor);
      painter.drawRect(shadowGap, yTitelUnten + shadowGap + 1, w, h - bi.nameHeight);
    }
    
    if (isSelected)        
      painter.setColor(design.selectionBorderColor);
    else
      painter.setColor(design.border1Color);
    
    // Eight segments trace one outline: along the body's top edge left of the tab, up the tab's
    // left side, across its top, down its right side, along the body's top edge to the right edge,
    // down the right side, along the bottom, and up the left side.
    drawHorz(painter, xLeft, yTitelUnten, xBeginnTitel - xLeft);
    drawVert(painter, xBeginnTitel, yTitelOben, yTitelUnten - yTitelOben);
    drawHorz(painter, xBeginnTitel, yTitelOben, xEndeTitel - xBeginnTitel);
    drawVert(painter, xEndeTitel, yTitelOben, yTitelUnten - yTitelOben);
    drawHorz(painter, xEndeTitel, yTitelUnten, xRight - xEndeTitel);
    drawVert(painter, xRight, yTitelUnten, yUnten - yTitelUnten);
    drawHorz(painter, xLeft, yUnten, xRight - xLeft);
    drawVert(painter, xLeft, yTitelUnten, yUnten - yTitelUnten);
    
    // White is filled one pixel inside the outline, and the colored fill two pixels inside,
    // leaving a one-pixel white inner ring. Example: a tab from x 20 to 80 gets white from 21 with
    // width 59 and color from 22 with width 57.
    painter.setColor(VizDesign.COLOR_WHITE);
    painter.fillRect(xBeginnTitel + 1, yTitelOben + 1, xEndeTitel - xBeginnTitel - 1, yTitelUnten - yTitelOben);
    painter.fillRect(xLeft + 1, yTitelUnten + 1, xRight - xLeft - 1, yUnten - yTitelUnten - 1);
    
    painter.setColor(design.fillColorName);
    painter.fillRect(xBeginnTitel + 2, yTitelOben + 2, xEndeTitel - xBeginnTitel - 3, yTitelUnten - yTitelOben - 1);

    painter.setColor(design.fillColor);
    painter.fillRect(xLeft + 2, yTitelUnten + 2, xRight - xLeft - 3, yUnten - yTitelUnten - 3);
  }
  
  /**
   * Paints the attribute section.
   * In display mode the section is filled and the separators are painted,
   * in edit mode the delete and add icons.
   */
  public void paintAttrSection(Box box, VizDesign design, ShapePainter painter, boolean isEdited) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
  
    double x = bi.border + bi.fieldsLeftSpace;
    double h = bi.lineHeight;
    double nameWidth = bi.textFieldWidthName;
    double valueWidth = bi.textFieldWidthText;
    double y = 0;
    double smallZoomCorrector = bi.smallZoomCorrector;
    double fieldBorderMargin = bi.fieldBorderMargin;
    
    List<TextField> textFieldsAttrName = box.fields.textFieldsAttrName;
    int anz = textFieldsAttrName.size();
    // y is the top of the first attribute row. y1, taken with index anz, is the bottom of the last
    // row, so the background covers all rows.
    y = getAttrPosY(box, 0);
    double y1 = getAttrPosY(box, anz);
    
    // The background and frame are drawn before the per-row separators, so the separators stay
    // visible on the fill.
    if (!isEdited && anz > 0)
       drawBackgroundsAndLines(design, painter, bi, y, y1);
    
    // In edit mode each row gets a delete icon from getDeleteIconRectAttr, and one add icon
    // follows after the loop. In display mode each row gets a separator at its top edge, and row
    // 0's separator lies on the frame's top line.
    for (int ii = 0; ii < anz; ii++) {
      if (isEdited) {
        // Delete Icon vor jeder Attribut-Zeile
        Rect dest = getDeleteIconRectAttr(box, ii);
        UtilsEditor.drawImage(painter, App.deleteImage, dest);
      }
      else {
        painter.setColor((design.borderColorFieldsAttr));    
        double left = x - fieldBorderMargin;
        // The separator width matches the frame: name width plus margin plus value width, starting
        // one margin left of the fields.
        double w = nameWidth + fieldBorderMargin + valueWidth;
        y = getAttrPosY(box, ii); 
        drawHorz(painter, left, y, w);
      }
    }
    
    // Add Icon am Ende des Paints
    if (isEdited) {
      Rect dest = getAddIconRectAttr(box);
      UtilsEditor.drawImage(painter, App.addAttrImage, dest);
    }
  }
  
  /**
   * Paints the children section.
   */
  public void paintChildrenSection(ObjectMaster om, FileTreeNode treeNode, Box box, VizDesign design, ShapePainter painter, boolean isEdited) {
    BoxDimensions bi = (BoxDimensions) box.dimension;

    double fieldsLeftSpace = bi.fieldsLeftSpace;
    double nameWidth = bi.textFieldWidthName;
    double valueWidth = bi.textFieldWidthText;
    double fieldBorderMargin = bi.fieldBorderMargin;
    double x = bi.border + fieldsLeftSpace;
    List<TextField> textFieldsName = box.fields.textFieldsName;
    int i;
    int anz = textFieldsName.size();
    List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
    double y1, y2;
    
    // First Add Icon
    if (isEdited) {
      // Index -1 puts the first insert icon at row 0's top minus 0.3 lineHeight, above the first
      // child.
      Rect dest = getAddIconRectNeighbour(box, (-1));
      UtilsEditor.drawImage(painter, App.insertImage, dest);
    }
    
    y1 = getChildrenPosY(box, 0);
    y2 = getChildrenPosY(box, anz);
    
    if (!isEdited && anz > 0)
       drawBackgroundsAndLines(design, painter, bi, y1, y2);
    
    for (i = 0; i < anz; i++) {
      if (isEdited) {
        // Children are indexed in step with textFieldsName, so the valid child list must cover anz
        // entries.
        FileTreeNode child = children.get(i);
        Rect dest = getAddIconRectNeighbour(box, i);
        
        // Insert Icon 
        if (i < anz - 1) {
          UtilsEditor.drawImage(painter, App.insertImage, dest);
        }        
        // Delete Icon        
        dest = getDeleteIconRectChild(box, i);
        UtilsEditor.drawImage(painter, App.deleteImage, dest);
        
        // Append-Icon plus
        if (XmlTypeUtils.isElement(child)) {
          dest = getAddIconRectChild(box, i);
          UtilsEditor.drawImage(painter, App.addImage, dest);
        }
      }
      else {
        // Horizontal separation line
        painter.setColor((design.borderColorFieldsChildren));  
        double left = x - fieldBorderMargin;
        double w = nameWidth + fieldBorderMargin + valueWidth;
        double y = getChildrenPosY(box, i);        
        drawHorz(painter, left, y, w);
      }
    }
    
    // 2nd AppendIcon after children definition
    if (isEdited) {
      // With no children anz - 1 is -1, so the add icon is drawn on the same rect as the first
      // insert icon.
      Rect dest = getAddIconRectNeighbour(box, anz - 1);
      UtilsEditor.drawImage(painter, App.addImage, dest);
    }
  }
  
  /**
   * Fills and frames a two-column area from y1 to y2, with a vertical divider between the name and
   * value columns. Both the attribute and the children sections use the children fill and border
   * colors. Example: border 2, fieldsLeftSpace 6, margin 3, name 80 and value 100 give x1 5, x2
   * 91, x3 191 and a width of 186.
   */
  private void drawBackgroundsAndLines(VizDesign design, ShapePainter painter, BoxDimensions bi, double y1, double y2) {
    double fieldsLeftSpace = bi.fieldsLeftSpace;
    double nameWidth = bi.textFieldWidthName;
    double valueWidth = bi.textFieldWidthText;
    double fieldBorderMargin = bi.fieldBorderMargin;
    double x = bi.border + fieldsLeftSpace;
    
    double yHoehe = y2 - y1;
    double x1 = x - fieldBorderMargin;
    double x2 = x + fieldBorderMargin + nameWidth;
    double x3 = x2 + valueWidth;
    double bereichsBreite = x3 - x1;
    
    painter.setColor(design.fillColorFieldsChildren);
    fillRect(painter, x1, y1, bereichsBreite, yHoehe);
    painter.setColor(design.borderColorFieldsChildren);
    drawVert(painter, x1, y1, yHoehe);
    drawVert(painter, x2, y1, yHoehe);
    drawVert(painter, x3, y1, yHoehe);
    drawHorz(painter, x1, y1, bereichsBreite);
    drawHorz(painter, x1, y2, bereichsBreite);
  }
  
  /**
   * setVisible is called only on a change, so repeated relocations leave unchanged controls
   * untouched.
   */
  private void setVisible(Control comp, boolean b) {
    if (comp.isVisible() != b)
      comp.setVisible(b);
  }
  
  /**
   * Calculates the top yPos of the attributes fields 
   * Start is boxes top + offsetTop + border 
   * @return yPos
   */
  private double getYAttrSection(Box box) {
    // Besides offsetTop and border, smallZoomCorrector is also added to the start.
    double y = 0;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double offsetTop = bi.offsetTop;
    double smallZoomCorrector = bi.smallZoomCorrector;
    double border = bi.border;
    
    return y + offsetTop + border + smallZoomCorrector;
  }
  
  /**
   * Calculates the top yPos of an Attribute Field
   * @return yPos
   */
  private double getAttrPosY(Box box, int line) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
    return getYAttrSection(box) + line * bi.lineHeight;
  }
  
  /**
   * x lies right of both field columns: border + name width + value width + textFieldGap + space4
   * + 1 * zoom. y sits 0.3 lineHeight into the row, and the icon is 9 by 10 scaled by zoom.
   */
  public Rect getDeleteIconRectAttr(Box box, int line) {
    double x = 0;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double border = bi.border;
    double nameWidth = bi.textFieldWidthName;
    double valueWidth = bi.textFieldWidthText;
    double space = bi.textFieldGap;
    double space4 = bi.space4;
    double h = bi.lineHeight;
    
    x = x + border + nameWidth + valueWidth + space + space4;
    double y = getAttrPosY(box, line);
    y = y + (h) * 0.3;
    double zoom = box.getZoom();
    x += 1 * zoom; // Korrektur nach rechts
    
    return getRect(x, y, 9 * zoom, 10 * zoom);
  }
  
  /**
   * Same x and size as the attribute delete icon, but y sits 0.2 lineHeight into the child row
   * from getChildrenPosY.
   */
  public Rect getDeleteIconRectChild(Box box, int line) {
    double x = 0;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double border = bi.border;
    double nameWidth = bi.textFieldWidthName;
    double valueWidth = bi.textFieldWidthText;
    double space = bi.textFieldGap;
    double space4 = bi.space4;
    double h = bi.lineHeight;
    
    x = x + border + nameWidth + valueWidth + space + space4;
    double y = getChildrenPosY(box, line);
    y = y + (h) * 0.2;
    double zoom = box.getZoom();
    x += 1 * zoom; // Korrektur nach rechts
    
    return getRect(x, y, 9 * zoom, 10 * zoom);
  }
  
  public Rect getCloseIconRect(Box box) {
      double xLeft = 0;
      double yOben = 0;
      double w = box.getWidth();
      double zoom = box.getZoom();
      BoxDimensions bi = (BoxDimensions) box.dimension;

      double border = bi.border;
     double closeIconEdgeLength = bi.closeIconEdgeLength;
     double nameHeight = bi.nameHeight;

      // The edge length is scaled by zoom and raised to at least 12, so at zoom 0.5 with an edge
      // of 16 the icon is 12, not 8.
      double closeDim = closeIconEdgeLength * zoom;
  
      // Schutz nach unten
      if (closeDim < 12)
        closeDim = 12;

      // The 10-pixel inset is not scaled. Example: width 200 and border 2 give dx 188, so a
      // 12-pixel icon spans 188 to 200.
      double closeLeft = 10;
      double dx = xLeft + w - border - closeLeft;
      double dy = yOben + border + nameHeight - 4;

      return getRect(dx, dy, closeDim, closeDim);
    }
  
  public Rect getAddIconRectAttr(Box box) {
    double x = 0;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double lineHeight = bi.lineHeight;
    double space = bi.space;
    
    // The icon sits 0.7 lineHeight into the last attribute row. With no attributes the index is
    // -1, which puts it 0.3 lineHeight above the section start.
    int ii = box.fields.getAttrNameFieldsCount() - 1;
    double y = getAttrPosY(box, ii);
    y = y + lineHeight * 0.7;
    x  = x + space;
    double zoom = box.getZoom();
    
    return getRect(x, y, 12 * zoom, 12 * zoom);
  }
  
  public Rect getAddIconRectNeighbour(Box box, int line) {
    double x = 0;
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double lineHeight = bi.lineHeight;
    double space = bi.space;
    
    // The rect covers the lower part of row line, starting 0.7 lineHeight into it, at x = space
    // and 12 * zoom square.
    double y = getChildrenPosY(box, line);
    y = y + lineHeight * 0.7;
    x  = x + space;
    double zoom = box.getZoom();
    double addDim = calculateIconSize(zoom);

    return getRect(x, y, addDim, addDim);
  }
  
  public Rect getAddIconRectChild(Box box, int line) {  
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double lineHeight = bi.lineHeight;
    double zoom = box.getZoom();
    
    double y = getChildrenPosY(box, line);
    y = y + lineHeight * 0.2;
    // x is measured back from the width given by calculateWidth. The step of 16 * zoom is clamped
    // to 8..22, so zoom 2 gives 22 and zoom 0.4 gives 8.
    double x  = bi.calculateWidth();
    double space = 16 * zoom;
    if (space > 22) space = 22;
    if (space < 8) space = 8;
    x = x - space;

    double addDim =  calculateIconSize(zoom);

    return getRect(x, y, addDim, addDim);
  }

  /**
   * The icon edge grows linearly with zoom and has no clamp, unlike the close icon.
   */
  private double calculateIconSize(double zoom) {
    double addDim = 12 * zoom;
    return addDim;
  }  
  
  /**
   * Calculates the top yPos  of the children fields - 4 px (Korrektur)
   */
  public double getChildrenPosY(Box box, int line) {
    double zoom = box.getZoom();
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double lineHeight = bi.lineHeight;
    double y = getYChildrenSection(box);
    y += line * lineHeight;
    y -= 4 * zoom;
    return y;
  }
  
  /** 
   * Berechnet die X-Position des Children-Labels
   */
  private double getLabelChildrenPosX(Box box) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
    return bi.getPercentPosRight(0.12, 20, 55);
  }

  /** 
   * Berechnet die Boxhoehe der Attribut-Sektion
   */
  private double getHeightAttrSection(Box box) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double h  = bi.lineHeight;
    return box.fields.getAttrNameFieldsCount() * h;
  }
  
  /**
   * Calculate the top yPos of the children fields. 
   * Start  = boxes top + attr sekt top + height of it + 12 pixel gap.
   */
  private double getYChildrenSection(Box box) {
    double zoom = box.getZoom();
    double yAttrSectionTop = getYAttrSection(box);
    return yAttrSectionTop + getHeightAttrSection(box) + 12 * zoom;
  }
  
  /**
   * Returns y middle of a children field 
   */
  public double getLinePosYCenter(Box box, int line) {
    BoxDimensions bi = (BoxDimensions) box.dimension;
    double h = bi.lineHeight;
    return getChildrenPosY(box, line) + h / 2 - 1;
  }
  
  private Rect getRect(double x, double y, double w, double h) {
    return Rect.get(x, y, w, h);
  }

  private void fillRect(ShapePainter painter, double x, double y, double w, double h) {
    painter.fillRect(x, y, w, h);
  }

  @SuppressWarnings("unused")
  private void drawRect(ShapePainter painter, double x, double y, double w, double h) {
    painter.drawRect(x, y, w, h);
  }

  /**
   * Draws from y0 downward by len. The last drawLine argument is always false for these helpers.
   */
  private void drawVert(ShapePainter painter, double x, double y0, double len) {
    painter.drawLine(x, y0, x, y0 + len, false);
  }
  
  private void drawHorz(ShapePainter painter, double x0, double y, double len) {
    painter.drawLine(x0, y, x0 + len, y, false);
  }

  /**
   * Positions a component on the ControlPane. c.Layout is relative to 0,0 of the Pane
   * @param c           The component which have to be positioned
   * @param rect        The destination rect
   */
  private void setBounds(Box box, Control c, Rect rect) {  
    setBounds(box, c, rect.x1, rect.y1, rect.width, rect.height);
  }

  /**
   * Positions a component on the ControlPane. c.Layout is relative to 0,0 of the Pane
   * @param c           The component which have to be positioned
   * @param x           X-destination
   * @param y           Y-destination
   * @param width       Width, -1 keeps the preferred width
   * @param height      Height
   */
  private void setBounds(Box box, Control c, double x, double y, double width, double height) {  
    // Only relayout if the position changed
    if (x != c.getLayoutX() || y != c.getLayoutY()) {
      box.getControl().layout(c, x, y, width, height);
    }
    if (width != -1 && width != c.getPrefWidth()) {
      c.setPrefWidth(width);
    }
    if (height != c.getPrefHeight()) {
      c.setPrefHeight(height);
    }
  }
}
