/*
 * Stand-in for the RichFaces 3.3 HtmlModalPanel (component type org.richfaces.ModalPanel), written
 * from what dynx-jsf's HtmlModalPanel and HtmlModalPanelRenderer call: onshow (the script run when
 * the panel is shown), width and height in pixels (0 or less: sized by the content). Rendered by
 * ModalPanelRenderer.
 */
package org.richfaces.component.html;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class HtmlModalPanel extends UIComponentBase {

    public static final String COMPONENT_TYPE = "org.richfaces.ModalPanel";
    public static final String COMPONENT_FAMILY = "org.richfaces.ModalPanel";

    private String onshow;
    private Integer width;
    private Integer height;

    public HtmlModalPanel() {
        setRendererType("org.richfaces.ModalPanelRenderer");
    }

    public String getOnshow() {
        if (onshow != null) {
            return onshow;
        }
        ValueExpression ve = getValueExpression("onshow");
        return ve != null ? (String) ve.getValue(getFacesContext().getELContext()) : null;
    }

    public void setOnshow(String onshow) {
        this.onshow = onshow;
    }

    public int getWidth() {
        return intProperty(width, "width");
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return intProperty(height, "height");
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int intProperty(Integer field, String name) {
        if (field != null) {
            return field;
        }
        ValueExpression ve = getValueExpression(name);
        Object result = ve != null ? ve.getValue(getFacesContext().getELContext()) : null;
        return result instanceof Number ? ((Number) result).intValue() : -1;
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), onshow, width, height };
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        onshow = (String) values[1];
        width = (Integer) values[2];
        height = (Integer) values[3];
    }
}
