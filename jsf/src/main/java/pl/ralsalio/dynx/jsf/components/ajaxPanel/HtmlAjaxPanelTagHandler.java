/*
 * Facelets tag handler for ajax panels that only passes its ComponentConfig on to
 * XhtmlComponentTagHandler.
 */
package pl.ralsalio.dynx.jsf.components.ajaxPanel;

import com.sun.facelets.tag.jsf.ComponentConfig;

import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponentTagHandler;

public abstract class HtmlAjaxPanelTagHandler extends XhtmlComponentTagHandler {

	public HtmlAjaxPanelTagHandler(ComponentConfig config) {
		super(config);
	}
}
