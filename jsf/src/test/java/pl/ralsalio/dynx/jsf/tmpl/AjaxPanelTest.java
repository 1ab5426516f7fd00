/*
 * Tests a concrete ajax panel built from the library's base panel, renderer and tag handler. Most
 * checks go through pages served by the embedded server, and one is a direct check of parent
 * expressions. Each page test registers a map bean as tmplPanel whose ajax entry decides whether
 * the content renders at once or waits behind a load link, then inspects elements by client id.
 * The renderer names the component class, and the tag handler names the template resource the base
 * classes build from. The broken handler points at a template with no content component, so its
 * page fails with status 500.
 */
package pl.ralsalio.dynx.jsf.tmpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;

import org.junit.Test;

import com.sun.facelets.tag.jsf.ComponentConfig;

import pl.ralsalio.dynx.jsf.components.ajaxPanel.HtmlAjaxPanel;
import pl.ralsalio.dynx.jsf.components.ajaxPanel.HtmlAjaxPanelRenderer;
import pl.ralsalio.dynx.jsf.components.ajaxPanel.HtmlAjaxPanelTagHandler;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlParentComponentValueExpression;
import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

/** A caller's concrete ajax panel (registered in META-INF/faces-config.xml and tmpl-test.taglib.xml). */
public class AjaxPanelTest {

    public static class Panel extends HtmlAjaxPanel {
    }

    public static class Renderer extends HtmlAjaxPanelRenderer {
        @Override
        protected Class<? extends UIComponent> getComponentClass() {
            return Panel.class;
        }
    }

    public static class TagHandler extends HtmlAjaxPanelTagHandler {
        public TagHandler(ComponentConfig config) {
            super(config);
        }

        @Override
        protected URL getComponentResourceUrl() {
            return AjaxPanelTest.class.getResource("ajaxPanel.xhtml");
        }
    }

    public static class BrokenTagHandler extends TagHandler {
        public BrokenTagHandler(ComponentConfig config) {
            super(config);
        }

        @Override
        protected URL getComponentResourceUrl() {
            return AjaxPanelTest.class.getResource("brokenAjaxPanel.xhtml");
        }
    }

    /**
     * Builds a new map on each call and re-registers it, because the server and its application
     * attributes outlive each test and a stale ajax value would otherwise stay.
     */
    private Browser.Page get(Object ajax) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("ajax", ajax);
        TestServer.setApplicationBean("tmplPanel", bean);
        Browser.Page p = new Browser().get("tmpl/panel.jsf");
        assertEquals(p.body, 200, p.status);
        // Every rendering, loaded or not, opens the panel div with the top anchor as its first
        // child.
        assertTrue(p.body, p.element("f:p").startsWith("<div id=\"f:p\"><a name=\"top\"></a>"));
        return p;
    }

    /** ajaxRendered false: the content (the tag body) at once, no loadStatus, getOnLoadJsCode null. */
    @Test
    public void showsContentAtOnce() {
        Browser.Page p = get(false);
        assertEquals("loaded", p.text("f:p:content"));
        assertNull(p.element("f:p:loadStatus"));
        assertEquals("null", p.text("f:p:onLoad"));
    }

    /** ajaxRendered true: loadStatus and the link's click script; after that click the content. */
    @Test
    public void loadsContentOnClick() {
        Browser.Page p = get(true);
        assertNull(p.element("f:p:content"));
        assertEquals("Loading", p.text("f:p:loadStatus"));
        String onLoad = p.text("f:p:onLoad");
        // The script ends with a call taking the form f and the link's client id; the form is
        // found by document.getElementById.
        assertTrue(onLoad, onLoad.endsWith("(document.getElementById('f'),'f:p:onLoadCmdLink');"));
        // The trailing semicolon is cut so the onclick attribute may continue with more script
        // right after the closing parenthesis and still match.
        assertTrue(onLoad, p.attribute("f:p:onLoadCmdLink", "onclick").contains(onLoad.substring(0, onLoad.length() - 1)));

        // Under the stubs this click is a plain form postback, so the whole page comes back with
        // the content rendered in place of the load status.
        p = p.form("f").click("f:p:onLoadCmdLink");
        assertEquals(p.body, 200, p.status);
        assertEquals("loaded", p.text("f:p:content"));
        assertNull(p.element("f:p:loadStatus"));
    }

    /** #{parent} expressions are equal, and hash alike, by their component's id. */
    @Test
    public void parentExpressionsCompareByComponentId() {
        UIOutput a = new UIOutput();
        a.setId("a");
        UIOutput b = new UIOutput();
        b.setId("b");
        // Two expressions on a and one on b leave 2 entries only if equals and hashCode both go by
        // the component id.
        Set<Object> expressions = new HashSet<>(Arrays.asList(new XhtmlParentComponentValueExpression(a),
                new XhtmlParentComponentValueExpression(a), new XhtmlParentComponentValueExpression(b)));
        assertEquals(2, expressions.size());
    }

    @Test
    public void templateWithoutContentFails() {
        Browser.Page p = new Browser().get("tmpl/brokenPanel.jsf");
        assertEquals(500, p.status);
        // The failure surfaces as the page's error text, naming the missing id content and the
        // concrete Panel class.
        assertEquals("pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponentNotFoundException: Component of id"
                + " 'content' referenced by " + Panel.class.getName() + " has not been found", p.error());
    }
}
