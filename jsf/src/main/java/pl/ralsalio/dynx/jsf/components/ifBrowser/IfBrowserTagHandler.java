/*
 * Facelets tag handler that decides at view-build time whether its nested content is built at all,
 * based on the request's User-Agent header. The operation and browserType attributes are parsed
 * into the nested enums, and the header is substring-matched against the chosen browser's marker
 * strings. nextHandler is applied only when INCLUDE meets a match or EXCLUDE meets no match.
 */
package pl.ralsalio.dynx.jsf.components.ifBrowser;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;
import java.util.Arrays;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Tag handler class for Facelet component render control based on browser type.
 * Easy and fast (no rendering components before you decide if they should be shown). 
 */
public class IfBrowserTagHandler extends TagHandler {

  private static final Logger logger = Logger.getLogger(IfBrowserTagHandler.class);

  public IfBrowserTagHandler(TagConfig config) {
    super(config);
  }

  public void apply(FaceletContext ctx, UIComponent component) throws IOException, FacesException,
    FaceletException, ELException {
    TagAttribute operationAttr = getAttribute("operation");
    TagAttribute browserTypeAttr = getAttribute("browserType");
    Operation operation = null;
    BrowserType browserType = null;
    
    // A missing attribute and an unknown name both end up here and become an
    // IllegalArgumentException listing the allowed values.
    try {
      operation = Operation.valueOf(operationAttr.getValue(ctx));
    } catch (Exception e) {
      throw new IllegalArgumentException("operation attirbiute must be specified to the one of this values: " + Arrays.toString(Operation.values()));
    }
    try {
      browserType = BrowserType.valueOf(browserTypeAttr.getValue(ctx));
    } catch (Exception e) {
      throw new IllegalArgumentException("browserType attirbiute must be specified to the one of this values: " + Arrays.toString(BrowserType.values()));
    }
    HttpServletRequest request = (HttpServletRequest) ctx.getFacesContext().getExternalContext().getRequest();
    String userAgent = request.getHeader("User-Agent");
    logger.debug("User-Agent from header: " + userAgent);
    
    // This initial true is overwritten on every path below, either by the loop or by the
    // missing-header branch.
    boolean  browserTypeMatch = true;
    if (userAgent != null) {
      // The match is a case-sensitive substring test, so MSIE also matches an "MSIE 7.0" agent;
      // the loop stops at the first marker found.
      for (String browserName : browserType.getNames()) {
        browserTypeMatch = userAgent.contains(browserName);
        //at least one is enough
        if (browserTypeMatch) {
          break;
        }
      }
    } else {
      // Without a header nothing matches, so EXCLUDE content is shown and INCLUDE content is
      // dropped.
      browserTypeMatch = false;
    }
    
    // apply nested content only when the match agrees with the requested operation
    if (browserTypeMatch && operation.equals(Operation.INCLUDE)) {
      nextHandler.apply(ctx, component);
    } else if (!browserTypeMatch && operation.equals(Operation.EXCLUDE)) {
      nextHandler.apply(ctx, component);
    }
  }
  
  public static enum Operation {
    INCLUDE,
    EXCLUDE,
  }
  
  public static enum BrowserType {
    FIREFOX("Firefox"),
    APPLE_WEB_KIT("AppleWebKit"),
    MSIE("MSIE"),
    MSIE_7("MSIE 7.0"),
    /**
     * Any one of several markers counts as a match.
     */
    MSIE_6_OR_OLDER("MSIE 6.0", "MSIE 5.5", "MSIE 5.0"),
    OPERA("Opera"),
    ;
    
    private String[] names;

    private BrowserType(String ... names) {
      this.names = names;
    } 

    public String[] getNames() {
      return names;
    }
  }

}
