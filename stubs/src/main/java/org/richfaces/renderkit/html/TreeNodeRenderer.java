/*
 * Stand-in renderer of the RichFaces 3.3 tree node (family org.richfaces.TreeNode, type
 * org.richfaces.TreeNodeRenderer), written for what dynx-jsf's HtmlTreeNode needs: a <div> with the
 * client id holding the node's children, whose onclick runs getOnselected() and then
 * getOncomplete() (no request follows a click under the stand-ins).
 */
package org.richfaces.renderkit.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.richfaces.component.html.HtmlTreeNode;

public class TreeNodeRenderer extends Renderer {

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        HtmlTreeNode node = (HtmlTreeNode) component;
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("div", component);
        writer.writeAttribute("id", component.getClientId(context), "id");
        writer.writeAttribute("class", "rich-tree-node", null);
        String onclick = join(node.getOnselected(), node.getOncomplete());
        if (onclick.length() > 0) {
            writer.writeAttribute("onclick", onclick, null);
        }
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        context.getResponseWriter().endElement("div");
    }

    private static String join(String first, String second) {
        StringBuilder sb = new StringBuilder();
        if (first != null && first.length() > 0) {
            sb.append(first);
            if (!first.trim().endsWith(";")) {
                sb.append(';');
            }
        }
        if (second != null) {
            sb.append(second);
        }
        return sb.toString();
    }
}
