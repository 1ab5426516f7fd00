/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) servlet filter org.ajax4jsf.Filter, written from what
 * dynx-jsf's resources need: it serves the URLs that org.ajax4jsf.resource builds and passes every
 * other request on. A webapp maps it to /* in web.xml:
 *
 *   <filter><filter-name>ajax4jsf</filter-name><filter-class>org.ajax4jsf.Filter</filter-class></filter>
 *   <filter-mapping><filter-name>ajax4jsf</filter-name><url-pattern>/*</url-pattern></filter-mapping>
 *
 * <contextPath>/a4j/r/<path>[?type=<content type>]: the class-path resource <path>, with the given
 * content type or one by its extension.
 * <contextPath>/a4j/k/<key>[/<data>]: the keyed InternetResourceBase of resources-config.xml,
 * given back its stored data in a ResourceContext, inside a FacesContext when it requires one, with
 * no-cache headers when it is not cacheable and its renderer's content type.
 */
package org.ajax4jsf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ajax4jsf.resource.InternetResourceBase;
import org.ajax4jsf.resource.InternetResourceBuilder;
import org.ajax4jsf.resource.ResourceContext;
import org.ajax4jsf.resource.ResourceRenderer;

public class Filter implements javax.servlet.Filter {

    private static final String DEFAULT_TYPE = "application/octet-stream";
    private static final Map<String, String> TYPES = new HashMap<String, String>();
    static {
        TYPES.put("gif", "image/gif");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("js", "text/javascript");
        TYPES.put("css", "text/css");
        TYPES.put("xcss", "text/css");
        TYPES.put("log", "text/plain");
        TYPES.put("html", "text/html");
        TYPES.put("xhtml", "application/xhtml+xml");
        TYPES.put("xml", "text/xml");
        TYPES.put("swf", "application/x-shockwave-flash");
    }

    private ServletContext servletContext;

    public void init(FilterConfig filterConfig) throws ServletException {
        servletContext = filterConfig.getServletContext();
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String path = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
        if (path.startsWith(InternetResourceBuilder.CLASSPATH_PREFIX)) {
            serveClassPathResource(path.substring(InternetResourceBuilder.CLASSPATH_PREFIX.length()),
                httpRequest.getParameter("type"), httpResponse);
        } else if (path.startsWith(InternetResourceBuilder.KEY_PREFIX)) {
            serveKeyedResource(path.substring(InternetResourceBuilder.KEY_PREFIX.length()), httpRequest,
                httpResponse);
        } else {
            // Every other request passes on untouched here, whereas the RichFaces filter also
            // processes Ajax requests and rewrites their responses as XML.
            chain.doFilter(request, response);
        }
    }

    private void serveClassPathResource(String encodedPath, String type, HttpServletResponse response)
        throws IOException {
        StringBuilder path = new StringBuilder();
        for (String segment : encodedPath.split("/", -1)) {
            String name = InternetResourceBuilder.decodeSegment(stripPathParameters(segment));
            // no way out of the class path roots, and no classes
            if (name.isEmpty() || name.equals(".") || name.equals("..") || name.indexOf('\\') >= 0) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            path.append(path.length() > 0 ? "/" : "").append(name);
        }
        String name = path.toString();
        InputStream in = name.endsWith(".class") ? null : classLoader().getResourceAsStream(name);
        if (in == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType(type != null ? type : typeByExtension(name));
        copy(in, response);
    }

    private void serveKeyedResource(String rest, HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        String[] parts = rest.split("/");
        InternetResourceBase resource;
        Object data;
        try {
            resource = InternetResourceBuilder.getInstance()
                .getResourceForKey(InternetResourceBuilder.decodeSegment(stripPathParameters(parts[0])));
            data = parts.length > 1 ? InternetResourceBuilder.decodeData(stripPathParameters(parts[1])) : null;
        } catch (RuntimeException e) {
            servletContext.log("Resource not served: " + request.getRequestURI(), e);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        ResourceContext resourceContext = new ResourceContext(data);
        FacesContext facesContext = null;
        if (resource.requireFacesContext()) {
            FacesContextFactory contextFactory =
                (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
            LifecycleFactory lifecycleFactory =
                (LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
            Lifecycle lifecycle = lifecycleFactory.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
            facesContext = contextFactory.getFacesContext(servletContext, request, response, lifecycle);
        }
        try {
            InputStream in = resource.getResourceAsStream(resourceContext);
            if (in == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            if (!resource.isCacheable(resourceContext)) {
                response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
                response.setHeader("Pragma", "no-cache");
                response.setDateHeader("Expires", 0);
            }
            ResourceRenderer renderer = resource.getRenderer(resourceContext);
            response.setContentType(renderer != null ? renderer.getContentType() : DEFAULT_TYPE);
            copy(in, response);
        } finally {
            if (facesContext != null) {
                facesContext.release();
            }
        }
    }

    private String typeByExtension(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ENGLISH)) : null;
        if (type == null) {
            type = servletContext.getMimeType(name);
        }
        return type != null ? type : DEFAULT_TYPE;
    }

    /** Drops ";jsessionid=..." and other path parameters of a segment. */
    private static String stripPathParameters(String segment) {
        int semicolon = segment.indexOf(';');
        return semicolon >= 0 ? segment.substring(0, semicolon) : segment;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : Filter.class.getClassLoader();
    }

    private static void copy(InputStream in, HttpServletResponse response) throws IOException {
        try {
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
