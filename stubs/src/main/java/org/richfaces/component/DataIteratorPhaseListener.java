/*
 * Stand-in part of the RichFaces 3.3 data tables, written from what dynx-jsf's HtmlDataGrid and
 * HtmlDataTable override: before the render phase, beforeRenderResponse(context) is called on each
 * table and repeat (DataIteratorBase) of the view. Registered in the stubs' faces-config.xml.
 */
package org.richfaces.component;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class DataIteratorPhaseListener implements PhaseListener {

    private static final long serialVersionUID = 1L;

    @Override
    public PhaseId getPhaseId() {
        return PhaseId.RENDER_RESPONSE;
    }

    @Override
    public void beforePhase(PhaseEvent event) {
        FacesContext context = event.getFacesContext();
        if (context.getViewRoot() != null) {
            beforeRenderResponse(context, context.getViewRoot());
        }
    }

    @Override
    public void afterPhase(PhaseEvent event) {
    }

    private static void beforeRenderResponse(FacesContext context, UIComponent component) {
        if (component instanceof DataIteratorBase) {
            ((DataIteratorBase) component).beforeRenderResponse(context);
        }
        for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
            beforeRenderResponse(context, it.next());
        }
    }
}
