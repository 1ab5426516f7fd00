/*
 * Stand-in renderer of the Ajax4jsf (RichFaces 3.3) repeat (family org.ajax4jsf.Repeat, type
 * org.ajax4jsf.RepeatRenderer), written for what dynx-jsf's HtmlAjaxRepeat needs: the children
 * once per row of the model, with the row under var.
 */
package org.richfaces.renderkit.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import org.ajax4jsf.model.DataVisitor;
import org.richfaces.component.DataIteratorBase;

public class AjaxRepeatRenderer extends Renderer {

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
        final DataIteratorBase repeat = (DataIteratorBase) component;
        repeat.walk(context, new DataVisitor() {
            @Override
            public void process(FacesContext ctx, Object rowKey, Object argument) throws IOException {
                for (UIComponent child : repeat.getChildren()) {
                    child.encodeAll(ctx);
                }
            }
        }, null);
    }
}
