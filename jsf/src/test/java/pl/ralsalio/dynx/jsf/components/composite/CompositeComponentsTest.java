/*
 * Drives the composite components' test pages through a Browser against a TestServer, then checks
 * the rendered HTML and the calls the pages make on the bean. Before each test the Bean is
 * registered as the application bean "compBean", so the pages' expressions reach its callbacks and
 * properties. Each callback appends one line to calls, and tests compare that list as text to see
 * which callbacks ran and in what order. The helpers find, pager and image pull pieces out of a
 * page with regular expressions. Each submit or click returns the next page, so a test chains them
 * as a user would step through the page.
 */
package pl.ralsalio.dynx.jsf.components.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.event.ActionEvent;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import pl.ralsalio.dynx.jsf.components.ajaxWizard.UIAjaxWizard;
import pl.ralsalio.dynx.jsf.components.ajaxWizard.WizardOption;
import pl.ralsalio.dynx.jsf.components.paginator.PaginatorModel;
import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

public class CompositeComponentsTest {

    /** The pages' bean: callbacks record their calls. */
    public static class Bean {
        /**
         * Tests compare this list through toString, for example "[auth jan/pw, auth jan/pw,
         * redirect /home.jsf]", so both the order and the arguments of the calls count.
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * Return value of authenticate. It starts false, so a login is refused until a test sets
         * it.
         */
        public boolean accept;
        /**
         * When non-null, changeStep returns this instead of stepping by one, which lets a test ask
         * for a step outside the wizard's range.
         */
        public Integer step;
        private UIAjaxWizard wizard;
        /**
         * The pages read this model through getModel, and tests change the same instance between
         * requests to drive what the paginator renders.
         */
        private PaginatorModel model = new PaginatorModel();
        /**
         * prevLabel and nextLabel have only getters, so tests assign the fields directly; while
         * they are null the paginator shows its arrows. code, secret and secret2 are filled by the
         * pages through their setters.
         */
        private String prevLabel, nextLabel, code, secret, secret2;

        public boolean authenticate(String identifier, String password) {
            calls.add("auth " + identifier + "/" + password);
            return accept;
        }

        public void redirect(String url) {
            calls.add("redirect " + url);
        }

        public void beforePage(int from, int to) {
            // Also logs the model's current page, so the log shows that the model still holds the
            // old page here ("before 7 9 7").
            calls.add("before " + from + " " + to + " " + model.getCurrentPageNo());
        }

        public void pageChanged(int from, int to) {
            // Here the model already holds the new page, as in "changed 7 9 9".
            calls.add("changed " + from + " " + to + " " + model.getCurrentPageNo());
        }

        public Integer changeStep(Integer current, WizardOption option) {
            calls.add("step " + current + " " + option);
            // With step null, NEXT_STEP gives current + 1 and any other option gives current - 1;
            // for example current 1 with NEXT_STEP gives 2.
            return step != null ? step : option == WizardOption.NEXT_STEP ? current + 1 : current - 1;
        }

        public void resetWizard(ActionEvent event) {
            // Acts on the wizard stored by setWizard, so it needs that setter to have run before
            // the action fires.
            wizard.resetWizard();
        }

