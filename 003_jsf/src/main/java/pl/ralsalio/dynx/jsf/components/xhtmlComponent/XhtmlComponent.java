/*
 * Abstract Div subclass acting as a naming container; returning false from getRendersChildren lets
 * JSF encode each child itself.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import javax.faces.component.NamingContainer;

import org.apache.myfaces.custom.div.Div;

/**
 * Simple wrapper type for {@link Div}
 */
public abstract class XHTMLComponent extends Div implements NamingContainer {

    @Override
    public boolean getRendersChildren() {
        return false;
    }

}
