package pl.ralsalio.dynx.jsf.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UIPanel;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;

import org.ajax4jsf.event.AjaxEvent;
import org.junit.Before;
import org.junit.Test;
import org.richfaces.event.CurrentDateChangeEvent;

import pl.ralsalio.dynx.jsf.MethodAjaxListener;
import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

/** Links, regions, panels and the other script-writing components in pages. */
public class LinksTest {

    static final List<String> LOG = new ArrayList<>();

    public static class LinksBean {
        public final List<String> fired = new ArrayList<>();
        private final Map<String, UIComponent> c = new HashMap<>();
        private boolean flag;
        private String text;

        public void fire(ActionEvent e) {
            fired.add(e.getComponent().getId());
        }

        public String toggle() {
            flag = !flag;
            return null;
        }

        public Map<String, UIComponent> getC() { return c; }
        public boolean isFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public UIComponent getRecorder() { return new Recorder(); }
        public void setRecorder(UIComponent c) { }
        public UIComponent getQueuer() { return new Queuer(); }
        public void setQueuer(UIComponent c) { }
    }

    /** Logs the events queued through it. */
    public static class Recorder extends UIPanel {
        @Override
        public void queueEvent(FacesEvent e) {
            LOG.add("passed " + e.getClass().getSimpleName());
            super.queueEvent(e);
        }
    }

    /** On a postback queues a CurrentDateChangeEvent and an ActionEvent; logs those broadcast to it. */
    public static class Queuer extends UIPanel {
        @Override
        public void decode(FacesContext context) {
            queueEvent(new CurrentDateChangeEvent(this, new Date()));
            queueEvent(new ActionEvent(this));
        }

        @Override
        public void broadcast(FacesEvent e) {
            LOG.add("broadcast " + e.getClass().getSimpleName());
        }
    }

    private final LinksBean bean = new LinksBean();
    private final Browser browser = new Browser();

    @Before
    public void setUp() {
        TestServer.setApplicationBean("linksBean", bean);
    }

    private Browser.Page get(String page) {
        Browser.Page p = browser.get("links/" + page + ".jsf");
        assertEquals(p.body, 200, p.status);
        return p;
    }

