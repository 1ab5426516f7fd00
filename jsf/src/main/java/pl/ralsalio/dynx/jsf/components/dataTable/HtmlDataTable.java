/*
 * Wraps the RichFaces HtmlExtendedDataTable to supply a ModifiableDataModel for DataProvider
 * values, to control the reset done before rendering and to time encoding. The modelReseted flag
 * is shared by beforeRenderResponse and encodeBegin. While resetModelBeforeRender is on, the first
 * of them to run uses the superclass behaviour and sets the flag. Every later call takes the
 * alternative path: it resets the component, then writes the inherited childState and saved fields
 * by name through reflection. encodeEnd logs the time since the start that encodeBegin recorded.
 */
package pl.ralsalio.dynx.jsf.components.dataTable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.render.Renderer;

import org.richfaces.component.html.HtmlExtendedDataTable;

import pl.ralsalio.dynx.beanutils.ClassUtils;
import pl.ralsalio.dynx.jsf.model.DataProvider;
import pl.ralsalio.dynx.jsf.model.ModifiableDataModel;

/**
 * Jest to wrapper dla HtmlExtendedDataTable z RF. Opracowany w celu zbierania statystyk oraz innych celów jak m.in
 * wykonanie modyfikacji metody getDataModel.
 */
public class HtmlDataTable extends HtmlExtendedDataTable {
	
	/**
	 * The java.util.logging logger uses the JSF message bundle and only reports a missing
	 * renderer; timings go to the log4j logger.
	 */
	private static Logger log = Logger.getLogger("javax.faces.component", "javax.faces.LogStrings");
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(HtmlDataTable.class);
	private Date encodeBeginStart;
	private Date encodeEndEnd;
	
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.dataTable.HtmlDataTable";
	
	/**
	 * Turning this off sends both overridden methods straight to the reset path from the first
	 * call onwards.
	 */
	private boolean resetModelBeforeRender = true;
	/**
	 * Becomes true the first time either overridden method uses the superclass path, and nothing
	 * in this class sets it back.
	 */
	private boolean modelReseted = false;
	
	
	/**
	 * Czy przed renderowaniem ma zostać zresetowany model danych renderowanej tabeli (resetComponet z 
	 * org.richfaces.component.html.HtmlExtendedDataTable) 
	 * 
	 * @return		czy zresetować model
	 */
	public boolean isResetModelBeforeRender() {
		return resetModelBeforeRender;
	}

	/**
	 * Metoda umożliwiająca ustawienie tego, czy przed renderowaniem ma zostać zresetowany model danych renderowanej 
	 * tabeli (resetComponet z org.richfaces.component.html.HtmlExtendedDataTable)
	 * 
	 * @param resetModelBeforeRender		czy zresetować model
	 */
	public void setResetModelBeforeRender(boolean resetModelBeforeRender) {
		this.resetModelBeforeRender = resetModelBeforeRender;
	}

	/**
	 * resetModelBeforeRender is kept with the view, so a page's setting holds after a postback.
	 */
	@Override
	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), resetModelBeforeRender };
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		resetModelBeforeRender = (Boolean) values[1];
	}

	/**
	 * Tworzenie nowej instancji ModifiableDataModel zamiast wewnętrznej implementacji, gdy wartością tabeli jest 
	 * DataProvider
	 */
	@Override
	protected DataModel getDataModel() {
		Object value = getValue();
		if ((value != null) && (value instanceof DataProvider)) {
			DataProvider<?> dataProvider = (DataProvider<?>) value;
			// Each call wraps the provider and the var name in a new model; any value that is not
			// a DataProvider, including null, uses the superclass model.
			return new ModifiableDataModel<>(dataProvider, getVar());			
		}
		return super.getDataModel();
	}	

	/**
	 * Nadpisana metoda beforeRenderResponse, która przy pierwszym wejściu wywołuje implementację nadklasy, a przy 
	 * kolejnych wykonuje resetComponent
	 */
	@Override
	public void beforeRenderResponse(FacesContext context) {
		if (!isResetModelBeforeRender() || modelReseted) {			
			resetComponent(context);
			// Reset childState
			if (!keepSaved(context)) {	
				try {
					Field childStateField = ClassUtils.getField(this.getClass(), "childState");					
					childStateField.setAccessible(true);
					childStateField.set(this, null);					
				} catch (Exception e) {
				}
			}											
		} else {
			super.beforeRenderResponse(context);			
			modelReseted = true;
		}
	}	

	/**
	 * Przy pierwszym wejściu wywołuje implementację nadklasy, a przy kolejnych ustawia saved na pustą mapę 
	 * i wywołuje bezpośrednio renderer
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
	    encodeBeginStart = new Date();
	    if (!isResetModelBeforeRender() || modelReseted) {
	    	try {
		    	Field savedField = ClassUtils.getField(this.getClass(), "saved");
		    	savedField.setAccessible(true);
	    		// An empty map replaces the inherited saved value, and a failure to reach that
	    		// field is ignored.
	    		savedField.set(this, new HashMap());
	    	} catch (Exception e) {	    		
	    	}

	        // This block reproduces the base UIComponentBase.encodeBegin checks without calling
	        // the superclass encodeBegin. A null context throws, an unrendered component returns,
	        // and a missing renderer produces only a fine-level log entry.
	        if (context == null) {
	            throw new NullPointerException();
	        }
	        if (!isRendered()) {
	            return;
	        }
	        String rendererType = getRendererType();
	        if (rendererType != null) {
	            Renderer renderer = getRenderer(context);
	            if (renderer != null) {
	                renderer.encodeBegin(context, this);
	            } else {
	                log.fine("Can't get Renderer for type " + rendererType);
	            }
	        }
	    } else {
	    	super.encodeBegin(context);	    	
	        modelReseted = true;
	    }	 	    
	}
	
	/**
	 * Tylko do celów debug (logowanie wydajności komponentu)
	 */
	@Override
	public void encodeEnd(FacesContext ctx) throws IOException {
		super.encodeEnd(ctx);
		encodeEndEnd = new Date();
		// The duration is elapsed milliseconds over 1000, so 820 ms is logged as "0.82 s" under an
		// English default locale, and only when debug logging is enabled.
		logger.debug(String.format("Table encode took %.2f s", (encodeEndEnd.getTime() - encodeBeginStart.getTime()) / 1000.0f));
	}

}
