/*
 * Naming container component with no renderer whose own encode methods write nothing, so it gives
 * its children a separate id scope while producing no markup itself.
 */
package pl.ralsalio.dynx.jsf.components.clone;

import java.io.IOException;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class HtmlClone extends UIComponentBase implements NamingContainer {

  public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.clone.HtmlClone";
  public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.clone.HtmlClone";

  public HtmlClone() {
    // A null renderer type makes the component encode itself through the empty methods below.
    setRendererType(null);
  }

  public void encodeBegin(FacesContext context) throws IOException {
  }

  public void encodeChildren(FacesContext context) throws IOException {
  }

  public void encodeEnd(FacesContext context) throws IOException {
  }

  public String getFamily() {
    return COMPONENT_FAMILY;
  }

}
