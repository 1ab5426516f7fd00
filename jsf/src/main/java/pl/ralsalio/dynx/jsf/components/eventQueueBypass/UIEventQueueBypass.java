/*
 * Reroutes RichFaces CurrentDateChangeEvent instances straight to the view root by walking up the
 * parent chain, so this component's own ancestors never see them; every other event takes the
 * normal UIComponentBase queueing path up through the parent.
 */
package pl.ralsalio.dynx.jsf.components.eventQueueBypass;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.UIViewRoot;
import javax.faces.event.FacesEvent;

import org.richfaces.event.CurrentDateChangeEvent;

public class UIEventQueueBypass extends UIComponentBase {
  public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.eventQueueBypass.UIEventQueueBypass";
  public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.eventQueueBypass.UIEventQueueBypass";


  @Override
  public void queueEvent(FacesEvent e) {
    // The climb starts from the event's own source component, not from this one.
    if (e instanceof CurrentDateChangeEvent) {
      UIComponent component = e.getComponent();
      while (component != null && !(component instanceof UIViewRoot)) {
         component = component.getParent();
      }
      UIViewRoot viewRoot = (UIViewRoot)component;
      viewRoot.queueEvent(e);
    } else {
      super.queueEvent(e);
    }
  }


  @Override
  public String getFamily() {
    return COMPONENT_FAMILY;
  }

}
