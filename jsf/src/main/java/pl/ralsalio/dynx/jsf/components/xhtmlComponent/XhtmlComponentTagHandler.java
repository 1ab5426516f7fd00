/*
 * Facelets component handler that does not apply its child handlers itself. Instead it hands them
 * to a FaceletsSourceComponentTagHandler, which is built from a resource URL the subclass supplies
 * and a set of method rules. The original ComponentConfig is kept and wrapped by an inner
 * TagConfig, so the delegate sees the same tag and next handler but under a distinct tag id.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletHandler;
import com.sun.facelets.tag.MethodRule;
import com.sun.facelets.tag.Tag;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

public abstract class XhtmlComponentTagHandler extends ComponentHandler {

  protected final ComponentConfig config;

  public XhtmlComponentTagHandler(ComponentConfig config) {
    super(config);
    this.config = config;
  }
  
  /**
   * Must return a non-null URL; when it returns null, applyNextHandler throws
   * IllegalArgumentException naming the concrete class.
   */
  protected abstract URL getComponentResourceUrl();
  
  /**
   * Returns a fresh empty set on each call; overriding this is how a subclass passes method rules
   * to the delegate.
   */
  protected Set<MethodRule> createMethodRules() {
    return new HashSet<MethodRule>();
  }

  @Override
  protected void applyNextHandler(FaceletContext ctx, UIComponent parent)
      throws IOException, FacesException, ELException {
    
    URL location = getComponentResourceUrl();
    if (location == null) {
      throw new IllegalArgumentException(
          "Method #getComponentResourceUrl must return URL to the Facelets source component resource ("
              + getClass().getName() + ")");
    }
    // A new delegate is built on every apply, so the URL and the rules are read again each time.
    FaceletsSourceComponentTagHandler tagHandler = new FaceletsSourceComponentTagHandler(
        new XhtmlComponentTagConfig(), location, createMethodRules());
    tagHandler.apply(ctx, parent);
  }

  private class XhtmlComponentTagConfig implements TagConfig {

    public FaceletHandler getNextHandler() {
      return config.getNextHandler();
    }

    public Tag getTag() {
      return config.getTag();
    }

    public String getTagId() {
      // The suffix keeps the delegate's tag id apart from this handler's own id, e.g. "j_id3"
      // becomes "j_id3_XHTML".
      return config.getTagId() + "_XHTML";
    }
  }
}
