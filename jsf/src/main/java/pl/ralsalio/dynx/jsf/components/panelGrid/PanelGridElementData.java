/*
 * Pairs a data source with a parameter map so UIPanelGrid can pass both to an element view.
 */
package pl.ralsalio.dynx.jsf.components.panelGrid;

import java.util.HashMap;
import java.util.Map;

public class PanelGridElementData {
	private Object dataSource;
	private Map<String, Object> parameters;

	public PanelGridElementData(Object dataSource, Map<String, Object> parameters) {
		this.dataSource = dataSource;
		// A null map becomes an empty HashMap, so getParameters never returns null; a given map is
		// kept by reference.
		if(parameters == null) {
			this.parameters = new HashMap<String, Object>();
		} else {
			this.parameters = parameters;
		}
	}
	
	public PanelGridElementData(Object data) {
		this(data, null);
	}

	public Object getDataSource() {
		return this.dataSource;
	}
	
	public Map<String, Object> getParameters() {
		return this.parameters;
	}
}
