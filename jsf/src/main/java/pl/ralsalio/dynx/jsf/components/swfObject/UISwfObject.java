/*
 * Renders a Flash movie through the swfobject script by building, on each request, the JavaScript
 * that declares flashvars, params and attributes and calls swfobject.embedSWF for this component's
 * element. Attribute getters go through ComponentUtils.getComponentProperty with a per-attribute
 * default, while setters only write the fields that saveState and restoreState carry between
 * requests. User-Agent checks choose the minimum Flash version and which installer under the
 * context's /resources path is offered. An install panel child is hidden whenever child components
 * are configured and shown again by an action listener.
 */
package pl.ralsalio.dynx.jsf.components.swfObject;

import java.text.MessageFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

import org.ajax4jsf.resource.InternetResource;
import org.ajax4jsf.resource.MimeRenderer;
import org.ajax4jsf.resource.URIInternetResource;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponent;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponentReference;

/**
 * This component uses swfobject script to render Flash content.
 */
public class UISwfObject extends XhtmlComponent {

    /**
     * The component type.
     */
    public static final String COMPONENT_TYPE =
        "pl.ralsalio.dynx.jsf.components.swfObject.UISwfObject";

    /**
     * Name of the facet used when Flash Player is required.
     */
    public static final String FLASH_REQUIRED_FACET_NAME = "flashRequired";

    /**
     * The component family.
     */
    public static final String COMPONENT_FAMILY = COMPONENT_TYPE;

    /*
     * Component attributes (see getters and setters).
     */
    private String src;
    private boolean resizable;
    private String width;
    private String height;
    private String flashVer;
    private String flashvars;
    private String flashparams;
    private String flashattributes;
    private boolean simpleInfo;
    private Position position;
    /**
     * Install panel child: configureChildComponents hides it and onOpenInstallFlashPanel shows it.
     */
    @XhtmlComponentReference(id = "installFlashPanel")
    private UIComponent installFlashPanel;
    /**
     * Its client id is what the ABSOLUTE-position callback looks up, to append a placeholder div
     * after embedding.
     */
    @XhtmlComponentReference(id = "uiSwfObject")
    private UIComponent uiSwfObject;
    /**
     * Its client id is what the ABSOLUTE-position callback looks up, to restyle the container once
     * embedding succeeds.
     */
    @XhtmlComponentReference(id = "flashContainer")
    private UIComponent flashContainer;

    /*
     * Position types of flash container.
     */
    public static enum Position {
        // Flash container is positioned absolutely once the swf is embedded.
        ABSOLUTE,
        // Flash container stays in the normal page flow.
        RELATIVE
    }

    /*
     *--------------------------- Component Actions ---------------------------
     */
    /**
     * Shows the install flash panel.
     */
    public void onOpenInstallFlashPanel(ActionEvent event) {
        // Only the rendered flag changes, so the panel shows on the next render of this view until
        // configureChildComponents hides it again.
        this.installFlashPanel.setRendered(true);
    }

