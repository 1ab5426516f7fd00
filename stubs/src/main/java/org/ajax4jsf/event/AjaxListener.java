/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) AjaxListener, written from what dynx-jsf calls
 * (MethodAjaxListener implements it): the listener an AjaxEvent is delivered to.
 */
package org.ajax4jsf.event;

import javax.faces.event.FacesListener;

public interface AjaxListener extends FacesListener {

    void processAjax(AjaxEvent event);
}