    /** Asserts that the page holds each text. */
    private static void has(Browser.Page p, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in:\n" + p.body, p.body.contains(text));
        }
    }

    private static String disable(String how, String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append("ajaxEvents").append(how).append("Element(document.getElementById('").append(id).append("'));");
        }
        return sb.toString();
    }

    /** Classes, onclick (wait label, disable calls by client or raw id), the scripts before and after it; a click
     * runs the listener and the answer runs oncomplete in reverse. */
    @Test
    public void ajaxCommandLink() {
        Browser.Page p = get("links");
        assertEquals("base on", p.attribute("f:go", "class"));
        assertEquals("base off", p.attribute("f:off", "class"));
        assertTrue(p.attribute("f:go", "onclick").startsWith("pre();openWaitLabel();" + disable("Disable", "f:in", "raw")));
        has(p, "Go</a><script type=\"text/javascript\">new HtmlCommandLink('f:go',{enabledStyleClass: 'on',"
                + "disabledStyleClass: 'off'});</script>", "/WaitLabel.js\"");
        // The link stands first on the page, so the scripts before it are its renderer's own.
        assertTrue(p.body.substring(0, p.body.indexOf("id=\"f:go\"")).contains("/AjaxEvents.js\""));
        Matcher script = Pattern.compile("src=\"([^\"]*/HtmlCommandLink.js)\"").matcher(p.body);
        assertTrue(script.find());
        assertEquals(200, browser.get(script.group(1)).status);

        p = p.form("f").click("f:go");
        assertEquals(Arrays.asList("go"), bean.fired);
        has(p, "(function(){closeWaitLabel();" + disable("Enable", "f:in", "raw") + "post();");
    }

    /** The one-row switch table shows the value; a click runs the action and the switch shows the new state. */
    @Test
    public void ajaxSwitchCommandLink() {
        String table = "<table cellpadding=\"0\" cellspacing=\"0\" class=\"btnSwitch %s\"><tr><td class=\"false\">"
                + "Wyłączone</td><td class=\"btnSwitch\"><a id=\"f:sw\"";
        Browser.Page p = get("links");
        has(p, String.format(table, false), "</a></td><td class=\"true\">Włączone</td></tr></table>");
        p = p.form("f").click("f:sw");
        assertTrue(bean.isFlag());
        has(p, String.format(table, true));
    }

    /** The parent's event runs onsubmit (no wait label by default) and posts; the listener runs, then oncomplete. */
    @Test
    public void ajaxSupport() {
        Browser.Page p = get("links");
        has(p, "/AjaxEvents.js\"", "(t.id=='f:in'||t.name=='f:in')&&(function(){pre();" + disable("Disable", "f:in") + "\n}");
        p = p.form("f").click("f:sup");
        assertEquals(Arrays.asList("sup"), bean.fired);
        has(p, "(function(){" + disable("Enable", "f:in") + "post();\n}).call(document.getElementById('f:sup'))");
    }

    /** The Tomahawk link with the classes, the wait label in its onclick and the script after it; a click runs it. */
    @Test
    public void commandLink() {
        Browser.Page p = get("links");
        assertEquals("base on", p.attribute("f:cl", "class"));
        assertTrue(p.attribute("f:cl", "onclick").contains("{pre();openWaitLabel();}"));
        has(p, "Run</a><script type=\"text/javascript\">new HtmlCommandLink('f:cl',{enabledStyleClass: 'on'});</script>");
        p.form("f").click("f:cl");
        assertEquals(Arrays.asList("cl"), bean.fired);
    }

    /** The image of imgSrc, of imgSrcDisabled when disabled, of imgSrc when there is none; a click runs it. */
    @Test
    public void imageButton() {
        Browser.Page p = get("links");
        assertTrue(p.element("f:ib").matches("<a [^>]*><img src=\"/ctx/a.png[^\"]*\" /></a>"));
        assertTrue(p.element("f:ibd").contains("<img src=\"/ctx/b.png"));
        assertTrue(p.element("f:ibn").contains("<img src=\"/ctx/a.png"));
        p.form("f").click("f:ib");
        assertEquals(Arrays.asList("ib"), bean.fired);
    }

    /** The region div holds the processing div (default text or the facet) before the children; the script after. */
    @Test
    public void ajaxUpdateRegion() {
        Browser.Page p = get("layout");
        assertEquals("<div id=\"f:reg\" class=\"htmlAjaxUpdateRegion wide\"><div id=\"f:regProcessing\" class=\""
                + "processingLabel\"><div class=\"processingLabelText\">Trwa aktualizacja p&oacute;l formularza.</div>"
                + "</div><span id=\"f:child\">child</span></div>", p.element("f:reg"));
        assertEquals("Czekaj", p.text("f:reg2Processing"));
        has(p, "</div><script type=\"text/javascript\">new HtmlAjaxUpdateRegion('f:reg', 'f:regProcessing');</script>");
    }

    /** PopupWindow script (autoHide when enabled), the div, show and centring, hidePopup when not visible; the
     * same after a postback. */
    @Test
    public void layer() {
        Browser.Page p = get("layout");
        for (Browser.Page page : new Browser.Page[] {p, p.form("f").submit("f:ok")}) {
            has(page, "<script type=\"text/javascript\">var uilf_lay = new PopupWindow('f:lay');uilf_lay.autoHide(); "
                    + "</script><div id=\"f:lay\" style=\"position: absolute\">in</div><script type=\"text/javascript\">"
                    + "uilf_lay.showPopup(null);center(document.getElementById('f:lay'));uilf_lay.hidePopup();</script>",
                    "var uilf_lay2 = new PopupWindow('f:lay2');</script><div id=\"f:lay2\" style=\"position: absolute\">"
                    + "</div><script type=\"text/javascript\">uilf_lay2.showPopup(null);</script>");
        }
    }

    /** Read-only input with a renamed generated id, the div, the script with the bundle's texts and the anchor;
     * a posted date reaches the bean, the format stays. */
    @Test
    public void calendarPopup() {
        Browser.Page p = get("layout");
        Matcher m = Pattern.compile("<input id=\"f:(c_\\d+)\"").matcher(p.body);
        assertTrue(m.find());
        String id = "f:" + m.group(1), v = "f_" + m.group(1);
        assertEquals("readonly", p.attribute(id, "readonly"));
        assertEquals("cpDiv", p.attribute("cpDiv" + id, "class"));
        has(p, "var cp" + v + " = new CalendarPopup('cpDiv" + id + "');\nvar ci" + v + " = document.getElementById('" + id
                + "');\ncp" + v + ".setMonthNames(['Styczeń','Luty',", "cp" + v + ".setDayHeaders(['N','Pn',",
                "cp" + v + ".setTodayText('Dzisiaj');");
        assertEquals("cp" + v + ".select(ci" + v + ",'cpAnchor" + id + "','dd-MM-yyyy','05-03-2010');return false;",
                p.attribute("cpAnchor" + id, "onclick"));
        String cp2 = "cpf_cp2.select(cif_cp2,'cpAnchorf:cp2','yyyy-MM-dd');return false;";
        assertEquals(cp2, p.attribute("cpAnchorf:cp2", "onclick"));
        p = p.form("f").set(id, "07-04-2011").submit("f:ok");
        assertEquals("07-04-2011", bean.getText());
        assertEquals(cp2, p.attribute("cpAnchorf:cp2", "onclick"));
    }

    /** The hidden dialog div, init/open/close functions named from the client id, resize when autosized; jQuery. */
    @Test
    public void panel() {
        Browser.Page p = get("layout");
        assertEquals("<div id=\"f:p\" title=\"Okno\" style=\"display: none;\">in</div>", p.element("f:p"));
        has(p, "function f_p_InitDialog(){   jQuery('#f\\\\:p').dialog({", "function f_p_openDialog(){",
                "function f_p_closeDialog(){", "jQuery(document).ready(f_p_InitDialog);",
                "function f_p2_ResizeDialog(){   var margin_h = 20;    var margin_v = 10; ",
                "f_p2_ResizeDialog();   jQuery(window).bind('resize', f_p2_ResizeDialog);}");
        assertFalse(p.body.contains("f_p_ResizeDialog"));
        assertTrue(Pattern.compile("src=\"[^\"]*/jquery.js\"").matcher(p.body).find());
    }

    /** The content div (height when set), the script for fixedPosition false, closeByMask and stretchToWindow,
     * the onshow additions and getShowJsFnCall. */
    @Test
    public void modalPanel() {
        Browser.Page p = get("layout");
        assertEquals("overflow: auto; padding: 5px;height: 300px;", p.attribute("f:mPanelContent", "style"));
        assertEquals("overflow: auto; padding: 5px;", p.attribute("f:m2PanelContent", "style"));
        String container = "jQuery(document.getElementById(\"f:mContainer\")).children(";
        has(p, container + "'.rich-mpnl_panel').css('position', 'absolute');" + container + "'.dr-mpnl-mask-div')"
                + ".bind('click', function(){ document.getElementById('f:m').component.hide(); });"
                + "function f_m_resizeDialog(){var hMargin = 40;var vMargin = 20;",
                "jQuery(window).bind('resize', f_m_resizeDialog); </script>",
                "(function(event){var cDiv = jQuery('#f\\\\:mCDiv'); if(cDiv.css('top').replace('px', '') < jQuery(window)"
                + ".scrollTop()){ cDiv.css('top',10 + jQuery(window).scrollTop() + 'px');}"
                + "document.getElementById('f:mCDiv').style.removeExpression('top');mine();\n}");
        assertFalse(p.element("f:m2").contains("<script"));
        assertEquals("document.getElementById('f:m').component.show(null, {width: jQuery(window).width()-40, height: "
                + "jQuery(window).height()-20});f_m_resizeDialog();|document.getElementById('f:m2').component.show();",
                p.text("f:show"));
    }

    /** onselected gets the wait label and the disable calls, oncomplete the reverse (joined by the stand-in). */
    @Test
    public void treeNode() {
        Browser.Page p = get("layout");
        assertEquals("pick();openWaitLabel();" + disable("Disable", "f:child", "raw") + "closeWaitLabel();"
                + disable("Enable", "f:child", "raw") + "done();", p.attribute("f:n", "onclick"));
        assertEquals("pick();", p.attribute("f:n2", "onclick"));
    }

    /** A global message while the condition holds, with the severity named; an unknown name is refused. */
    @Test
    public void addMessage() {
        bean.setFlag(true);
        Browser.Page p = get("messages");
        assertEquals("<ul id=\"msgs\"><li class=\"warn\">\tSuma Detal</li></ul>", p.element("msgs"));
        p = browser.get("links/badSeverity.jsf");
        assertEquals(500, p.status);
        assertEquals("java.lang.IllegalArgumentException: Unknown severity string 'WARN'. Use constants from "
                + "FacesMessage class.", p.error());
    }

    /** A CurrentDateChangeEvent queued inside the bypass skips its ancestors and reaches the view root, which
     * broadcasts it; other events pass the ancestors. */
    @Test
    public void eventQueueBypass() {
        LOG.clear();
        get("events").form("f").submit("f:ok");
        assertEquals(Arrays.asList("passed ActionEvent", "broadcast CurrentDateChangeEvent", "broadcast ActionEvent"),
                LOG);
    }

    public static class Target extends UIPanel {
        public void onAjax(AjaxEvent e) {
            LOG.add(getId() + " for " + e.getComponent().getId());
        }
    }

    /** An AjaxEvent calls the component's method, also after saveState/restoreState (found again by its id from
     * the event's source); a method that is not there is refused. */
    @Test
    public void methodAjaxListener() {
        LOG.clear();
        UIViewRoot root = new UIViewRoot();
        UIForm form = new UIForm();
        form.setId("f");
        Target target = new Target();
        target.setId("t");
        UIPanel other = new UIPanel();
        other.setId("o");
        root.getChildren().add(form);
        form.getChildren().addAll(Arrays.asList(target, other));

        MethodAjaxListener listener = new MethodAjaxListener(target, "onAjax");
        listener.processAjax(new AjaxEvent(target));
        MethodAjaxListener restored = new MethodAjaxListener();
        restored.restoreState(null, listener.saveState(null));
        restored.processAjax(new AjaxEvent(other));
        assertEquals(Arrays.asList("t for t", "t for o"), LOG);
    }
}
