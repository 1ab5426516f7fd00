/*
 * Stand-in for the RichFaces 3.3 HtmlTreeNode (component type org.richfaces.TreeNode), written
 * from what dynx-jsf's HtmlTreeNode calls: the onselected and oncomplete scripts. Rendered by
 * TreeNodeRenderer as an element holding the node's children; a click on it runs onselected and,
 * as no request follows under the stand-ins, oncomplete right after.
 */
package org.richfaces.component.html;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class HtmlTreeNode extends UIComponentBase {

    public static final String COMPONENT_TYPE = "org.richfaces.TreeNode";
    public static final String COMPONENT_FAMILY = "org.richfaces.TreeNode";

    private String onselected;
    private String oncomplete;

    public HtmlTreeNode() {
        setRendererType("org.richfaces.TreeNodeRenderer");
    }

    public String getOnselected() {
        return stringProperty(onselected, "onselected");
    }

    public void setOnselected(String onselected) {
        this.onselected = onselected;
    }

    public String getOncomplete() {
        return stringProperty(oncomplete, "oncomplete");
    }

    public void setOncomplete(String oncomplete) {
        this.oncomplete = oncomplete;
    }

    private String stringProperty(String field, String name) {
        if (field != null) {
            return field;
        }
        ValueExpression ve = getValueExpression(name);
        return ve != null ? (String) ve.getValue(getFacesContext().getELContext()) : null;
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), onselected, oncomplete };
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        onselected = (String) values[1];
        oncomplete = (String) values[2];
    }
}