    /*
     *--------------------------- Getters and Setters --------------------------
     */
    public String getSrc() {
        return ComponentUtils.getComponentProperty(this, "src", null);
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public boolean isResizable() {
        return ComponentUtils.getComponentProperty(this, "resizable", false);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public String getWidth() {
        // Width and height go verbatim into embedSWF and into CSS, so they need CSS units or a
        // percentage, such as "100%" or "300px".
        return ComponentUtils.getComponentProperty(this, "width", "100%");
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return ComponentUtils.getComponentProperty(this, "height", "300px");
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getFlashVer() {
        // Mac OS X 10.4 or newer is detected by user agent, and there any flashVer attribute is
        // ignored.
        if (!isMacOSX10_4OrNewer()) {
            return ComponentUtils.getComponentProperty(this, "flashVer", "10.0.0");
        } else {
            // Mac OS X 10.4 or newer always requires 10.1.0
            return "10.1.0";
        }
    }

    public void setFlashVer(String flashVer) {
        this.flashVer = flashVer;
    }

    public String getFlashvars() {
        return ComponentUtils.getComponentProperty(this, "flashvars", "");
    }

    public void setFlashvars(String flashvars) {
        this.flashvars = flashvars;
    }

    public String getFlashparams() {
        // The default is the body of a JavaScript object literal, because getEmbedSwfJsCode wraps
        // it in braces.
        return ComponentUtils.getComponentProperty(this, "flashparams", "wmode: \"transparent\", menu: \"true\"");
    }

    public void setFlashparams(String flashparams) {
        this.flashparams = flashparams;
    }

    public String getFlashattributes() {
        return ComponentUtils.getComponentProperty(this, "flashattributes", "");
    }

    public void setFlashattributes(String flashattributes) {
        this.flashattributes = flashattributes;
    }

    public boolean isSimpleInfo() {
        return ComponentUtils.getComponentProperty(this, "simpleInfo", false);
    }

    public void setSimpleInfo(boolean simpleInfo) {
        this.simpleInfo = simpleInfo;
    }

    public Position getPosition() {
        // RELATIVE by default; only ABSOLUTE adds the repositioning code to the swfobject
        // callback.
        return ComponentUtils.getComponentProperty(this, "position", Position.RELATIVE);
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /*
     *--------------------------- Public JS and URL data getters --------------------------
     */
    public String getFlashInstallerResourceUrl() {
        FacesContext facesCtx = getFacesContext();
        HttpServletRequest httpRequest = (HttpServletRequest) facesCtx.getExternalContext().getRequest();

        StringBuilder sb = new StringBuilder();
        // Example: with context path "/app", a Windows NT IE user agent gets
        // "/app/resources/Flash_Player_10_for_Windows_Internet_Explorer.exe".
        sb.append(httpRequest.getContextPath()).append("/resources");

        // Checks run in this order and the first match wins; a Windows 98, Mac OS X 10.3 or older,
        // or unknown system matches none of them.
        if (isWindows2kOrNewerIEBrowser()) {
            sb.append("/Flash_Player_10_for_Windows_Internet_Explorer.exe");
            return sb.toString();
        } else if (isWindows2kOrNewerOtherBrowser()) {
            sb.append("/Flash_Player_10_for_Windows_-_Other_Browsers.exe");
            return sb.toString();
        } else if (isMacOSX10_4OrNewer()) {
            sb.append("/Flash_Player_10_1_for_Mac_OS_X.dmg");
            return sb.toString();
        }

        // "#" is returned as a link target that leads nowhere when no installer fits the user
        // agent.
        return "#";
    }

    public String getSwfResourceUrl() {
        FacesContext ctx = getFacesContext();
        String src = getSrc();
        String uri = ctx.getApplication().getViewHandler().getResourceURL(ctx, "resource://" + src);
        uri = ctx.getExternalContext().encodeResourceURL(uri);

        // Wrapping the URI with a Flash MIME renderer before getUri lets the resource framework
        // produce the final swf address.
        InternetResource resource = new URIInternetResource(uri);
        resource.setRenderer(new MimeRenderer("application/x-shockwave-flash"));
        return resource.getUri(ctx, null);
    }

    public String getFlashObjectClientId() {
        // Colons in client ids become underscores, so "form:swf" gives "form_swf_flashContent",
        // the element id that embedSWF replaces and the resize function looks up.
        return getClientId(getFacesContext()).replace(':', '_') + "_flashContent";
    }

    public String getJsVarPrefix() {
        // Replacing colons makes the prefix usable in JavaScript identifiers, so "form:swf" gives
        // "form_swf" and each instance's globals stay separate.
        return super.getClientId(FacesContext.getCurrentInstance()).replace(':', '_');
    }

    public String getEmbedSwfJsCode() {
        StringBuilder sb = new StringBuilder();

        String flashObjectClientId = getFlashObjectClientId();
        String swfResourceUrl = getSwfResourceUrl();

        // Names used in JavaScript code.
        final String jsVarPrefix = getJsVarPrefix();

        // These names go into embedSWF without quotes, as its arguments {5} to {8}, so they act as
        // references to the variables and the function declared here.
        final String flashVarsJsVar = jsVarPrefix + "_flashVars";
        final String flashParamsJsVar = jsVarPrefix + "_flashParams";
        final String flashAttributesJsVar = jsVarPrefix + "_flashAttributes";

        String setSwfContainerHeightJsFn = jsVarPrefix + "_setSwfContainerHeightJsFn";
        String callbackJsFn = jsVarPrefix + "_callbackJsFn";

        String flashParams = this.getFlashparams();
        String flashVars = this.getFlashvars();
        String flashAttributes = this.getFlashattributes();
        String flashVer = this.getFlashVer();

        final boolean resizable = this.isResizable();
        final String width = this.getWidth();
        final String height = this.getHeight();

        // Add function that changes height of flash element on the page (resize it).
        if (resizable) {
            // The function name is handed to the movie as a flashvar so the movie can call it to
            // change the embedded object's height.
            sb.append("function " + setSwfContainerHeightJsFn + "(height)");
            sb.append("{");

            sb.append("document.getElementById('" + flashObjectClientId + "').height = height;");

            sb.append("}");

            // The comma goes in only when flashvars already hold entries, so the object literal
            // stays valid; with empty flashvars the literal holds only this entry.
            if (!flashVars.isEmpty()) {
                flashVars += ",";
            }
            flashVars += "setSwfContainerHeightJsFn: \"" + setSwfContainerHeightJsFn + "\"";
        }

        // Render callback function that will be called from swfobject javascript.
        sb.append("function " + callbackJsFn + "(e)");
        sb.append("{");
        // The callback is always declared because embedSWF always gets its name; in RELATIVE mode
        // its body is empty.
        if (getPosition().equals(Position.ABSOLUTE)) {
            sb.append("if(e.success){");

            // Position the flash container absolutely and append a placeholder div of the same height.
            sb.append("var uiSwfObject = jQuery(document.getElementById('" + uiSwfObject.getClientId(getFacesContext()) + "')); ");
            // The ABSOLUTE branch uses jQuery, so the page must load it.
            sb.append("var flashContainer = document.getElementById('" + flashContainer.getClientId(getFacesContext()) + "'); ");
            sb.append("flashContainer.style.position=\"absolute\";");
            // An absolute container leaves the page flow, so the placeholder div appended below
            // takes the same height to keep the space.
            sb.append("flashContainer.style.height=\"" + height + "\";");
            sb.append("flashContainer.style.width=\"100%\";");
            sb.append("flashContainer.style.marginLeft=\"-5px\";");
            sb.append("flashContainer.style.zIndex=\"1\";");
            sb.append("uiSwfObject.append('<div class=\"absoluteFlash\" style=\"height: " + height + "; \"></div>');");

            sb.append("}");
        }
        sb.append("}");

        // Render flash vars, params and attributes for swfobject.embedSwf().
        sb.append("var " + flashVarsJsVar + " = {" + flashVars + "};");
        // The flashparams and flashattributes text is placed raw between braces, so it must be
        // object-literal entries such as the default "wmode: \"transparent\", menu: \"true\"".
        sb.append("var " + flashParamsJsVar + " = {" + flashParams + "};");
        sb.append("var " + flashAttributesJsVar + " = {" + flashAttributes + "};");

        // Embed swf with swfobject.
        //
        // Doubled single quotes are MessageFormat's escape for a literal quote.
        sb.append(MessageFormat.format(
            "swfobject.embedSWF(''{0}'', ''{1}'', ''{2}'', ''{3}'', ''{4}'', null, {5}, {6}, {7}, {8});",
            swfResourceUrl, flashObjectClientId, width, height, flashVer,
            flashVarsJsVar, flashParamsJsVar, flashAttributesJsVar, callbackJsFn));

        // The script holds, in order, the optional resize function, the callback, the three
        // variables and the embedSWF call.
        return sb.toString();
    }

    public String getUserAgent() {
        FacesContext facesCtx = FacesContext.getCurrentInstance();
        HttpServletRequest httpRequest = (HttpServletRequest) facesCtx.getExternalContext().getRequest();

        String userAgent = httpRequest.getHeader("User-Agent");
        // A missing header becomes "", so every user-agent check below returns false instead of
        // failing.
        if (userAgent == null) {
            userAgent = "";
        }
        return userAgent;
    }

    public boolean isWindows98IEBrowser() {
        String userAgent = getUserAgent();
        // Both Windows 98 checks need "Windows 98" or "Win98"; the presence of "MSIE" alone splits
        // IE from other browsers.
        return (userAgent.contains("Windows 98") || userAgent.contains("Win98")) && userAgent.contains("MSIE");
    }

    public boolean isWindows98OtherBrowser() {
        String userAgent = getUserAgent();
        return (userAgent.contains("Windows 98") || userAgent.contains("Win98")) && !userAgent.contains("MSIE");
    }

    public boolean isWindows2kOrNewerIEBrowser() {
        String userAgent = getUserAgent();
        // "Windows NT" covers every NT-based Windows version, and "MSIE" again splits IE from
        // other browsers.
        return userAgent.contains("Windows NT") && userAgent.contains("MSIE");
    }

    public boolean isWindows2kOrNewerOtherBrowser() {
        String userAgent = getUserAgent();
        return userAgent.contains("Windows NT") && !userAgent.contains("MSIE");
    }

    public boolean isMacOSX10_3OrOlder() {
        String userAgent = getUserAgent();
        return userAgent.contains("Mac OS X 10.1") || userAgent.contains("Mac OS X 10_1")
                || userAgent.contains("Mac OS X 10.2") || userAgent.contains("Mac OS X 10_2")
                || userAgent.contains("Mac OS X 10.3") || userAgent.contains("Mac OS X 10_3");
    }

    public boolean isMacOSX10_4OrNewer() {
        String userAgent = getUserAgent();
        // This is not the exact negation of isMacOSX10_3OrOlder, because it also needs "Mac"
        // somewhere in the user agent; an empty user agent fails both.
        return !userAgent.contains("Mac OS X 10.1") && !userAgent.contains("Mac OS X 10_1")
                && !userAgent.contains("Mac OS X 10.2") && !userAgent.contains("Mac OS X 10_2")
                && !userAgent.contains("Mac OS X 10.3") && !userAgent.contains("Mac OS X 10_3")
                && userAgent.contains("Mac");
    }

    public boolean isOtherSystem() {
        // The check is case-insensitive: any user agent without "win" or "mac" counts as other,
        // including an empty one.
        String userAgent = getUserAgent().toLowerCase();
        return !userAgent.contains("win") && !userAgent.contains("mac");
    }

    @Override
    public Object saveState(FacesContext facesContext) {
        // Holds the fields set through the setters, not the getters' results; the indexes must
        // match restoreState one for one.
        final Object[] componentState = new Object[11];

        componentState[0] = super.saveState(facesContext);
        componentState[1] = this.src;
        componentState[2] = this.resizable;
        componentState[3] = this.width;
        componentState[4] = this.height;
        componentState[5] = this.flashVer;
        componentState[6] = this.flashvars;
        componentState[7] = this.flashparams;
        componentState[8] = this.flashattributes;
        componentState[9] = this.simpleInfo;
        componentState[10] = this.position;

        return componentState;
    }

    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        // Reads the array built by saveState with the same index layout; the booleans come back by
        // unboxing.
        final Object[] componentState = (Object[]) state;
        super.restoreState(facesContext, componentState[0]);
        this.src = (String) componentState[1];
        this.resizable = (Boolean) componentState[2];
        this.width = (String) componentState[3];
        this.height = (String) componentState[4];
        this.flashVer = (String) componentState[5];
        this.flashvars = (String) componentState[6];
        this.flashparams = (String) componentState[7];
        this.flashattributes = (String) componentState[8];
        this.simpleInfo = (Boolean) componentState[9];
        this.position = (Position) componentState[10];
    }

    @Override
    public String getFamily() {
        // The family is the same string as the component type.
        return COMPONENT_FAMILY;
    }

    @Override
    protected void configureChildComponents() {
        super.configureChildComponents();

        // Runs after the superclass setup, so the panel starts hidden until
        // onOpenInstallFlashPanel is called.
        this.installFlashPanel.setRendered(false);
    }
}
