/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) AjaxEvent, written from what dynx-jsf calls: a
 * FacesEvent of a component, delivered to the component's AjaxListeners.
 */
package org.ajax4jsf.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class AjaxEvent extends FacesEvent {

    private static final long serialVersionUID = 1L;

    public AjaxEvent(UIComponent component) {
        super(component);
    }

    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        return listener instanceof AjaxListener;
    }

    @Override
    public void processListener(FacesListener listener) {
        ((AjaxListener) listener).processAjax(this);
    }
}
