/*
 * Stand-in for the RichFaces 3.3 CurrentDateChangeEvent, written from what dynx-jsf's
 * UIEventQueueBypass checks: the event a calendar queues when its shown month changes, carrying
 * the new current date. No listener type of it is stood in for, so no listener takes it.
 */
package org.richfaces.event;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class CurrentDateChangeEvent extends FacesEvent {

    private static final long serialVersionUID = 1L;

    private final Date currentDate;

    public CurrentDateChangeEvent(UIComponent component, Date currentDate) {
        super(component);
        this.currentDate = currentDate;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        return false;
    }

    @Override
    public void processListener(FacesListener listener) {
    }
}
