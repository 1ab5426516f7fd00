/*
 * A composite captcha component that holds the image settings and builds its child tree: an Ajax
 * region containing an update region, which contains a refresh link. Each attribute getter goes
 * through ComponentUtils.getComponentProperty with a fixed default. The settings are saved and
 * restored in a fixed seven-slot array. dataBind configures the refresh link, and
 * HtmlCaptchaRenderer reads the children through the protected getters and the settings through
 * the public getters when it builds the image URL.
 */
package pl.ralsalio.dynx.jsf.components.captcha;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;

import org.ajax4jsf.component.html.HtmlAjaxRegion;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLink;
import pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion.HtmlAjaxUpdateRegion;
import pl.ralsalio.dynx.jsf.components.composite.RestoreComponentReference;
import pl.ralsalio.dynx.jsf.components.composite.UICompositeComponent;
import pl.ralsalio.dynx.jsf.validators.CaptchaCodeValidator;

public class HtmlCaptcha extends UICompositeComponent {

    public static final String COMPONENT_TYPE =
        "pl.ralsalio.dynx.jsf.components.captcha.HtmlCaptcha";
    public static final String COMPONENT_FAMILY =
        "pl.ralsalio.dynx.jsf.components.captcha.HtmlCaptcha";

    @RestoreComponentReference
    private HtmlAjaxRegion ajaxRegion;

    @RestoreComponentReference
    private HtmlAjaxCommandLink refreshBtn;

    @RestoreComponentReference
    private HtmlAjaxUpdateRegion updateRegion;

    /**
     * Wrapper types let saveState and restoreState carry null for attributes that were never set.
     */
    private String captchaSessionKeyName;

    private Integer minWidth;
    private Integer minHeight;
    private String backgroundColour;
    private Integer fontSize;
    private Boolean refreshBtnDisabled;

    public HtmlCaptcha() {
        super();
        setRendererType("pl.ralsalio.dynx.jsf.components.captcha.HtmlCaptchaRenderer");
    }

    public String getCaptchaSessionKeyName() {
        // The default key is the one CaptchaCodeValidator reads by default, "CaptchaCode"; because
        // the renderer always passes this value, CaptchaImageResource's own "icaptcha" default is
        // not reached through this component.
        return ComponentUtils.getComponentProperty(this, "captchaSessionKeyName",
            CaptchaCodeValidator.DEFAULT_CAPTCHA_SESSION_KEY_NAME);
    }

    public void setCaptchaSessionKeyName(String captchaSessionKeyName) {
        this.captchaSessionKeyName = captchaSessionKeyName;
    }

    public int getMinWidth() {
        // Defaults to 145 pixels; the same value sets the img width attribute and the minimum
        // width of the generated image.
        return ComponentUtils.getComponentProperty(this, "minWidth", 145);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return ComponentUtils.getComponentProperty(this, "minHeight", 38);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public String getBackgroundColour() {
        return ComponentUtils.getComponentProperty(this, "backgroundColour", "A3DF99");
    }

    public void setBackgroundColour(String backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    public int getFontSize() {
        return ComponentUtils.getComponentProperty(this, "fontSize", 24);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isRefreshBtnDisabled() {
        return ComponentUtils.getComponentProperty(this, "refreshBtnDisabled", false);
    }

    public void setRefreshBtnDisabled(boolean refreshBtnDisabled) {
        this.refreshBtnDisabled = refreshBtnDisabled;
    }

    @Override
    public Object saveState(FacesContext facesContext) {
        // Slots 1 to 6 follow the field order; restoreState casts each slot back by the same
        // index, so both methods must change together.
        Object[] componentState = new Object[7];

        componentState[0] = super.saveState(facesContext);
        componentState[1] = captchaSessionKeyName;
        componentState[2] = minWidth;
        componentState[3] = minHeight;
        componentState[4] = backgroundColour;
        componentState[5] = fontSize;
        componentState[6] = refreshBtnDisabled;

        return componentState;
    }
    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        Object[] componentState = (Object[])state;

        super.restoreState(facesContext, componentState[0]);

        captchaSessionKeyName = (String) componentState[1];
        minWidth = (Integer) componentState[2];
        minHeight = (Integer) componentState[3];
        backgroundColour = (String) componentState[4];
        fontSize = (Integer) componentState[5];
        refreshBtnDisabled = (Boolean) componentState[6];
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    @Override
    protected void createChildControls(FacesContext context, Application app) {

        // The superclass builds its part of the tree first; the children below are then attached
        // in order.
        super.createChildControls(context, app);

        ajaxRegion =
            (HtmlAjaxRegion) app.createComponent("org.ajax4jsf.AjaxRegion");
        this.getChildren().add(ajaxRegion);

        updateRegion = (HtmlAjaxUpdateRegion) app.createComponent(
            "pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion.HtmlAjaxUpdateRegion");
        // The ids "updateRegion" and "refreshBtn" are fixed; setComponentsToDisable refers to the
        // update region by this id, so renaming one requires renaming the other.
        updateRegion.setId("updateRegion");
        ajaxRegion.getChildren().add(updateRegion);

        refreshBtn = (HtmlAjaxCommandLink) app.createComponent(
            "pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLink");
        refreshBtn.setId("refreshBtn");
        refreshBtn.setComponentsToDisable("updateRegion");
        refreshBtn.setShowWaitLabel(false);
        // Resulting nesting: ajaxRegion, then updateRegion, then refreshBtn; the renderer encodes
        // updateRegion and refreshBtn directly through the getters.
        updateRegion.getChildren().add(refreshBtn);
    }

    @Override
    protected void dataBind(boolean errorMsgFound) {

        super.dataBind(errorMsgFound);

        ResourceManager resourceManager = new ResourceManager(COMPONENT_TYPE);

        // Hidden when refreshBtnDisabled is true; the reRender target is this component's absolute
        // id, so clicking the link re-renders the whole captcha, and a new image is fetched.
        refreshBtn.setRendered(!this.isRefreshBtnDisabled());
        refreshBtn.setReRender(ComponentUtils.getAbsoluteComponentId(this));
        refreshBtn.setValue(resourceManager.getResource(COMPONENT_TYPE
            + ".refreshBtnLabel"));

    }

    /**
     * Exposed to HtmlCaptchaRenderer, which encodes these children by hand.
     */
    protected HtmlAjaxCommandLink getRefreshBtn() {
        return this.refreshBtn;
    }

    protected HtmlAjaxUpdateRegion getUpdateRegion() {
        return updateRegion;
    }

}
