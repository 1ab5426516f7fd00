/*
 * Facelets tag handler that gives the shared handler the XHTML template for the Flash component.
 */
package pl.ralsalio.dynx.jsf.components.swfObject;

import com.sun.facelets.tag.jsf.ComponentConfig;

import java.net.URL;

import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponentTagHandler;

public class UISwfObjectTagHandler extends XhtmlComponentTagHandler {

    public UISwfObjectTagHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected URL getComponentResourceUrl() {
        // Loads the template through the context class loader; ClassLoader.getResource returns
        // null if the file is not on the classpath.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl.getResource("pl/ralsalio/dynx/jsf/components/swfObject/UISwfObject.xhtml");
    }
}
