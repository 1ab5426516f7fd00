/*
 * Stand-in renderer of the RichFaces 3.3 modal panel (family org.richfaces.ModalPanel, type
 * org.richfaces.ModalPanelRenderer), written from what dynx-jsf's HtmlModalPanelRenderer and
 * HtmlModalPanel call. doEncodeBegin opens a hidden <div> with the client id holding
 *   <clientId>Container: a "dr-mpnl-mask-div" over the window and a "rich-mpnl_panel" (fixed) with
 *     <clientId>CDiv (placed in the middle of the window on show) >
 *       <clientId>ContentDiv (width and height when above 0) >
 *         a header row > a header cell > <clientId>Header (the "header" facet), then the body,
 * and leaves the body open for the children; doEncodeEnd closes them all and writes a script
 * giving the element a "component" object: show(event, {width, height}) displays the panel in the
 * middle of the window and then runs the panel's getOnshow(); hide() hides it; width(), height(),
 * doResizeOrMove({deltaWidth, deltaHeight}) and borders (none) serve the resize script of
 * HtmlModalPanelRenderer. The page gets jQuery, which the scripts of dynx-jsf's panel use.
 */
package org.richfaces.renderkit.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;
import org.richfaces.component.html.HtmlModalPanel;

public class ModalPanelRenderer extends HeaderResourcesRendererBase {

    private final InternetResource[] scripts = new InternetResource[] {
        getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js")
    };

    @Override
    protected InternetResource[] getScripts() {
        return scripts;
    }

    @Override
    public void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        HtmlModalPanel panel = (HtmlModalPanel) component;
        String clientId = component.getClientId(context);

        writer.startElement("div", component);
        writer.writeAttribute("id", clientId, "id");
        writer.writeAttribute("class", "rich-modalpanel", null);
        writer.writeAttribute("style", "display: none;", null);

        writer.startElement("div", null);
        writer.writeAttribute("id", clientId + "Container", null);
        writer.startElement("div", null);
        writer.writeAttribute("class", "dr-mpnl-mask-div", null);
        writer.writeAttribute("style", "position: fixed; top: 0; left: 0; width: 100%; height: 100%; "
                + "background-color: #666; opacity: 0.5; z-index: 1000;", null);
        writer.endElement("div");
        writer.startElement("div", null);
        writer.writeAttribute("class", "rich-mpnl_panel", null);
        writer.writeAttribute("style", "position: fixed; top: 0; left: 0; z-index: 1001;", null);

        writer.startElement("div", null);
        writer.writeAttribute("id", clientId + "CDiv", null);
        writer.writeAttribute("style", "position: absolute; top: 0px; left: 0px;", null);
        writer.startElement("div", null);
        writer.writeAttribute("id", clientId + "ContentDiv", null);
        StringBuilder style = new StringBuilder("background-color: #fff; border: 1px solid #999; overflow: hidden;");
        if (panel.getWidth() > 0) {
            style.append(" width: ").append(panel.getWidth()).append("px;");
        }
        if (panel.getHeight() > 0) {
            style.append(" height: ").append(panel.getHeight()).append("px;");
        }
        writer.writeAttribute("style", style.toString(), null);

        writer.startElement("div", null);
        writer.writeAttribute("class", "rich-mpnl-header-row", null);
        writer.startElement("div", null);
        writer.writeAttribute("class", "rich-mpnl-header-cell", null);
        writer.startElement("div", null);
        writer.writeAttribute("id", clientId + "Header", null);
        writer.writeAttribute("class", "rich-mpnl-header", null);
        UIComponent header = component.getFacet("header");
        if (header != null) {
            header.encodeAll(context);
        }
        writer.endElement("div");
        writer.endElement("div");
        writer.endElement("div");

        writer.startElement("div", null);
        writer.writeAttribute("class", "rich-mpnl-body", null);
    }

    @Override
    public void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        HtmlModalPanel panel = (HtmlModalPanel) component;
        String clientId = component.getClientId(context);
        // body, ContentDiv, CDiv, rich-mpnl_panel, Container, the panel element
        for (int i = 0; i < 6; i++) {
            writer.endElement("div");
        }

        String onshow = panel.getOnshow();
        StringBuilder script = new StringBuilder();
        script.append("(function(){")
            .append("var id='").append(clientId).append("';")
            .append("var el=document.getElementById(id),")
            .append("panel=document.getElementById(id+'Container').querySelector('.rich-mpnl_panel'),")
            .append("cDiv=document.getElementById(id+'CDiv'),")
            .append("content=document.getElementById(id+'ContentDiv');")
            .append("function place(){")
            .append("var root=document.documentElement,")
            .append("w=window.innerWidth||root.clientWidth,h=window.innerHeight||root.clientHeight,")
            .append("absolute=panel.style.position=='absolute';")
            .append("cDiv.style.left=Math.max(0,(w-content.offsetWidth)/2+(absolute?(window.pageXOffset||root.scrollLeft):0))+'px';")
            .append("cDiv.style.top=Math.max(0,(h-content.offsetHeight)/2+(absolute?(window.pageYOffset||root.scrollTop):0))+'px';")
            .append("}")
            .append("el.component={borders:[],")
            .append("show:function(event,opts){")
            .append("if(opts&&opts.width){content.style.width=opts.width+'px';}")
            .append("if(opts&&opts.height){content.style.height=opts.height+'px';}")
            .append("el.style.display='block';place();")
            .append("(function(event){").append(onshow != null ? onshow : "").append("\n}).call(el,event);")
            .append("},")
            .append("hide:function(){el.style.display='none';},")
            .append("width:function(){return content.offsetWidth;},")
            .append("height:function(){return content.offsetHeight;},")
            .append("doResizeOrMove:function(diff){")
            .append("if(diff.deltaWidth){content.style.width=Math.max(0,content.clientWidth+diff.deltaWidth)+'px';}")
            .append("if(diff.deltaHeight){content.style.height=Math.max(0,content.clientHeight+diff.deltaHeight)+'px';}")
            .append("place();}")
            .append("};")
            .append("})();");

        writer.startElement("script", null);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write(script.toString());
        writer.endElement("script");
    }

    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return HtmlModalPanel.class;
    }
}
