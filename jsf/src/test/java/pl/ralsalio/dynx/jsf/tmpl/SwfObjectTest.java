/*
 * Checks what the swf object tag writes on tmpl/swf.jsf for a component whose client id is f:s.
 * The checks cover the script include served through the resource filter, the generated embed
 * script, the facets and the install panel. A map bean registered as tmplSwf before each get
 * supplies vars, resizable and position. Script names come from the client id with colons turned
 * into underscores, so f:s gives f_s_callbackJsFn and f_s_flashContent.
 */
package pl.ralsalio.dynx.jsf.tmpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

public class SwfObjectTest {

    /**
     * JUnit creates a new test instance for each test method, so entries put by one test are
     * absent in the next.
     */
    private final Map<String, Object> bean = new HashMap<>();

    private Browser.Page get(Browser b) {
        TestServer.setApplicationBean("tmplSwf", bean);
        Browser.Page p = b.get("tmpl/swf.jsf");
        assertEquals(p.body, 200, p.status);
        return p;
    }

    /** The template's children, swfobject.js (served) and the embed script; the flashRequired facet (once, in the
     * flash content element) and the body. */
    @Test
    public void embedsTheMovie() {
        bean.put("vars", "a: 1");
        Browser b = new Browser();
        Browser.Page p = get(b);
        // A class-path resource URL under the context path /ctx and the a4j/r prefix; it is
        // fetched again below to prove the file is actually served.
        String js = "/ctx/a4j/r/pl/ralsalio/dynx/jsf/components/swfObject/js/swfobject.js";
        assertTrue(p.body, p.body.contains("<script type=\"text/javascript\" src=\"" + js + "\">"));
        assertTrue(b.get(js).body.contains("embedSWF"));
        // With position unset the callback has an empty body, vars go into flashVars verbatim, and
        // the movie URL carries its content type as an encoded type parameter.
        assertTrue(p.body, p.body.contains("function f_s_callbackJsFn(e){}var f_s_flashVars = {a: 1};"
                + "var f_s_flashParams = {wmode: \"transparent\", menu: \"true\"};var f_s_flashAttributes = {id: \"m\"};"
                + "swfobject.embedSWF('/ctx/a4j/r/tmpl/movie.swf?type=application%2Fx-shockwave-flash', 'f_s_flashContent',"
                + " '400px', '250px', '9.0.115', null, f_s_flashVars, f_s_flashParams, f_s_flashAttributes, f_s_callbackJsFn);"));
        // The include must come before the wrapper so swfobject is defined when the embed script
        // inside the wrapper runs.
        assertTrue(p.body, p.body.indexOf(js) < p.body.indexOf("id=\"f:s:uiSwfObject\""));
        assertTrue(p.element("f_s_flashContent"), p.element("f_s_flashContent").contains("id=\"f:s:req\">Flash needed<"));
        // Equal first and last index means the flashRequired facet is rendered exactly once.
        assertEquals(p.body.indexOf("id=\"f:s:req\""), p.body.lastIndexOf("id=\"f:s:req\""));
        assertFalse(p.body.contains("potrzebny"));
        String wrapper = p.element("f:s:uiSwfObject");
        assertTrue(wrapper, wrapper.matches("(?s).*id=\"f:s:flashContainer\".*id=\"f:s:body\">tag body<.*"
                + "swfobject.embedSWF.*"));
    }

    /** resizable: the resize function and its flashvar; ABSOLUTE: the callback repositions the container. */
    @Test
    public void resizableAndAbsolute() {
        bean.put("vars", "a: 1");
        bean.put("resizable", true);
        bean.put("position", "ABSOLUTE");
        String body = get(new Browser()).body;
        assertTrue(body, body.contains("function f_s_setSwfContainerHeightJsFn(height)"
                + "{document.getElementById('f_s_flashContent').height = height;}function f_s_callbackJsFn(e){if(e.success){"
                + "var uiSwfObject = jQuery(document.getElementById('f:s:uiSwfObject')); "
                + "var flashContainer = document.getElementById('f:s:flashContainer'); flashContainer.style.position=\"absolute\";"
                + "flashContainer.style.height=\"250px\";"));
        // With resizable, setSwfContainerHeightJsFn is appended after the caller's vars, naming
        // the resize function as a string.
        assertTrue(body, body.contains("uiSwfObject.append('<div class=\"absoluteFlash\" style=\"height: 250px; \"></div>');}}"
                + "var f_s_flashVars = {a: 1,setSwfContainerHeightJsFn: \"f_s_setSwfContainerHeightJsFn\"};"));
        // ABSOLUTE positioning leaves the width, the height and the default required version
        // unchanged.
        assertTrue(body, body.contains("'400px', '250px', '9.0.115'"));
    }

    /** Per User-Agent: flashVer (10.1.0 on Mac OS X 10.4+) and, in the install panel shown only after its link's
     * postback, the installer URL. */
    @Test
    public void installPanelAndInstallerByUserAgent() {
        // Each row holds a User-Agent, the expected required version and the installer href. Mac
        // OS X 10_6_8 gives 10.1.0, while 10_3_9 stays at 9.0.115 with href #.
        String[][] cases = {
            {"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)", "9.0.115",
                "/ctx/resources/Flash_Player_10_for_Windows_Internet_Explorer.exe"},
            {"Mozilla/5.0 (Windows NT 6.1; rv:40.0) Gecko/20100101 Firefox/40.0", "9.0.115",
                "/ctx/resources/Flash_Player_10_for_Windows_-_Other_Browsers.exe"},
            {"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) AppleWebKit/534", "10.1.0",
                "/ctx/resources/Flash_Player_10_1_for_Mac_OS_X.dmg"},
            {"Mozilla/5.0 (Macintosh; U; PPC Mac OS X 10_3_9) AppleWebKit/312", "9.0.115", "#"},
        };
        for (String[] c : cases) {
            // A new Browser for each case, with its own headers map set to this case's User-Agent.
            Browser b = new Browser();
            b.headers.put("User-Agent", c[0]);
            Browser.Page p = get(b);
            assertTrue(c[0], p.body.contains("'400px', '250px', '" + c[1] + "'"));
            assertNull(c[0], p.element("f:s:installFlashPanel"));
            p = p.form("f").click("f:s:openInstallFlashPanel");
            assertEquals(c[0], c[2], p.attribute("f:s:flashInstallerLink", "href"));
        }
    }
}
