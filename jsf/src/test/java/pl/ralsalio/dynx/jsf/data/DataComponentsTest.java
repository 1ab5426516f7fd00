/*
 * Renders the data and structure pages under data/ through a Browser while a Bean is registered as
 * "dataBean". Each test sets bean fields and then requests a page, because the page reads the bean
 * on each render; a few tests post a form back instead, to check postback behaviour. The test
 * compares a part of the result as text, as an element's HTML or as an error message. Provider and
 * SortingProvider feed rows to the grid, table and repeat components; SortingProvider records the
 * sort properties it is handed, so a test can check what the component asked for. Element, Node
 * and ById serve the panelGrid and tree2 tests.
 */
package pl.ralsalio.dynx.jsf.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.html.HtmlOutputText;

import org.apache.commons.beanutils.BeanComparator;
import org.junit.Before;
import org.junit.Test;

import pl.ralsalio.dynx.jsf.components.panelGrid.PanelGridElementData;
import pl.ralsalio.dynx.jsf.components.panelGrid.UIPanelGridElement;
import pl.ralsalio.dynx.jsf.components.tree2.PropertyTreeModel;
import pl.ralsalio.dynx.jsf.model.DataProvider;
import pl.ralsalio.dynx.jsf.model.SortProperty;
import pl.ralsalio.dynx.jsf.model.SortableDataProvider;
import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

/** The data and structure components in pages (pages in src/test/webapp/data). */
public class DataComponentsTest {

    private final Bean bean = new Bean();
    /**
     * One Browser per test, reused for all of that test's requests.
     */
    private final Browser browser = new Browser();

    @Before
    public void setUp() {
        TestServer.setApplicationBean("dataBean", bean);
    }

    /** dataGrid and dataTable over a DataProvider: order, sorting both ways, filter, paging, reset (its setting kept
     * across a postback), plain values. */
    @Test
    public void dataGridAndDataTable() {
        // A plain Provider, so the components sort rows themselves; with no order they keep the
        // provider's order.
        bean.value = new Provider(row(1, "Ewa", "Warszawa"), row(2, "Adam", "Krakow"), row(3, "Olga", "Gdansk"));
        assertRows("Ewa Warszawa Adam Krakow Olga Gdansk");
        bean.nameOrder = "DESCENDING";
        assertRows("Olga Gdansk Ewa Warszawa Adam Krakow");
        bean.nameOrder = null;
        bean.cityOrder = "ASCENDING";
        assertRows("Olga Gdansk Adam Krakow Ewa Warszawa");
        // A SortableDataProvider gets the sort handed to it, and it records the property path
        // "address.city" with its order.
        SortingProvider sortable = new SortingProvider(row(1, "Ewa", "Warszawa"), row(2, "Adam", "Krakow"), row(3, "Olga", "Gdansk"));
        bean.value = sortable;
        assertRows("Olga Gdansk Adam Krakow Ewa Warszawa");
        assertEquals("[address.city ASCENDING]", sortable.sorted); // var "s." also stands inside "address."
        bean.cityOrder = null;
        // The city filter leaves only the row whose city matches.
        bean.city = "Krakow";
        assertRows("Adam Krakow");
        bean.city = null;
        // rows 2 starting at index 1 show the second and third rows.
        bean.rows = 2;
        bean.first = 1;
        assertRows("Adam Krakow Olga Gdansk");

        bean.rows = 0;
        bean.first = 0;
        Browser.Page page = assertRows("Ewa Warszawa Adam Krakow Olga Gdansk");
        // sortable.rows is the live list the provider returns, so the postback below shows these
        // edits.
        sortable.rows.remove(0);
        sortable.rows.add(row(4, "Iza", "Lodz"));
        page = page.form("f").submit("f:ok");
        assertEquals("Adam Krakow Olga Gdansk Iza Lodz", page.text("f:g"));
        assertEquals("Adam Krakow Olga Gdansk Iza Lodz", page.text("f:t"));
        // The reset values stay false across the postback.
        assertEquals("false false", page.text("f:reset"));

        // A plain List works as the value too, without a provider.
        bean.value = Arrays.asList(row(5, "Jan", "Opole"));
        assertRows("Jan Opole");
    }

    private Browser.Page assertRows(String expected) {
        // Fetches a fresh render and expects the grid and the table to show the same text.
        Browser.Page page = browser.get("data/tables.jsf");
        assertEquals(page.body, expected, page.text("f:g"));
        assertEquals(expected, page.text("f:t"));
        return page;
    }

