/*
 * Talks to the test server over raw sockets. get and post build an HTTP/1.0 request with the
 * shared headers and cookies, send writes it, and read parses the whole reply into a Page while
 * storing any Set-Cookie values back into this browser. Page finds elements by id using regexes
 * and a count of nested tags. Form picks out the fields a browser would post, so that submit and
 * click can post them to the form's action through the same browser, which keeps session cookies
 * between requests.
 */
package pl.ralsalio.dynx.jsf.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

/**
 * A small browser for the page tests: GETs and POSTs over HTTP/1.0 to the {@link TestServer}, keeps cookies, reads
 * forms out of a page and posts them back. Sends only the headers in {@link #headers} (no User-Agent unless set).
 */
public class Browser {

    /**
     * Group 2 holds a double-quoted value and group 3 a single-quoted one, so exactly one of them
     * is set per match; unquoted values and bare attribute names are not matched.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    /**
     * Groups 1 and 2 are an input or button tag name and its attributes; groups 3, 4 and 5 are a
     * select or textarea, its attributes and its body up to the matching close tag, matched lazily
     * across lines.
     */
    private static final Pattern FIELD = Pattern.compile(
            "<(input|button)\\b([^>]*)>|<(select|textarea)\\b([^>]*)>(.*?)</\\3>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /** HTML's names of the characters 160..255, as JSF RI writes them. */
    private static final String LATIN1 = " nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg"
            + " macr deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest Agrave"
            + " Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml ETH Ntilde"
            + " Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute"
            + " acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve"
            + " oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml ";
    /**
     * Group 1 is the option's attributes and group 2 its text up to the next tag.
     */
    private static final Pattern OPTION = Pattern.compile("<option\\b([^>]*)>([^<]*)", Pattern.CASE_INSENSITIVE);

    /** Request headers sent with every request, e.g. "User-Agent"; UTF-8 error pages by default. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Cookies kept from Set-Cookie. */
    public final Map<String, String> cookies = new LinkedHashMap<>();

    {
        // Asks for UTF-8, but read still decodes by whatever charset the response names.
        headers.put("Accept-Charset", "utf-8");
    }

    /** GET of a page path under the test webapp ("converters/x.jsf") or of any URL a page holds. */
    public Page get(String url) {
        return send("GET", url, null);
    }

    /** POST of form fields (name, value pairs) as application/x-www-form-urlencoded. */
    public Page post(String url, List<String[]> fields) {
        StringBuilder body = new StringBuilder();
        for (String[] field : fields) {
            // Names and values are URL-encoded as UTF-8 and joined by & with no leading separator;
            // repeated names stay in order, which is how multi-valued fields are sent.
            body.append(body.length() == 0 ? "" : "&").append(encode(field[0])).append('=').append(encode(field[1]));
        }
        return send("POST", url, body.toString());
    }

    /** This browser's server session (null before the server made one). */
    public HttpSession session() {
        String id = cookies.get("JSESSIONID");
        // The session is looked up on the server by the JSESSIONID cookie this browser has kept.
        return id == null ? null : TestServer.session(id);
    }

    private Page send(String method, String url, String body) {
        String host = TestServer.host();
        // A relative path gets the host and, unless it already starts with CONTEXT_PATH plus "/",
        // the context path too, so "links/x.jsf" becomes host + CONTEXT_PATH + "/links/x.jsf".
        if (!url.startsWith("http")) {
            url = host + (url.startsWith(TestServer.CONTEXT_PATH + "/") ? "" : TestServer.CONTEXT_PATH
                    + (url.startsWith("/") ? "" : "/")) + url;
        }
        URI uri = URI.create(url);
        // One socket per request; with HTTP/1.0 the server closes the connection after replying,
        // which lets read take everything up to end of stream.
        try (Socket socket = new Socket(uri.getHost(), uri.getPort())) {
            // A 60-second read timeout makes a hung server fail with an IOException instead of
            // blocking the test.
            socket.setSoTimeout(60000);
            StringBuilder request = new StringBuilder(method + " " + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " HTTP/1.0\r\nHost: "
                    + uri.getHost() + ":" + uri.getPort() + "\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            if (!cookies.isEmpty()) {
                request.append("Cookie: ");
                // All kept cookies go into a single Cookie header, each followed by "; ".
                cookies.forEach((name, value) -> request.append(name).append('=').append(value).append("; "));
                request.append("\r\n");
            }
            byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Content type and length are sent only for a POST, and the length counts UTF-8 bytes,
            // not characters.
            if (body != null) {
                request.append("Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\nContent-Length: ")
                        .append(content.length).append("\r\n");
            }
            OutputStream out = socket.getOutputStream();
            // Header text is written as ISO-8859-1, one byte per char; the body bytes follow the
            // blank line.
            out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(content);
            out.flush();
            return read(url, socket.getInputStream());
        } catch (IOException e) {
            // I/O failures become unchecked exceptions that name the request.
            throw new IllegalStateException(method + " " + url, e);
        }
    }

    private Page read(String url, InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            all.write(buffer, 0, n);
        }
        byte[] bytes = all.toByteArray();
        // ISO-8859-1 maps each byte to one char, so offsets in raw equal offsets in bytes; that is
        // what lets end + 4 cut the body out of the raw bytes.
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        int end = raw.indexOf("\r\n\r\n");
        String[] lines = raw.substring(0, end).split("\r\n");
        // The status is the second token of the status line, e.g. 200 from "HTTP/1.1 200 OK".
        Page page = new Page(this, url, Integer.parseInt(lines[0].split(" ")[1]));
        for (int i = 1; i < lines.length; i++) {
            // Names are lower-cased so that header() ignores case, and repeated headers are joined
            // with a newline.
            String name = lines[i].substring(0, lines[i].indexOf(':')).toLowerCase();
            String value = lines[i].substring(lines[i].indexOf(':') + 1).trim();
            page.headers.merge(name, value, (a, b) -> a + "\n" + b);
            if (name.equals("set-cookie")) {
                // Only the name=value part before the first ';' is kept, and a later cookie with
                // the same name replaces the earlier one.
                String cookie = value.split(";")[0];
                cookies.put(cookie.substring(0, cookie.indexOf('=')), cookie.substring(cookie.indexOf('=') + 1));
            }
        }
        page.bytes = Arrays.copyOfRange(bytes, end + 4, bytes.length);
        // String.valueOf turns a missing Content-Type into "null", which does not match, so the
        // body falls back to UTF-8.
        Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(String.valueOf(page.header("Content-Type")));
        page.body = new String(page.bytes, charset.find() ? charset.group(1) : "UTF-8");
        return page;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Matcher m = ATTR.matcher(tag); m.find(); ) {
            // Names are lower-cased and values unescaped; when an attribute repeats, the last
            // value wins.
            attributes.put(m.group(1).toLowerCase(), unescape(m.group(2) != null ? m.group(2) : m.group(3)));
        }
        return attributes;
    }

    /** Decodes the character references of HTML text. */
    public static String unescape(String s) {
        // Group 1 is "#" for a decimal reference or "#x" for a hex one; group 2 is the number or
        // the entity name.
        Matcher m = Pattern.compile("&(#x?)?(\\w+);").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(2);
            // LATIN1 begins and ends with a space, so searching for " name " matches whole names
            // only.
            int latin1 = LATIN1.indexOf(" " + name + " ");
            // Numeric references are parsed in base 16 or 10 and the five XML names are mapped
            // directly. A Latin-1 name becomes 160 plus its position: "nbsp" is found at 0, whose
            // empty prefix splits into one item, giving 160; "iexcl" is found at 5, where " nbsp"
            // splits into two items, giving 161. Unknown names stay as written.
            String c = m.group(1) != null ? new String(Character.toChars(Integer.parseInt(name,
                    m.group(1).length() == 2 ? 16 : 10))) : name.equals("amp") ? "&" : name.equals("lt") ? "<"
                    : name.equals("gt") ? ">" : name.equals("quot") ? "\"" : name.equals("apos") ? "'"
                    : latin1 >= 0 ? String.valueOf((char) (160 + LATIN1.substring(0, latin1).split(" ").length - 1))
                    : m.group();
            // quoteReplacement keeps a decoded $ or backslash literal in the output.
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        return m.appendTail(out).toString();
    }

    /** A response: status, headers (lower-case names, repeated ones joined by newlines), body as bytes and text. */
    public static class Page {
        public final Browser browser;
        public final String url;
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] bytes;
        public String body;

        Page(Browser browser, String url, int status) {
            this.browser = browser;
            this.url = url;
            this.status = status;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The innermost exception ("class: message") of a server error page, or null. */
        public String error() {
            String error = null;
            // Each match overwrites the previous one, so the last CAUSED BY cell on the page is
            // returned.
            for (Matcher m = Pattern.compile("<th>CAUSED BY:</th><td>(.*?)</td>", Pattern.DOTALL).matcher(body);
                    m.find(); ) {
                error = unescape(m.group(1));
            }
            return error;
        }

        /** Outer HTML of the element with this id, or null. */
        public String element(String id) {
            // Only a double-quoted id matches, and the first matching start tag is used.
            Matcher start = Pattern.compile("<(\\w+)\\b[^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*>").matcher(body);
            if (!start.find()) {
                return null;
            }
            // A self-closed tag or a void element has no end tag, so its start tag is the whole
            // element.
            if (start.group().endsWith("/>") || start.group(1).matches("(?i)input|img|br|hr|meta|link")) {
                return start.group();
            }
            // Counts nested tags with the same name from the start tag onward: an open tag adds
            // one, a self-closed one adds nothing and a close tag takes one away; the element ends
            // where the depth returns to zero, so <div id=a><div></div></div> goes 1, 2, 1, 0.
            Matcher tag = Pattern.compile("<(/?)" + start.group(1) + "\\b[^>]*?(/?)>").matcher(body);
            int depth = 0;
            for (tag.region(start.start(), body.length()); tag.find(); ) {
                depth += tag.group(1).isEmpty() ? (tag.group(2).isEmpty() ? 1 : 0) : -1;
                if (depth == 0) {
                    return body.substring(start.start(), tag.end());
                }
            }
            // If no matching close tag is found, the rest of the body is returned.
            return body.substring(start.start());
        }

        /** An attribute (references decoded) of the element with this id, or null. */
        public String attribute(String id, String name) {
            String html = element(id);
            // Attributes are read only from the text before the first '>', that is, the start tag.
            return html == null ? null : attributes(html.substring(0, html.indexOf('>'))).get(name);
        }

        /** Text of the element with this id (tags dropped, references decoded, spaces collapsed), or null. */
        public String text(String id) {
            String html = element(id);
            // Tags are turned into spaces before unescaping and whitespace runs are collapsed, so
            // "<td>a</td><td>b</td>" gives "a b".
            return html == null ? null : unescape(html.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
        }

        /** The form with this id, its fields as a browser would post them. */
        public Form form(String id) {
            String html = element(id);
            if (html == null || !html.startsWith("<form")) {
                throw new AssertionError("no form " + id + " in " + url + ":\n" + body);
            }
            // The action is the form's attribute as written; send adds the host and context path
            // when it is relative.
            return new Form(this, attribute(id, "action"), html);
        }
    }

    /** A form's fields (name, value pairs in page order) ready to be posted back. */
    public static class Form {
        public final Page page;
        public final String action;
        public final String html;
        public final List<String[]> fields = new ArrayList<>();

        Form(Page page, String action, String html) {
            this.page = page;
            this.action = action;
            this.html = html;
            // Visits each input, button, select and textarea inside the form in page order.
            for (Matcher m = FIELD.matcher(html); m.find(); ) {
                Map<String, String> a = attributes(m.group(2) != null ? m.group(2) : m.group(4));
                String name = a.get("name");
                String type = String.valueOf(a.get("type")).toLowerCase();
                // Skipped: fields without a name or with a disabled attribute, every button, and
                // unchecked checkboxes and radios; a button's value is added only by submit or
                // click.
                if (name == null || a.containsKey("disabled") || m.group(1) != null && (type.matches(
                        "submit|image|reset|button") || m.group(1).equalsIgnoreCase("button")
                        || type.matches("checkbox|radio") && !a.containsKey("checked"))) {
                    continue;
                }
                if ("textarea".equalsIgnoreCase(m.group(3))) {
                    // A textarea posts its unescaped body.
                    fields.add(new String[] {name, unescape(m.group(5))});
                } else if (m.group(3) != null) {
                    List<String[]> selected = new ArrayList<>();
                    String first = null;
                    for (Matcher o = OPTION.matcher(m.group(5)); o.find(); ) {
                        Map<String, String> oa = attributes(o.group(1));
                        // An option's value attribute takes precedence over its trimmed text.
                        String value = oa.containsKey("value") ? oa.get("value") : unescape(o.group(2).trim());
                        first = first == null ? value : first;
                        if (oa.containsKey("selected")) {
                            selected.add(new String[] {name, value});
                        }
                    }
                    // A single select with no selected option posts its first option, while a
                    // multiple select posts nothing.
                    if (selected.isEmpty() && first != null && !a.containsKey("multiple")) {
                        selected.add(new String[] {name, first});
                    }
                    fields.addAll(selected);
                } else {
                    // A checkbox or radio with no value sends "on", and any other input with no
                    // value sends the empty string.
                    fields.add(new String[] {name, a.containsKey("value") ? a.get("value") : type.equals("checkbox")
                            || type.equals("radio") ? "on" : ""});
                }
            }
        }

        /** The first value of a field, or null. */
        public String get(String name) {
            for (String[] field : fields) {
                if (field[0].equals(name)) {
                    return field[1];
                }
            }
            return null;
        }

        /** Replaces a field's values: set(name, "x"); set(name, "a", "b") for many; set(name) unchecks a box. */
        public Form set(String name, String... values) {
            // Because every entry for the name is removed first, set(name) with no values leaves
            // the field out entirely.
            fields.removeIf(field -> field[0].equals(name));
            for (String value : values) {
                fields.add(new String[] {name, value});
            }
            return this;
        }

        /** Posts the form as if the named submit button were pressed (its value sent with its name). */
        public Page submit(String button) {
            // The button is looked up by name in the form's HTML so that its value can be sent; if
            // it is not found, the value is empty.
            Matcher m = Pattern.compile("<(?:input|button)\\b[^>]*\\bname=\"" + Pattern.quote(button) + "\"[^>]*>")
                    .matcher(html);
            String value = m.find() ? attributes(m.group()).get("value") : null;
            return submit(button, value == null ? "" : value);
        }

        /** Posts the form as a command link's onclick would: the JSF RI link's parameters (jsfcljs), Tomahawk's
         * (oamSubmitForm: form:_idcl), otherwise the stand-ins' way: the client id as name and value. */
        public Page click(String clientId) {
            Matcher a = Pattern.compile("<a\\b[^>]*\\bid=\"" + Pattern.quote(clientId) + "\"[^>]*>").matcher(html);
            // A link with no onclick yields the text "null", which matches neither pattern below.
            String onclick = a.find() ? String.valueOf(attributes(a.group()).get("onclick")) : "";
            List<String[]> extra = new ArrayList<>();
            Matcher oam = Pattern.compile("oamSubmitForm\\('([^']*)','([^']*)'").matcher(onclick);
            Matcher ri = Pattern.compile("jsfcljs\\([^,]*,'([^']*)'").matcher(onclick);
            // The jsfcljs call is checked first; its second argument is a comma-separated list of
            // name,value pairs, so 'a,1,b,2' adds a=1 and b=2, and an odd last item is dropped.
            if (ri.find()) {
                String[] p = ri.group(1).split(",");
                for (int i = 0; i + 1 < p.length; i += 2) {
                    extra.add(new String[] {p[i], p[i + 1]});
                }
            } else if (oam.find()) {
                // Tomahawk's call names the form and the link, which are posted as
                // form:_idcl=link, followed by each ['name','value'] pair in the onclick.
                extra.add(new String[] {oam.group(1) + ":_idcl", oam.group(2)});
                for (Matcher p = Pattern.compile("\\['([^']*)','([^']*)'\\]").matcher(onclick); p.find(); ) {
                    extra.add(new String[] {p.group(1), p.group(2)});
                }
            } else {
                extra.add(new String[] {clientId, clientId});
            }
            // set replaces any earlier value of each extra parameter rather than adding a second
            // one.
            for (String[] field : extra) {
                set(field[0], field[1]);
            }
            return page.browser.post(action, fields);
        }

        /** Posts the form with one more parameter. */
        public Page submit(String name, String value) {
            // set replaces any earlier values of the name, and then the whole field list is posted
            // to the action.
            return set(name, value).page.browser.post(action, fields);
        }
    }
}
