/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HeaderResourcesRendererBase, written from what
 * dynx-jsf's renderers call. encodeBegin writes a <script src> for each of getScripts() and a
 * <link rel="stylesheet" href> for each of getStyles() (each URL at most once per response), then
 * calls doEncodeBegin; encodeChildren and encodeEnd call doEncodeChildren and doEncodeEnd.
 * getResource(path) gives the class-path resource at path, served by org.ajax4jsf.Filter.
 */
package org.ajax4jsf.renderkit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.ajax4jsf.resource.InternetResource;
import org.ajax4jsf.resource.URIInternetResource;

public abstract class HeaderResourcesRendererBase extends Renderer {

    private static final String WRITTEN_URLS = HeaderResourcesRendererBase.class.getName() + ".WRITTEN_URLS";

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        InternetResource[] scripts = getScripts();
        if (scripts != null) {
            for (InternetResource script : scripts) {
                String src = script.getUri(context, null);
                if (firstTime(context, src)) {
                    writer.startElement("script", null);
                    writer.writeAttribute("type", "text/javascript", null);
                    writer.writeAttribute("src", src, null);
                    writer.endElement("script");
                }
            }
        }
        InternetResource[] styles = getStyles();
        if (styles != null) {
            for (InternetResource style : styles) {
                String href = style.getUri(context, null);
                if (firstTime(context, href)) {
                    writer.startElement("link", null);
                    writer.writeAttribute("rel", "stylesheet", null);
                    writer.writeAttribute("type", "text/css", null);
                    writer.writeAttribute("href", href, null);
                    writer.endElement("link");
                }
            }
        }
        doEncodeBegin(writer, context, component);
    }

    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
        doEncodeChildren(context.getResponseWriter(), context, component);
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        doEncodeEnd(context.getResponseWriter(), context, component);
    }

    protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
    }

    /**
     * Encodes the children when this renderer renders them; a component that renders its own
     * children through this renderer otherwise gets nothing here.
     */
    protected void doEncodeChildren(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        if (getRendersChildren()) {
            for (UIComponent child : component.getChildren()) {
                child.encodeAll(context);
            }
        }
    }

    protected void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
    }

    protected InternetResource[] getScripts() {
        return null;
    }

    protected InternetResource[] getStyles() {
        return null;
    }

    /**
     * The class-path resource at path, with or without a leading "/".
     */
    protected InternetResource getResource(String path) {
        return new URIInternetResource("resource://" + path);
    }

    protected abstract Class<? extends UIComponent> getComponentClass();

    @SuppressWarnings("unchecked")
    private static boolean firstTime(FacesContext context, String url) {
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        Set<String> written = (Set<String>) requestMap.get(WRITTEN_URLS);
        if (written == null) {
            written = new HashSet<String>();
            requestMap.put(WRITTEN_URLS, written);
        }
        return written.add(url);
    }
}
