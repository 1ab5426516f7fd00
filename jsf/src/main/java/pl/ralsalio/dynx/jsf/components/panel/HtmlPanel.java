/*
 * Models a modal dialog panel. Its title, autosize flag and margins are read through
 * ComponentUtils with class defaults, while the setters store plain fields that saveState and
 * restoreState carry between requests. The JavaScript function names are built from the client id
 * with colons turned into underscores. HtmlPanelRenderer uses the same names to emit the open,
 * close, init and resize functions, so the component and renderer must agree on them.
 */
package pl.ralsalio.dynx.jsf.components.panel;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

public class HtmlPanel extends UIComponentBase {
    public static final String COMPONENT_TYPE
        = "pl.ralsalio.dynx.jsf.components.panel.HtmlPanel";

    public static final String COMPONENT_FAMILY
        = "pl.ralsalio.dynx.jsf.components.panel.HtmlPanel";

    /**
     * Defaults passed to ComponentUtils when a property is looked up. The constructor also seeds
     * the fields with them, so an untouched panel saves 50 pixel margins.
     */
    public static final boolean DEFAULT_AUTOSIZED = false;

    public static final int DEFAULT_VERTICAL_MARGIN = 50;

    public static final int DEFAULT_HORIZONTAL_MARGIN = 50;

    private String title;

    private boolean autosized;

    private int verticalMargin;

    private int horizontalMargin;

    public HtmlPanel() {
        setRendererType("pl.ralsalio.dynx.jsf.components.panel.HtmlPanelRenderer");
        autosized = DEFAULT_AUTOSIZED;
        verticalMargin = DEFAULT_VERTICAL_MARGIN;
        horizontalMargin = DEFAULT_HORIZONTAL_MARGIN;
    }

    public String getTitle() {
        return (String) ComponentUtils.getComponentProperty(this, "title", null);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAutosized() {
        // The result is unboxed, so the helper must return a non-null Boolean here. The
        // same holds for the Integer margins below.
        return ComponentUtils.getComponentProperty(this, "autosized", DEFAULT_AUTOSIZED);
    }

    public void setAutosized(boolean autosized) {
        this.autosized = autosized;
    }

    public int getVerticalMargin() {
        return ComponentUtils.getComponentProperty(this, "verticalMargin", DEFAULT_VERTICAL_MARGIN);
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public int getHorizontalMargin() {
        return ComponentUtils.getComponentProperty(this, "horizontalMargin", DEFAULT_HORIZONTAL_MARGIN);
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public String getOpenJsFunctionCall() {
        return getOpenJsFunctionName() + "()";
    }

    /**
     * For client id "form:panel" this yields "form_panel_openDialog", a legal JavaScript
     * identifier; the close name is built the same way with "_closeDialog".
     */
    String getOpenJsFunctionName() {
        return (this.getJsPrefix() + "_openDialog").replace(':', '_');
    }

    public String getCloseJsFunctionCall() {
        return getCloseJsFunctionName() + "()";
    }

    String getCloseJsFunctionName() {
        return (this.getJsPrefix() + "_closeDialog").replace(':', '_');
    }

    /**
     * Reads the current FacesContext, so it needs one to exist, that is, it must run during
     * request processing.
     */
    String getJsPrefix() {
        FacesContext context = FacesContext.getCurrentInstance();
        String clientId = getClientId(context);

        return clientId.replace(':', '_');
    }

    @Override
    public Object saveState(FacesContext context) {
        // Slot order 0 to 4 is shared with restoreState, which reads the same indices. Adding a
        // property means growing the array and changing both methods together.
        Object[] componentState = new Object[5];
        componentState[0] = super.saveState(context);
        componentState[1] = title;
        componentState[2] = autosized;
        componentState[3] = verticalMargin;
        componentState[4] = horizontalMargin;

        return componentState;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(context, componentState[0]);
        title = (String) componentState[1];
        autosized = (Boolean) componentState[2];
        verticalMargin = (Integer) componentState[3];
        horizontalMargin = (Integer) componentState[4];
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
