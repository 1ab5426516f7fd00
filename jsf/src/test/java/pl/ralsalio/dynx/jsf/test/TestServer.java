package pl.ralsalio.dynx.jsf.test;

import java.io.File;
import java.util.Collections;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspFactoryImpl;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The page tests' server: an embedded Jetty serving src/test/webapp (JSF RI, Facelets, Tomahawk, the stand-ins and
 * this library, all from the test class path) on 127.0.0.1 at a free port. Started once per JVM on first use,
 * stopped when the JVM exits.
 */
public final class TestServer {

    public static final String CONTEXT_PATH = "/ctx";

    private static WebAppContext webapp;
    private static String host;

    private TestServer() {
    }

    /** Host part of the server's URLs ("http://127.0.0.1:port"), starting the server when needed. */
    public static synchronized String host() {
        if (webapp == null) {
            start();
        }
        return host;
    }

    public static ServletContext servletContext() {
        host();
        return webapp.getServletContext();
    }

    /** Puts a bean that pages reach as #{name} (an application attribute); null removes it. */
    public static void setApplicationBean(String name, Object bean) {
        servletContext().setAttribute(name, bean);
    }

    /** The session whose JSESSIONID cookie value is given, or null. */
    static HttpSession session(String cookie) {
        host();
        return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager().getId(cookie));
    }

    private static void start() {
        try {
            JspFactory.setDefaultFactory(new JspFactoryImpl());
            Server server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            connector.setPort(0);
            server.addConnector(connector);
            WebAppContext context = new WebAppContext(new File("src/test/webapp").getAbsolutePath(), CONTEXT_PATH);
            context.setParentLoaderPriority(true);
            context.setThrowUnavailableOnStartupException(true);
            server.setHandler(context);
            server.setStopAtShutdown(true);
            server.start();
            webapp = context;
            host = "http://127.0.0.1:" + connector.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("test server did not start", e);
        }
    }
}
