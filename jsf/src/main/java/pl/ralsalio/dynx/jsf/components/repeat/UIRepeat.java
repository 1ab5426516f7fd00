/*
 * Defines a repeat component type whose family equals its type name and whose renderer is
 * RepeatRenderer.
 */
package pl.ralsalio.dynx.jsf.components.repeat;

/**
 * UIRepeat jest rozszerzeniem istniejącego komponentu com.sun.facelets.component.UIRepeat zawierającym m.in.
 * dodatkowe atrybuty (rowIndexVar oraz rowCountVar) umożliwiające przechowanie w requescie (Render Response Phase)
 * wartości indexu bieżącej iteracji oraz liczby iteracji.
 */
public class UIRepeat extends com.sun.facelets.component.UIRepeat {

    public static final String COMPONENT_TYPE =
            "pl.ralsalio.dynx.jsf.components.repeat.UIRepeat";
    public static final String COMPONENT_FAMILY = COMPONENT_TYPE;

    /**
     * The renderer type is the renderer's class name, so the renderer must be registered under
     * that exact string for the row variables to be published.
     */
    public UIRepeat() {
        setRendererType(RepeatRenderer.class.getName());
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
