/*
 * Facelets tag handler that looks up the component named by the "for" attribute and stores its
 * client id in the request map under the name given by "var", so later EL in the same request can
 * read it. Checks run in a fixed order: both attributes must be present, then their evaluated
 * values must be non-empty, then the component must exist.
 */
package pl.ralsalio.dynx.jsf.components.clientId;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;
import java.util.Map;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class ClientIdTagHandler extends TagHandler {

  public ClientIdTagHandler(TagConfig config) {
    super(config);
  }

  @Override
  public void apply(FaceletContext fctx, UIComponent parent)
      throws IOException, FacesException, FaceletException, ELException {

    TagAttribute forAttr = getAttribute("for");
    TagAttribute varAttr = getAttribute("var");

    // A missing attribute raises NullPointerException, while an attribute that is present but
    // evaluates to null or empty raises IllegalArgumentException further down.
    if (forAttr == null) {
      throw new NullPointerException("for attribute must be specified");
    } else if (varAttr == null) {
      throw new NullPointerException("var attribute must be specified");
    }

    String forCtrlId = forAttr.getValue(fctx);
    String var = varAttr.getValue(fctx);

    if (forCtrlId == null || forCtrlId.isEmpty()) {
      throw new IllegalArgumentException("for attribute must be specified");
    } else if (var == null || var.isEmpty()) {
      throw new IllegalArgumentException("var attribute must be specified");
    }

    // The search starts from the parent using UIComponent.findComponent rules, so a relative id is
    // resolved within the parent's nearest naming container.
    UIComponent ctrl = parent.findComponent(forCtrlId);
    if (ctrl == null) {
      throw new IllegalArgumentException("component with id: " + forCtrlId + " does not exist");
    }

    FacesContext ctx = fctx.getFacesContext();
    Map<String, Object> requestMap = ctx.getExternalContext().getRequestMap();
    // The stored value is a plain string computed when the tag is applied. For example, id "name"
    // inside form "f" stores "f:name" under the default separator.
    requestMap.put(var, ctrl.getClientId(ctx));
  }

}
