/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HtmlAjaxRegion (component type org.ajax4jsf.AjaxRegion),
 * written from what dynx-jsf calls: with no Ajax requests there is nothing to delimit, so it writes
 * no markup of its own and its children render in its place.
 */
package org.ajax4jsf.component.html;

import javax.faces.component.UIPanel;

public class HtmlAjaxRegion extends UIPanel {
}
