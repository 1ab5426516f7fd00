/*
 * Extends the RichFaces modal panel with five options: fixed position, close on mask click,
 * stretch to window, and the vertical and horizontal margins used when stretching. Getters resolve
 * each option through ComponentUtils with a default. Setters store values in fields that saveState
 * and restoreState carry across requests. getOnshow and getShowJsFnCall build JavaScript strings
 * from these options. HtmlModalPanelRenderer uses the same options and getResizeFunctionName to
 * emit the panel markup and the resize function that getShowJsFnCall calls.
 */
package pl.ralsalio.dynx.jsf.components.richPanel;

import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

public class HtmlModalPanel
        extends org.richfaces.component.html.HtmlModalPanel {

    public static final String COMPONENT_TYPE =
            "pl.ralsalio.dynx.jsf.components.richPanel.HtmlModalPanel";
    public static final String COMPONENT_FAMILY =
            "pl.ralsalio.dynx.jsf.components.richPanel.HtmlModalPanel";

    /**
     * Boxed types, so an option that was never set is saved and restored as null.
     */
    private Boolean fixedPosition;
    private Boolean closeByMask;
    private Boolean stretchToWindow;
    private Integer verticalMargin;
    private Integer horizontalMargin;


    public HtmlModalPanel() {
    }


    /**
     * Defaults to true, so without the attribute no top-expression removal and no
     * absolute-position script is emitted for the panel.
     */
    public boolean isFixedPosition() {
        return ComponentUtils.getComponentProperty(this,
                "fixedPosition",
                true);
    }

    public void setFixedPosition(boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    public boolean isCloseByMask() {
        return ComponentUtils.getComponentProperty(this,
                "closeByMask",
                false);
    }

    public void setCloseByMask(boolean closeByMask) {
        this.closeByMask = closeByMask;
    }

    public boolean isStretchToWindow() {
        return ComponentUtils.getComponentProperty(this,
                "stretchToWindow",
                false);
    }

    public void setStretchToWindow(boolean stretchToWindow) {
        this.stretchToWindow = stretchToWindow;
    }

    /**
     * Default 25; the value is doubled wherever it is used, so 25 leaves 50 pixels of window
     * height outside a stretched panel.
     */
    public Integer getVerticalMargin() {
        return ComponentUtils.getComponentProperty(this,
                "verticalMargin",
                25);
    }

    public void setVerticalMargin(Integer verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public Integer getHorizontalMargin() {
        return ComponentUtils.getComponentProperty(this,
                "horizontalMargin",
                25);
    }

    public void setHorizontalMargin(Integer horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    @Override
    public String getOnshow() {
        StringBuilder sb = new StringBuilder();
        // With stretching on, the script moves the content div down to the vertical margin below
        // the current scroll position whenever its top lies above that position; for example,
        // margin 25 and scrollTop 400 set top to 425px.
        String clientId = getClientId(FacesContext.getCurrentInstance());
        // Colons are escaped for the jQuery selector: the Java literal yields two backslashes,
        // which the JavaScript string literal reduces to one, so client id form:dlg gives the
        // selector #form\:dlgCDiv.
        String cDivId = (clientId + "CDiv").replace(":", "\\\\:");

        String superOnShow = super.getOnshow();
        if (isStretchToWindow()) {
            sb.append(
                    "var cDiv = jQuery('#" + cDivId + "'); " +
                            "if(cDiv.css('top').replace('px', '') < " +
                            "jQuery(window).scrollTop())");
            sb.append("{ cDiv.css('top'," + getVerticalMargin() +
                    " + jQuery(window).scrollTop() + 'px');}");
        }
        // Only a non-fixed panel gets the script that removes the 'top' style expression from its
        // content div.
        if (!isFixedPosition()) {
            sb.append("document.getElementById('");
            sb.append(clientId);
            sb.append("CDiv').style.removeExpression('top');");
        }
        // The page's own onshow script is appended last, so it runs after the adjustments above.
        if (superOnShow != null && !superOnShow.isEmpty()) {
            sb.append(superOnShow);
        }

        return sb.toString();
    }

    /**
     * Builds the call that opens the panel on the client. Without stretching it is just show().
     * With margins of 25 it becomes show(null, {width: jQuery(window).width()-50, height:
     * jQuery(window).height()-50}); followed by a call to the resize function. That function
     * exists only because HtmlModalPanelRenderer emits its definition under the same stretch
     * setting.
     */
    public String getShowJsFnCall() {
        StringBuilder sb = new StringBuilder();

        String clientId = getClientId(FacesContext.getCurrentInstance());
        sb.append("document.getElementById('");
        sb.append(clientId);
        sb.append("').component.show(");

        boolean stretchToWindow = isStretchToWindow();
        if (stretchToWindow) {
            sb.append("null, {width: jQuery(window).width()-");
            sb.append(2 * getHorizontalMargin());
            sb.append(", height: jQuery(window).height()-");
            sb.append(2 * getVerticalMargin());
            sb.append("}");
        }

        sb.append(");");

        if (stretchToWindow) {
            String resizeFunctionName = getResizeFunctionName();
            sb.append(resizeFunctionName);
            sb.append("();");
        }

        return sb.toString();
    }


    /**
     * Zwraca wygenerowaną nazwę funkcji JavaScript do obsługi (w szczególności
     * utrzymywania) wysokości panelu (modalnego) w odpowiedzi na zdarzenia
     * typu resize.
     * @return Nazwa funkcji obsługującej resize w formacie '<id>_resizeDialog'
     */
    protected String getResizeFunctionName() {
        String clientId = getClientId(FacesContext.getCurrentInstance());
        // Colons are replaced so the id can form part of a JavaScript identifier; client id
        // form:dlg yields form_dlg_resizeDialog, the same name the renderer defines.
        return clientId.replace(":", "_") + "_resizeDialog";
    }

    @Override
    public Object saveState(FacesContext facesContext) {
        // Slot 0 holds the superclass state and slots 1 to 5 the options; restoreState reads the
        // same indexes, so both methods must change together.
        Object[] componentState = new Object[6];

        componentState[0] = super.saveState(facesContext);
        componentState[1] = fixedPosition;
        componentState[2] = closeByMask;
        componentState[3] = stretchToWindow;
        componentState[4] = verticalMargin;
        componentState[5] = horizontalMargin;

        return componentState;
    }

    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        Object[] componentState = (Object[]) state;
        // The superclass state is restored first from slot 0; the casts assume the array was
        // produced by saveState.
        super.restoreState(facesContext, componentState[0]);

        fixedPosition = (Boolean) componentState[1];
        closeByMask = (Boolean) componentState[2];
        stretchToWindow = (Boolean) componentState[3];
        verticalMargin = (Integer) componentState[4];
        horizontalMargin = (Integer) componentState[5];
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
