/*
 * Renders an HtmlGrid as a full-width, single-row table with one cell per column, each cell
 * holding an unordered list of the grid's children. doEncodeBegin opens table and tbody,
 * doEncodeChildren writes the row and distributes the children, and doEncodeEnd closes both
 * elements, so the three must run in that order. Each of them writes nothing when the component
 * isn't rendered.
 */
package pl.ralsalio.dynx.jsf.components.grid;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;

public class HtmlGridRenderer extends HeaderResourcesRendererBase {

  @Override
  protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
      throws IOException {
    if (!component.isRendered()) {
      return;
    }
    HtmlGrid gridContainer = (HtmlGrid) component;

    writer.startElement("table", null);
    writer.writeAttribute("class", gridContainer.getStyleClass(), null);
    writer.writeAttribute("width", "100%", null);
    writer.writeAttribute("cellpadding", gridContainer.getCellpadding(), null);
    writer.writeAttribute("cellspacing", gridContainer.getCellspacing(), null);

    writer.startElement("tbody", null);
  }


  /**
   * Called because HtmlGrid reports getRendersChildren as true; each child is encoded fully,
   * including its own children, inside its li.
   */
  protected void doEncodeChildren(ResponseWriter writer, FacesContext context, UIComponent component)
      throws IOException {
    if (!component.isRendered()) {
      return;
    }
    HtmlGrid gridContainer = (HtmlGrid) component;
    int columns = gridContainer.getColumns();
    // Integer division: with 3 columns each cell gets width 33%, and the remainder is left
    // unassigned.
    int rowWidth = 100 / columns;

    // render columns 
    writer.startElement("tr", null);

    String rowStyle = "width: " + rowWidth + "%" ;
    writer.writeAttribute("style", rowStyle, null);
    String rowStyleClass = gridContainer.getRowClass();
    if (rowStyleClass != null && !rowStyleClass.isEmpty()) {
      writer.writeAttribute("class", rowStyleClass, null);
    }

    for (int col = 0; col < columns; col++) {
      writer.startElement("td", null);

      String columnStyle = "width: " + rowWidth + "%" ;
      writer.writeAttribute("style", columnStyle, null);

      String colStyleClass = getColumnStyleClass(gridContainer.getColumnClasses(), col);
      if (colStyleClass != null && !colStyleClass.isEmpty()) {
        writer.writeAttribute("class", colStyleClass, null);
      }
      writer.startElement("ul", null);

      // Children are dealt column by column with a stride of columns: 7 children in 3 columns put
      // 0,3,6 in the first cell, 1,4 in the second and 2,5 in the third.
      for (int childNo = col; childNo < gridContainer.getChildCount(); childNo += columns) {
        writer.startElement("li", null);

        UIComponent rowElem = gridContainer.getChildren().get(childNo);
        rowElem.encodeAll(context);

        writer.endElement("li");
      }

      writer.endElement("ul");
      writer.endElement("td");
    }
    writer.endElement("tr");
  }


  @Override
  protected void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
      throws IOException {
    if (!component.isRendered()) {
      return;
    }
    writer.endElement("tbody");
    writer.endElement("table");
  }


  @Override
  protected Class<? extends UIComponent> getComponentClass() {
    return HtmlGrid.class;
  }


  private String getColumnStyleClass(String columnClasses, int column) {
    if (columnClasses == null || columnClasses.isEmpty()) {
      return null;
    }
    // Classes are comma-separated and not trimmed, and they cycle when there are fewer classes
    // than columns: "a,b" over 3 columns gives a, b, a.
    String[] columnStyleClasses = columnClasses.split(",");
    return columnStyleClasses[column % columnStyleClasses.length];
  }
}
