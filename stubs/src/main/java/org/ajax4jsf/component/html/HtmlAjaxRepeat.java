/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HtmlAjaxRepeat (component type org.ajax4jsf.Repeat),
 * written from what dynx-jsf's HtmlAjaxRepeat calls (value, var, getDataModel(); see
 * DataIteratorBase). AjaxRepeatRenderer renders its children once per row, with no markup of its
 * own.
 */
package org.ajax4jsf.component.html;

import org.richfaces.component.DataIteratorBase;

public class HtmlAjaxRepeat extends DataIteratorBase {

    public static final String COMPONENT_TYPE = "org.ajax4jsf.Repeat";
    public static final String COMPONENT_FAMILY = "org.ajax4jsf.Repeat";

    public HtmlAjaxRepeat() {
        setRendererType("org.ajax4jsf.RepeatRenderer");
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