        public UIAjaxWizard getWizard() { return wizard; }
        public void setWizard(UIAjaxWizard wizard) { this.wizard = wizard; }
        public PaginatorModel getModel() { return model; }
        public String getPrevLabel() { return prevLabel; }
        public String getNextLabel() { return nextLabel; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getSecret() { return secret; }
        public void setSecret(String secret) { this.secret = secret; }
        public String getSecret2() { return secret2; }
        public void setSecret2(String secret2) { this.secret2 = secret2; }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * calls list and a fresh model.
     */
    private final Bean bean = new Bean();

    @Before
    public void setUp() {
        // Runs before every test, so the pages resolve "compBean" to this test's own bean.
        TestServer.setApplicationBean("compBean", bean);
    }

    private static String find(String regex, String text) {
        // DOTALL lets .*? run across the line breaks in the HTML.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        // Fails with the pattern and the whole text when nothing matches; otherwise returns the
        // first group.
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    private static String pager(Browser.Page p) {
        String html = find("(<table class=\"paginator\".*?</table>)", p.body);
        // Replaces scripts and tags with spaces before unescaping, so escaped arrows such as "<<"
        // come back as text only after the tags are gone, then collapses whitespace into single
        // spaces.
        return Browser.unescape(html.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
    }

    private static Browser.Page image(Browser b, Browser.Page p, String captchaId) {
        // The src attribute holds HTML entities, so it is unescaped before being requested as a
        // URL.
        return b.get(Browser.unescape(find("<img src=\"([^\"]*)\"", p.element(captchaId))));
    }

    /** Login: labels, default link with the https onclick, the password's SubmitOnEvent for the button; required,
     * refused and accepted logins; returnUrl kept only when local; the loginButton facet's command. */
    @Test
    public void login() {
        // A local returnUrl, which the accepted login later passes to redirect.
        Browser.Page p = new Browser().get("comp/login.jsf?returnUrl=/home.jsf");
        assertTrue(p.body.contains("Class\">Identyfikator:</td>") && p.body.contains("Class\">Hasło:</td>"));
        // Matches the script that the password field of form %s gets; the group is the id of the
        // control it submits.
        String soe = "t.id=='%s:password'.*?var id='([^']*)'";
        // The default link's onclick first switches the form action to the https URL and then
        // submits through oamSubmitForm; the group is the link's id.
        String btn = find("\\{document.forms.f.action='https://127.0.0.1:8443/ctx/comp/login.jsf[^']*'\\};"
                + "var oamSF = function\\(\\)\\{return oamSubmitForm\\('f','([^']*)'\\);[^>]*>Zaloguj</a>", p.body);
        // The password field of form f submits the Zaloguj link.
        assertEquals(btn, find(String.format(soe, "f"), p.body));
        String go = find("<input type=\"submit\" name=\"([^\"]*)\" value=\"Go\" />", p.body);
        // In form g the password field submits the plain Go button instead.
        assertEquals(go, find(String.format(soe, "g"), p.body));

        // An empty submit gives each input its required message right after the field.
        p = p.form("f").submit("f:_idcl", btn);
        for (String input : new String[] {"f:identifier", "f:password"}) {
            assertTrue(p.body, p.body.contains(input + "\" value=\"\" /><br /><span class=\"login-messageClass\">" + input + ":"));
        }
        // The script still names the same link after a postback.
        assertEquals(btn, find(String.format(soe, "f"), p.body));
        p = p.form("f").set("f:identifier", "jan").set("f:password", "pw").submit("f:_idcl", btn);
        // With accept false the login is refused and the failure text appears.
        assertEquals("Logowanie nie powiodło się. Nieprawidłowy identyfikator lub hasło.", p.text("f:lm"));
        bean.accept = true;
        p.form("f").set("f:identifier", "jan").set("f:password", "pw").submit("f:_idcl", btn);
        // Two authenticate calls, the refused one and the accepted one, then a single redirect to
        // the returnUrl.
        assertEquals("[auth jan/pw, auth jan/pw, redirect /home.jsf]", bean.calls.toString());

        bean.calls.clear();
        // A returnUrl pointing at another host is not kept.
        p = new Browser().get("comp/login.jsf?returnUrl=http://other.example/");
        p.form("g").set("g:identifier", "ala").set("g:password", "kot").submit(go);
        assertEquals("[auth ala/kot, redirect ]", bean.calls.toString()); // no returnUrl: EL passes null as ""
    }

    /** Paginator: the window of pages around the current one, a click's callbacks and model change, the first and
     * last pages, labels in place of the arrows, a rebuild after the model changes. */
    @Test
    public void paginator() {
        PaginatorModel model = bean.model;
        // 250 elements at 10 per page gives 25 pages; at page 7 the window shows pages 2 to 11,
        // with ellipses on both sides.
        model.setElementsPerPage(10);
        model.setElementsCount(250);
        model.setCurrentPageNo(7);
        Browser.Page p = new Browser().get("comp/paginator.jsf");
        assertEquals("<< ... 2 3 4 5 6 7 8 9 10 11 ... >>", pager(p));
        assertEquals("7", find("<label class=\"currentPage\">\\s*(\\d+)</label>", p.body));
        // The current page is rendered as a label, not as a link.
        assertNull(p.element("f:p:l_7"));

        // Clicking page 9 moves the window to pages 4 to 13.
        p = p.form("f").click("f:p:l_9");
        assertEquals("[before 7 9 7, changed 7 9 9]", bean.calls.toString());
        assertEquals("<< ... 4 5 6 7 8 9 10 11 12 13 ... >>", pager(p));
        model.setCurrentPageNo(1);
        // Posting with an empty f:x value only re-renders the form, so the paginator picks up the
        // model changed just above.
        p = p.form("f").submit("f:x", "");
        // On the first page the left arrow and the left ellipsis are gone.
        assertEquals("1 2 3 4 5 6 7 8 9 10 ... >>", pager(p));
        model.setCurrentPageNo(25);
        bean.prevLabel = "Wstecz";
        p = p.form("f").submit("f:x", "");
        // On the last page prevLabel takes the place of the left arrow and the right side ends at
        // 25.
        assertEquals("Wstecz ... 16 17 18 19 20 21 22 23 24 25", pager(p));
        model.setElementsCount(30);
        model.setCurrentPageNo(2);
        bean.nextLabel = "Dalej";
        p = p.form("f").submit("f:x", "");
        // 30 elements make only 3 pages, so all of them show with no ellipsis, and both labels
        // replace the arrows.
        assertEquals("Wstecz 1 2 3 Dalej", pager(p));
    }

    /** Ajax wizard: only the current step with its title; the links take its labels, classes, onclick and immediate
     * flag; next and prev call onChangeStep; resetWizard; a step outside the steps. */
    @Test
    public void ajaxWizard() {
        Browser.Page p = new Browser().get("comp/wizard.jsf");
        // Only the first step and its own links are rendered.
        assertEquals("First Prev1 Next1", p.text("f:wiz"));
        String prev = find("<a id=\"([^\"]*)\"[^>]*class=\"p1\">Prev1</a>", p.body);
        String next = find("<a id=\"([^\"]*)\" href=\"#\" onclick=\"go\\(\\);[^>]*class=\"n1\">Next1</a>", p.body);

        p = p.form("f").set("f:name", "abc").click(next);
        assertEquals("Second Prev2 Next2", p.text("f:wiz"));
        // The second step's next link carries neither the first step's onclick nor its class.
        assertFalse(p.element(next).contains("go()"));
        assertNull(p.attribute(next, "class"));
        // Clicking next on the last step keeps step two and puts a message in f:m; the calls
        // assertion below shows that changeStep was not called for it.
        p = p.form("f").click(next);
        assertEquals("Second Prev2 Next2", p.text("f:wiz"));
        assertNotNull(p.text("f:m"));
        p = p.form("f").click(prev);
        assertEquals("First Prev1 Next1", p.text("f:wiz"));
        // Going back keeps the value typed on the first step.
        assertEquals("abc", p.attribute("f:name", "value"));
        assertEquals("[step 1 NEXT_STEP, step 2 PREV_STEP]", bean.calls.toString());

        p = p.form("f").click(next).form("f").submit("f:reset");
        assertEquals("First Prev1 Next1", p.text("f:wiz"));
        // resetWizard returns to the first step and clears the entered name.
        assertNull(p.attribute("f:name", "value"));
        // changeStep now returns 5, outside steps 1 to 2, so the next click fails with the
        // wizard's IllegalStateException.
        bean.step = 5;
        assertEquals("java.lang.IllegalStateException: UIAjaxWizard contains steps from 1 to 2. Step 5 is invalid.",
                p.form("f").click(next).error());
    }

    /** Captcha: its div holds the update region; the image puts its word into the session; the word in any case
     * passes, another is refused and cleared; the refresh link renders a new image; a key set on both, the set
     * size, no refresh link. */
    @Test
    public void captcha() throws Exception {
        Browser b = new Browser();
        Browser.Page p = b.get("comp/captcha.jsf");
        // The update region is rendered inside the captcha's div.
        assertTrue(p.element("f:cap"), p.element("f:cap").contains(p.element("f:updateRegion")));
        assertEquals("image/png", image(b, p, "f:cap").header("Content-Type"));
        // The word is read only after the image request above, since fetching the image is what
        // puts it into the session.
        String word = (String) b.session().getAttribute("CaptchaCode");

        // A wrong word is refused with a message, and the field comes back empty.
        Browser.Page q = p.form("f").set("f:code", "-----").submit("f:ok");
        assertEquals("Wpisany kod jest niepoprawny.", q.text("f:m"));
        assertNull(q.attribute("f:code", "value"));
        // The word typed in lower case still passes.
        q = q.form("f").set("f:code", word.toLowerCase()).submit("f:ok");
        assertEquals(word.toLowerCase(), bean.code);
        assertNull(q.text("f:m"));
        assertNotNull(q.element("f:refreshBtn"));
        q = q.form("f").click("f:refreshBtn");
        image(b, q, "f:cap");
        // The refresh click followed by a new image request leaves a different word in the
        // session.
        assertNotEquals(word, b.session().getAttribute("CaptchaCode"));

        // The second captcha renders no refresh link.
        assertNull(p.element("g:refreshBtn"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(image(b, p, "g:cap").bytes));
        // The second captcha's image has the size set on it.
        assertEquals("200x50", image.getWidth() + "x" + image.getHeight());
        // The second captcha stores its word under its own key, compKey, not CaptchaCode.
        word = (String) b.session().getAttribute("compKey");
        p.form("g").set("g:code", word).submit("g:ok");
        assertEquals(word, bean.code);
    }

    /** Secret2: the inputs render where their tags stand; mismatch, required (bundle text or requiredMessage), a
     * validator on the first entry, equal entries set the value; a UISecret2Input with no or a wrong for. */
    @Test
    public void secret2() {
        Browser b = new Browser();
        Browser.Page p = b.get("comp/secret2.jsf");
        // Each password input appears inside the div where its tag stands in the page.
        assertEquals("f:s:basic", find("<div id=\"first\"><input id=\"([^\"]*)\" type=\"password\"", p.body));
        assertEquals("f:s:confirm", find("<div id=\"second\"><input id=\"([^\"]*)\" type=\"password\"", p.body));

        // Different entries give the mismatch message; f:n shows the second pair's
        // requiredMessage, since that pair was left empty.
        p = p.form("f").set("f:s:basic", "abc").set("f:s:confirm", "abd").submit("f:ok");
        assertEquals("Wpisane wartości nie są zgodne.", p.text("f:m"));
        assertEquals("Podaj hasło", p.text("f:n"));
        p = p.form("f").submit("f:ok");
        // With no entries the bundle's required text is shown.
        assertEquals("Pole jest wymagane.", p.text("f:m"));
        p = p.form("f").set("f:s:basic", "ab").set("f:s:confirm", "ab").set("f:t:basic", "x").set("f:t:confirm", "x")
                .submit("f:ok");
        // Equal entries that are too short for the validator on the first entry give its message,
        // which mentions 3.
        assertTrue(p.text("f:m"), p.text("f:m").contains("3"));
        p.form("f").set("f:s:basic", "abc").set("f:s:confirm", "abc").set("f:t:basic", "x").set("f:t:confirm", "x")
                .submit("f:ok");
        // Only when both pairs are valid and equal are both bean values set.
        assertEquals("abc x", bean.secret + " " + bean.secret2);

        // The bad parameter selects a broken variant of the page, and each one must fail with its
        // own exception.
        assertEquals("java.lang.NullPointerException: 'for' atrribute was not specified for component b1",
                b.get("comp/secret2.jsf?bad=b1").error());
        assertEquals("java.lang.IllegalArgumentException: Foreign component m must be an instance of "
                + "pl.ralsalio.dynx.jsf.components.secret2.UISecret2.", b.get("comp/secret2.jsf?bad=b2").error());
        assertEquals("java.lang.IllegalArgumentException: Could not find foreign component none",
                b.get("comp/secret2.jsf?bad=b3").error());
    }
}
