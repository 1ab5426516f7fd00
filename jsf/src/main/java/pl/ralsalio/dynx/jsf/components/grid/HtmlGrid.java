/*
 * Holds the layout settings for a table-based grid container that HtmlGridRenderer lays out in
 * columns. Each getter resolves its value through ComponentUtils with a fallback default, while
 * the setters write local fields. saveState and restoreState carry those fields across requests in
 * a fixed six-slot array. Because the component renders its own children, the renderer alone
 * decides where each child goes.
 */
package pl.ralsalio.dynx.jsf.components.grid;

import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponent;

public class HtmlGrid extends XhtmlComponent {

  public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.grid.HtmlGrid";
  public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.grid.HtmlGrid";

  /**
   * Boxed, so a value that was never set stays null and is saved as null, distinct from an
   * explicit zero.
   */
  private Integer columns;
  private Integer cellpadding;
  private Integer cellspacing;
  private String columnClasses;
  private String rowClass;


  /**
   * Defaults to 1 column; the renderer divides 100 by this value to size each column.
   */
  public int getColumns() {
    return ComponentUtils.getComponentProperty(this, "columns", 1).intValue();
  }


  public void setColumns(int columns) {
    this.columns = columns;
  }


  public int getCellpadding() {
    return ComponentUtils.getComponentProperty(this, "cellpadding", 0).intValue();
  }


  public void setCellpadding(int cellpadding) {
    this.cellpadding = cellpadding;
  }


  public int getCellspacing() {
    return ComponentUtils.getComponentProperty(this, "cellspacing", 0).intValue();
  }


  public void setCellspacing(int cellspacing) {
    this.cellspacing = cellspacing;
  }


  public String getColumnClasses() {
    return ComponentUtils.getComponentProperty(this, "columnClasses", null);
  }


  public void setColumnClasses(String columnClasses) {
    this.columnClasses = columnClasses;
  }


  public String getRowClass() {
    return ComponentUtils.getComponentProperty(this, "rowClass", null);
  }


  public void setRowClass(String rowClass) {
    this.rowClass = rowClass;
  }

  @Override
  public String getStyleClass() {
    // The result always starts with the gridTable class and appends any user class after a space,
    // so "wide" yields "gridTable wide", and null or empty yields just "gridTable".
    final String superStyleClass = super.getStyleClass();
    StringBuilder sb = new StringBuilder();
    sb.append("gridTable");
    if (superStyleClass != null && !superStyleClass.isEmpty()) {
      sb.append(" ");
      sb.append(superStyleClass);
    }
    return sb.toString();
  }



  @Override
  public Object saveState(FacesContext ctx) {
    // Slot order here must match restoreState exactly; slot 0 holds the superclass state.
    Object[] componentState = new Object[6];
    componentState[0] = super.saveState(ctx);
    componentState[1] = columns;
    componentState[2] = cellpadding;
    componentState[3] = cellspacing;
    componentState[4] = columnClasses;
    componentState[5] = rowClass;
    return componentState;
  }


  @Override
  public void restoreState(FacesContext facesContext, Object state) {
    Object[] componentState = (Object[])state;
    super.restoreState(facesContext, componentState[0]);
    columns = (Integer)componentState[1];
    cellpadding = (Integer)componentState[2];
    cellspacing = (Integer)componentState[3];
    columnClasses = (String)componentState[4];
    rowClass = (String)componentState[5];
  }


  @Override
  public boolean getRendersChildren() {
    return true;
  }


  @Override
  public String getFamily() {
    return COMPONENT_FAMILY;
  }

}