    /** ajaxRepeat over a DataProvider: its body once per row, in the provider's order. */
    @Test
    public void ajaxRepeat() {
        bean.value = new Provider(row(3, "Olga", "Gdansk"), row(1, "Ewa", "Warszawa"), row(2, "Adam", "Krakow"));
        // Rows come out in the provider's order, unsorted.
        assertEquals("Olga;Ewa;Adam;", browser.get("data/tables.jsf").text("r"));
    }

    /** repeat: rowIndexVar and rowCountVar in the body, gone after it. */
    @Test
    public void repeat() {
        bean.items = Arrays.asList("a", "b");
        // Inside the body the index and count read "0/2" and "1/2"; the trailing "[]" shows both
        // vars are gone after it.
        assertEquals("0/2:a;1/2:b;[]", browser.get("data/tables.jsf").text("rp"));
    }

    /** panelGrid: one element component per element, its data and parameters; noData, then row classes again
     * on a postback with elements; type errors. */
    @Test
    public void panelGrid() {
        // A plain element and a PanelGridElementData with parameters; Element appends the
        // parameter map to its value, giving "b{k=1}".
        bean.elements = Arrays.asList("a", new PanelGridElementData("b", Collections.singletonMap("k", (Object) 1)));
        assertEquals("a b{k=1}", browser.get("data/structure.jsf").text("pg"));
        bean.elements = Collections.emptyList();
        Browser.Page page = browser.get("data/structure.jsf");
        assertEquals("Brak danych.", page.text("pg"));
        bean.elements = Arrays.asList("a", "b");
        // The page loaded with no elements, and a postback after elements are set renders row
        // classes again.
        String filled = page.form("pf").submit("pf", "pf").element("pg");
        assertTrue(filled, filled.contains("<tr class=\"oddRow\">"));
        bean.elements = Arrays.asList("a");
        // A standard output component type does not implement UIPanelGridElement and must be
        // refused.
        bean.elementType = "javax.faces.HtmlOutputText";
        assertEquals("java.lang.RuntimeException: only components that implements interface UIPanelGridElement can be used as view",
                browser.get("data/structure.jsf").error());
        bean.elementType = null;
        // Without an element type the grid fails before rendering.
        assertEquals("java.lang.RuntimeException: Property elementComponentType must be set",
                browser.get("data/structure.jsf").error());
    }

    /** grid: 7 children dealt into 3 columns, widths, cycling column classes, row class, table class. */
    @Test
    public void grid() {
        // %% leaves a literal % after String.format.
        String cell = "<td style=\"width: 33%%\" class=\"%s\"><ul>%s</ul></td>";
        // Seven children dealt round-robin into 3 columns: column one gets 0, 3, 6, the others two
        // each; column classes cycle a, b, a.
        assertEquals("<div id=\"grid\"><table class=\"gridTable wide\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"><tbody>"
                + "<tr style=\"width: 33%\" class=\"r\">" + String.format(cell, "a", "<li>0</li><li>3</li><li>6</li>")
                + String.format(cell, "b", "<li>1</li><li>4</li>") + String.format(cell, "a", "<li>2</li><li>5</li>")
                + "</tr></tbody></table></div>", browser.get("data/structure.jsf").element("grid"));
    }

    /** tree2 over a PropertyTreeModel: the root, then once expanded its children in comparator order. */
    @Test
    public void tree2() {
        // ById orders children by id, so r's children c, b, a show as a, b, c once r is expanded.
        PropertyTreeModel model = new PropertyTreeModel(new Node("r", new Node("c"), new Node("b", new Node("bb")), new Node("a")),
                "id", "children", "childCount", new ById());
        bean.tree = model;
        Browser.Page page = browser.get("data/tree.jsf");
        assertEquals("[r]", nodes(page));
        // Clicking r's toggle expands it; its grandchild bb stays hidden because b is not
        // expanded.
        assertEquals("[r, a, b, c]", nodes(page.form("f").click("f:tree:r:t2g")));
        // The path runs from the root to the node, both ends included.
        assertArrayEquals(new String[] { "r", "b", "bb" }, model.getPathInformation("bb"));
        assertThrows(NoSuchElementException.class, () -> model.getNodeById("zz"));
    }

    private static String nodes(Browser.Page page) {
        List<String> ids = new ArrayList<>();
        // Collects node ids in page order from each span of class n.
        for (Matcher m = Pattern.compile("<span class=\"n\">(\\w+)</span>").matcher(page.body); m.find(); ) {
            ids.add(m.group(1));
        }
        return ids.toString();
    }

