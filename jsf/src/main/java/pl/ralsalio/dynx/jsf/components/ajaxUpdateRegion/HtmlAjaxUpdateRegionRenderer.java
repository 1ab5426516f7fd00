/*
 * Renders HtmlAjaxUpdateRegion through a MyFaces DivRenderer, adding a processing div at the start
 * of the region and a script after it. The processing div's id is the region's client id plus
 * "Processing". doEncodeBegin and doEncodeEnd compute it the same way, and the closing script
 * passes both ids to a new HtmlAjaxUpdateRegion object in the page. The scripts list adds the
 * region, wait label and ajax event scripts ahead of the base renderer's own scripts.
 */
package pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;
import org.apache.myfaces.custom.div.DivRenderer;

public class HtmlAjaxUpdateRegionRenderer extends HeaderResourcesRendererBase {

	private DivRenderer divRenderer = new DivRenderer();
	
	private InternetResource[] scripts = new InternetResource[] {
		getResource("org/ajax4jsf/javascript/scripts/prototype.js"),
		getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js"),
		getResource("/org/richfaces/renderkit/html/scripts/ui.core.js"),
		getResource("/pl/ralsalio/dynx/jsf/components/scripts/WaitLabel.js"),
		getResource("/pl/ralsalio/dynx/jsf/components/scripts/HtmlAjaxUpdateRegion.js"),
		getResource("/pl/ralsalio/dynx/jsf/components/scripts/AjaxEvents.js"),
	};

	@Override
	protected InternetResource[] getScripts() {
		InternetResource[] superScripts = super.getScripts();
		
		List<InternetResource> allScripts = new ArrayList<InternetResource>();
		
		// The renderer's own scripts come first, then the base list. A null base list is skipped.
		allScripts.addAll(Arrays.asList(scripts));
		
		if (superScripts != null)
			allScripts.addAll(Arrays.asList(superScripts));
		
		return allScripts.toArray(new InternetResource[] {});
	}
	
	@Override
	protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		divRenderer.encodeBegin(context, component);
		
		// When a "processing" facet is present, it replaces the default text inside the processing
		// div.
		UIComponent processingFacet = component.getFacet(HtmlAjaxUpdateRegion.PROCESSING_FACET_NAME);  
		
		String clientId = component.getClientId(context);
		// For example, a client id of "form:region" gives "form:regionProcessing". doEncodeEnd
		// derives the same id, so the suffix must match in both places.
		String processingDivId = clientId + "Processing";
		
		// Because this div is written after divRenderer.encodeBegin, it sits inside the region
		// div, ahead of the children written by doEncodeChildren.
		writer.startElement("div", null);
		writer.writeAttribute("id", processingDivId, null);
		writer.writeAttribute("class", "processingLabel", null);
		
		if (processingFacet != null) {
			processingFacet.encodeAll(context);
		} else {
			writer.startElement("div", null);
			writer.writeAttribute("class", "processingLabelText", null);
			writer.writeText("Trwa aktualizacja pól formularza.", null);
			writer.endElement("div");
		}
		
		writer.endElement("div");
	}

	@Override
	protected void doEncodeChildren(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		divRenderer.encodeChildren(context, component);
	}

	@Override
	protected void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		String clientId = component.getClientId(context);
		String processingDivId = clientId + "Processing";
		
		// The script is written after the region div is closed, so the elements with both ids
		// already precede it in the page.
		divRenderer.encodeEnd(context, component);
		
		writer.startElement("script", null);
		writer.writeAttribute("type", "text/javascript", null);
		// Every rendering of the region writes a fresh constructor call.
		writer.writeText("new HtmlAjaxUpdateRegion('" + clientId + "', '" + processingDivId +"');", null);
		writer.endElement("script");
	}

	@Override
	protected Class<? extends UIComponent> getComponentClass() {
		return HtmlAjaxUpdateRegion.class;
	}
}
