/*
 * Repeat component that, when its value is a DataProvider, iterates over a ModifiableDataModel
 * built from that provider and the var name. Any other value falls back to the model the base
 * repeat builds.
 */
package pl.ralsalio.dynx.jsf.components.ajaxRepeat;

import javax.faces.model.DataModel;

import pl.ralsalio.dynx.jsf.model.DataProvider;
import pl.ralsalio.dynx.jsf.model.ModifiableDataModel;

public class HtmlAjaxRepeat extends org.ajax4jsf.component.html.HtmlAjaxRepeat {

	/** modify <code>value</code> property behaviour from default */
	@SuppressWarnings("unchecked")
	protected DataModel getDataModel() {
		Object value = getValue();
		if (value != null && value instanceof DataProvider) {
			DataProvider dataProvider = (DataProvider) value;
			// A new model is built on every call, so nothing is kept between calls.
			return new ModifiableDataModel(dataProvider, getVar());
		}
		return super.getDataModel();
	}
	
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.ajaxRepeat.HtmlAjaxRepeat";
}
