/*
 * Stand-in for the RichFaces 3.3 HtmlDataTable (component type org.richfaces.DataTable), written
 * from what dynx-jsf's HtmlDataGrid calls (see DataIteratorBase). Rendered by DataTableRenderer as
 * a table: a header row of the UIColumn children's header facets, then one row per data row.
 */
package org.richfaces.component.html;

import org.richfaces.component.DataIteratorBase;

public class HtmlDataTable extends DataIteratorBase {

    public static final String COMPONENT_TYPE = "org.richfaces.DataTable";
    public static final String COMPONENT_FAMILY = "org.richfaces.DataTable";

    public HtmlDataTable() {
        setRendererType("org.richfaces.DataTableRenderer");
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
