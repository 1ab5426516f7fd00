/*
 * Stand-in renderer of the RichFaces 3.3 data tables (family org.richfaces.DataTable, type
 * org.richfaces.DataTableRenderer), written for what dynx-jsf's HtmlDataGrid and HtmlDataTable
 * need: a <table> with the client id (and the styleClass and style attributes), a header row of
 * the rendered UIColumn children's header facets when any has one, and in the body one <tr> per
 * data row with a <td> of each column's children.
 */
package org.richfaces.renderkit.html;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.ajax4jsf.model.DataVisitor;
import org.richfaces.component.DataIteratorBase;

/**
 * Writes a plain table with one body row per data row and one cell per rendered UIColumn child.
 * Unlike the RichFaces data table renderer, this stub writes no footer facets and adds none of its
 * rich-table style classes to the table, rows or cells.
 */
public class DataTableRenderer extends Renderer {

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("table", component);
        writer.writeAttribute("id", component.getClientId(context), "id");
        Object styleClass = component.getAttributes().get("styleClass");
        if (styleClass != null) {
            writer.writeAttribute("class", styleClass, "styleClass");
        }
        Object style = component.getAttributes().get("style");
        if (style != null) {
            writer.writeAttribute("style", style, "style");
        }
        List<UIColumn> columns = getColumns(component);
        boolean header = false;
        for (UIColumn column : columns) {
            header |= column.getHeader() != null;
        }
        if (header) {
            writer.startElement("thead", component);
            writer.startElement("tr", component);
            for (UIColumn column : columns) {
                writer.startElement("th", column);
                if (column.getHeader() != null) {
                    column.getHeader().encodeAll(context);
                }
                writer.endElement("th");
            }
            writer.endElement("tr");
            writer.endElement("thead");
        }
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
        final ResponseWriter writer = context.getResponseWriter();
        final List<UIColumn> columns = getColumns(component);
        writer.startElement("tbody", component);
        ((DataIteratorBase) component).walk(context, new DataVisitor() {
            @Override
            public void process(FacesContext ctx, Object rowKey, Object argument) throws IOException {
                writer.startElement("tr", null);
                for (UIColumn column : columns) {
                    writer.startElement("td", column);
                    for (UIComponent child : column.getChildren()) {
                        child.encodeAll(ctx);
                    }
                    writer.endElement("td");
                }
                writer.endElement("tr");
            }
        }, null);
        writer.endElement("tbody");
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        context.getResponseWriter().endElement("table");
    }

    private static List<UIColumn> getColumns(UIComponent component) {
        List<UIColumn> columns = new ArrayList<UIColumn>();
        for (UIComponent child : component.getChildren()) {
            if (child instanceof UIColumn && child.isRendered()) {
                columns.add((UIColumn) child);
            }
        }
        return columns;
    }
}
