/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HtmlAjaxCommandLink, written from what dynx-jsf calls:
 * the link that component type org.ajax4jsf.CommandLink creates, with the bean properties onclick,
 * oncomplete, onfocus, styleClass and disabled (each also taken from a value expression), rendered
 * by org.ajax4jsf.renderkit.html.CommandLinkRenderer as a plain postback.
 */
package org.ajax4jsf.component.html;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import org.ajax4jsf.component.UIAjaxCommandLink;

/**
 * Only these five properties are kept here; the RichFaces class also has Ajax ones such as
 * ajaxSingle, limitToList and data.
 */
public class HtmlAjaxCommandLink extends UIAjaxCommandLink {

    private String onclick;
    private String oncomplete;
    private String onfocus;
    private String styleClass;
    private Boolean disabled;

    public HtmlAjaxCommandLink() {
        setRendererType("org.ajax4jsf.CommandLink");
    }

    public String getOnclick() {
        return property(onclick, "onclick");
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getOncomplete() {
        return property(oncomplete, "oncomplete");
    }

    public void setOncomplete(String oncomplete) {
        this.oncomplete = oncomplete;
    }

    public String getOnfocus() {
        return property(onfocus, "onfocus");
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public String getStyleClass() {
        return property(styleClass, "styleClass");
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public boolean isDisabled() {
        if (disabled != null) {
            return disabled;
        }
        ValueExpression ve = getValueExpression("disabled");
        return ve != null && Boolean.TRUE.equals(ve.getValue(getFacesContext().getELContext()));
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    private String property(String value, String name) {
        if (value != null) {
            return value;
        }
        ValueExpression ve = getValueExpression(name);
        return ve != null ? (String) ve.getValue(getFacesContext().getELContext()) : null;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), onclick, oncomplete, onfocus, styleClass, disabled};
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        onclick = (String) values[1];
        oncomplete = (String) values[2];
        onfocus = (String) values[3];
        styleClass = (String) values[4];
        disabled = (Boolean) values[5];
    }
}
