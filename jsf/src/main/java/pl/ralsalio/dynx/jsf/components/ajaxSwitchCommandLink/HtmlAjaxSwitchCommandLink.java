/*
 * Command link that differs from HtmlAjaxCommandLink only in its own type and family constants,
 * which lets HtmlAjaxSwitchCommandLinkRenderer draw it as a switch.
 */
package pl.ralsalio.dynx.jsf.components.ajaxSwitchCommandLink;

import pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLink;

public class HtmlAjaxSwitchCommandLink extends HtmlAjaxCommandLink {

	public static final String COMPONENT_TYPE
		="pl.ralsalio.dynx.jsf.components.ajaxSwitchCommandLink.HtmlAjaxSwitchCommandLink";
	public static final String COMPONENT_FAMILY
		="pl.ralsalio.dynx.jsf.components.ajaxSwitchCommandLink.HtmlAjaxSwitchCommandLink";
	
	public String getFamily() {
		return COMPONENT_FAMILY;
	}

}
