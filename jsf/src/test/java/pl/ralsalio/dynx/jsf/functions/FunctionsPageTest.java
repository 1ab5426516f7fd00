/*
 * Checks that the tag library's functions give the expected results when called from a rendered
 * page. The test puts a map under the application bean name convF, fetches the page through the
 * test browser and compares the collapsed text of each element.
 */
package pl.ralsalio.dynx.jsf.functions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.ralsalio.dynx.jsf.converters.NumberValue;
import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

/** The EL functions through the taglib's prefix on conv/functions.xhtml. */
public class FunctionsPageTest {

    /** Each function called from the page gives its answer, true and false cases side by side. */
    @Test
    public void functionsAnswerFromPage() {
        // The page's expressions read these keys: a three-element list, an empty NumberValue and
        // one built from "5".
        Map<String, Object> bean = new HashMap<>();
        bean.put("list", Arrays.asList("a", "b", "c"));
        bean.put("blank", new NumberValue());
        bean.put("five", new NumberValue("5"));
        // The bean has to be in place before the GET, because the page is rendered during that
        // request.
        TestServer.setApplicationBean("convF", bean);
        Browser.Page p = new Browser().get("conv/functions.jsf");
        // Text is collapsed by Page.text, so each answer is separated from the next by exactly one
        // space.
        assertEquals("true false true", p.text("f:contains"));
        assertEquals("true false", p.text("f:containsIC"));
        assertEquals("true true false true", p.text("f:equals"));
        assertEquals("true false", p.text("f:isInstance"));
        assertEquals("abcd", p.text("f:merge"));
        assertEquals("3 0", p.text("f:size"));
        assertEquals("true false", p.text("f:startsWith"));
        assertEquals("f:in document.getElementById('f:in') document.getElementById('f:in').component in []",
                p.text("f:ids"));
    }
}
