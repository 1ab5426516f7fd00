/*
 * Drives one Facelets page end to end through the embedded server. A bean registered as
 * harnessBean is rendered into f:g:out in brackets, and a posted value then updates the bean and
 * is rendered again.
 */
package pl.ralsalio.dynx.jsf.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HarnessTest {

    public static class Bean {
        private String text = "start";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** A page with a library tag renders and posts back; the naming group's id prefixes its children's ids. */
    @Test
    public void namingGroupPageRendersAndPostsBack() {
        Bean bean = new Bean();
        TestServer.setApplicationBean("harnessBean", bean);
        Browser.Page page = new Browser().get("harness/namingGroup.jsf");
        assertEquals(page.body, 200, page.status);
        assertEquals("[start]", page.text("f:g:out"));

        // Non-ASCII input checks that the posted text reaches the bean and the page unchanged
        // through form encoding.
        page = page.form("f").set("f:g:text", "zażółć").submit("f:g:ok");
        assertEquals("zażółć", bean.getText());
        assertEquals("[zażółć]", page.text("f:g:out"));
    }
}