    /** clone: the body per item of a List or array with var and index; a postback rebuilds the clones; rendered false
     * keeps them (hidden); a second clone tag (rendered given as text) under the same parent keeps its own. */
    @Test
    public void cloneTag() {
        bean.items = Arrays.asList("a", "b", "c");
        Browser.Page page = browser.get("data/clone.jsf");
        // The clone bodies with var and index come first, then the second clone tag's own bodies.
        assertEquals("0:a 1:b 2:c a; b; c;", page.text("f:cl"));
        bean.items = new String[] { "x", "y" };
        page = page.form("f").submit("f:ok");
        // A postback rebuilds the clones from the new array, with no leftovers from the list.
        assertEquals("0:x 1:y x; y;", page.text("f:cl"));
        bean.items = new String[] { "p", "q", "r" };
        bean.cloneRendered = false;
        page = page.form("f").submit("f:ok");
        // With rendered false the first tag's clones are hidden but kept, and the second tag still
        // renders.
        assertEquals("p; q; r;", page.text("f:cl"));
        assertEquals("5", page.text("f:n"));
    }

    /** clientId: var holds the client id of the component named by for; missing attribute, value or component. */
    @Test
    public void clientId() {
        assertEquals("f:in", browser.get("data/tags.jsf").text("f:cid"));
        // An id that names no component fails with its own message.
        bean.forId = "nope";
        assertEquals("java.lang.IllegalArgumentException: component with id: nope does not exist",
                browser.get("data/tags.jsf").error());
        bean.forId = "";
        assertEquals("java.lang.IllegalArgumentException: for attribute must be specified",
                browser.get("data/tags.jsf").error());
        // Clearing src makes the shared page render the noVar variant, which uses the clientId tag
        // without var.
        bean.src = null; // noVar.xhtml: then the clientId tag without var
        assertEquals("java.lang.NullPointerException: var attribute must be specified",
                browser.get("data/noVar.jsf").error());
    }

    /** ifBrowser: INCLUDE / EXCLUDE by the User-Agent, no header; wrong operation or browser type. */
    @Test
    public void ifBrowser() {
        // Each case holds operation, browser type, User-Agent (null sends no header) and whether
        // "shown" must render.
        Object[][] cases = {
            { "INCLUDE", "FIREFOX", "Mozilla/5.0 Firefox/3.6", true },
            { "INCLUDE", "FIREFOX", "Mozilla/4.0 (compatible; MSIE 7.0)", false },
            { "INCLUDE", "MSIE_6_OR_OLDER", "Mozilla/4.0 (compatible; MSIE 5.5)", true },
            { "INCLUDE", "MSIE", null, false },
            { "EXCLUDE", "MSIE", "Mozilla/4.0 (compatible; MSIE 7.0)", false },
            { "EXCLUDE", "OPERA", null, true },
        };
        for (Object[] c : cases) {
            bean.operation = (String) c[0];
            bean.browser = (String) c[1];
            // A new Browser per case, so no header is left over from the previous case.
            Browser b = new Browser();
            if (c[2] != null) {
                b.headers.put("User-Agent", (String) c[2]);
            }
            assertEquals(Arrays.toString(c), c[3], b.get("data/tags.jsf").element("shown") != null);
        }
        bean.operation = "SHOW";
        assertEquals("java.lang.IllegalArgumentException: operation attirbiute must be specified to the one of this values: "
                + "[INCLUDE, EXCLUDE]", browser.get("data/tags.jsf").error());
        bean.operation = "INCLUDE";
        bean.browser = "CHROME";
        assertEquals("java.lang.IllegalArgumentException: browserType attirbiute must be specified to the one of this values: "
                + "[FIREFOX, APPLE_WEB_KIT, MSIE, MSIE_7, MSIE_6_OR_OLDER, OPERA]", browser.get("data/tags.jsf").error());
    }

    /** loadResource: var or a var expression gets a URL answering the class-path resource; missing src or var. */
    @Test
    public void loadResource() throws Exception {
        Browser.Page page = browser.get("data/tags.jsf");
        // The page writes the resource URL as text; fetching it must return the class-path file
        // with a JavaScript content type.
        Browser.Page js = browser.get(page.text("url"));
        assertEquals("text/javascript", js.header("Content-Type"));
        assertArrayEquals(read(bean.src), js.bytes);
        // The page stored this URL through setUrl when the tag used a var expression.
        Browser.Page css = browser.get(bean.url);
        assertEquals("text/css", css.header("Content-Type"));
        assertArrayEquals(read("pl/ralsalio/dynx/jsf/components/ajaxWizard/css/UIAjaxWizard.xcss"), css.bytes);

        // noVar.xhtml: the loadResource tag without var
        assertEquals("java.lang.IllegalArgumentException: Attribiute var is required", browser.get("data/noVar.jsf").error());
        // An empty src fails even though var is set.
        bean.src = "";
        assertEquals("java.lang.IllegalArgumentException: Attribiute src is required", browser.get("data/tags.jsf").error());
    }

