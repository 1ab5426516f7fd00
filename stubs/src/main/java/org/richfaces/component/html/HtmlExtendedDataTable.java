/*
 * Stand-in for the RichFaces 3.3 HtmlExtendedDataTable (component type
 * org.richfaces.ExtendedDataTable), written from what dynx-jsf's HtmlDataTable calls: the same
 * plain table as the stand-in HtmlDataTable.
 */
package org.richfaces.component.html;

public class HtmlExtendedDataTable extends HtmlDataTable {

    public static final String COMPONENT_TYPE = "org.richfaces.ExtendedDataTable";
}