    private static byte[] read(String resource) throws Exception {
        // Copies the class-path resource byte by byte until read returns -1.
        try (InputStream in = DataComponentsTest.class.getClassLoader().getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    private static Row row(int id, String name, String city) {
        return new Row(id, name, new Address(city));
    }

    /**
     * Fields are package-private so tests assign them directly; the page sees them through the
     * getters. elementType defaults to data.Element, the type of Element below, and forId to "in".
     */
    public static class Bean {
        Object value;
        Object items;
        String nameOrder, cityOrder, city, elementType = "data.Element", forId = "in";
        String operation = "INCLUDE", browser = "FIREFOX", src = "pl/ralsalio/dynx/jsf/components/scripts/WaitLabel.js", url;
        int rows, first;
        List<?> elements;
        PropertyTreeModel tree;
        boolean cloneRendered = true;

        public Object getValue() { return value; }
        public Object getItems() { return items; }
        public String getNameOrder() { return nameOrder; }
        public String getCityOrder() { return cityOrder; }
        public String getCity() { return city; }
        public int getRows() { return rows; }
        public int getFirst() { return first; }
        public List<?> getElements() { return elements; }
        public String getElementType() { return elementType; }
        public PropertyTreeModel getTree() { return tree; }
        public boolean isCloneRendered() { return cloneRendered; }
        public String getForId() { return forId; }
        public String getOperation() { return operation; }
        public String getBrowser() { return browser; }
        public String getSrc() { return src; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class Address implements Serializable {
        private final String city;
        Address(String city) { this.city = city; }
        public String getCity() { return city; }
    }

    /**
     * Has no getId, so Provider reads id from the field directly; name and address are reached as
     * bean properties, which lets a path like address.city resolve.
     */
    public static class Row implements Serializable {
        private final Integer id;
        private final String name;
        private final Address address;
        Row(Integer id, String name, Address address) { this.id = id; this.name = name; this.address = address; }
        public String getName() { return name; }
        public Address getAddress() { return address; }
    }

    public static class Provider implements DataProvider<Row> {
        final List<Row> rows;
        /**
         * Copies the rows into an ArrayList so tests can add and remove rows later.
         */
        Provider(Row... rows) { this.rows = new ArrayList<>(Arrays.asList(rows)); }
        public Row getItemById(Serializable pk) {
            // Searches the rows linearly by id and returns null when none matches.
            return rows.stream().filter(r -> r.id.equals(pk)).findFirst().orElse(null);
        }
        public Serializable getId(Row row) { return row.id; }
        public List<Row> getItems() { return rows; }
    }

    /** Sorts by the property paths it is given and keeps them (with their orders) as text. */
    public static class SortingProvider extends Provider implements SortableDataProvider<Row> {
        String sorted;
        SortingProvider(Row... rows) { super(rows); }
        /**
         * Sorts the list in place with a BeanComparator on each property path in turn; the order
         * goes only into the recorded text.
         */
        public void sortData(List<Row> data, List<SortProperty> sortProperties) {
            List<String> names = new ArrayList<>();
            for (SortProperty p : sortProperties) {
                names.add(p.getProperty() + " " + p.getOrder());
                data.sort(new BeanComparator<Row>(p.getProperty()));
            }
            sorted = names.toString();
        }
    }

    /** The element view of the panelGrid test (component type data.Element in the test faces-config). */
    public static class Element extends HtmlOutputText implements UIPanelGridElement {
        /**
         * The panel grid's element data becomes this component's value.
         */
        public void setDataSource(Object dataSource) { setValue(dataSource); }
        /**
         * Appends the parameter map to the value set by setDataSource, so it works only after that
         * call.
         */
        public void setParameters(Map<String, Object> parameters) { setValue(getValue() + parameters.toString()); }
    }

    public static class Node implements Serializable {
        private final String id;
        private final List<Node> children;
        /**
         * Arrays.asList gives a fixed-size child list.
         */
        Node(String id, Node... children) { this.id = id; this.children = Arrays.asList(children); }
        public String getId() { return id; }
        public List<Node> getChildren() { return children; }
        /**
         * Read through the "childCount" property name given to the PropertyTreeModel.
         */
        public Integer getChildCount() { return children.size(); }
    }

    static class ById implements Comparator<Node>, Serializable {
        /**
         * Orders nodes by id with String ordering.
         */
        public int compare(Node a, Node b) { return a.id.compareTo(b.id); }
    }
}
