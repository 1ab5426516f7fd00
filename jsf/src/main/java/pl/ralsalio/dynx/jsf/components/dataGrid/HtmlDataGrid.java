/*
 * Wraps the RichFaces HtmlDataTable so it can supply a ModifiableDataModel when the value is a
 * DataProvider, control how the table is reset before rendering, and log how long encoding takes.
 * beforeRenderResponse and encodeBegin share the modelReseted flag. With resetModelBeforeRender
 * on, whichever of the two runs first delegates to the superclass and sets the flag. After that,
 * both take the other path, which resets the component and clears the inherited childState and
 * saved fields by name through reflection. encodeBegin stores a start time that encodeEnd uses for
 * the logged duration.
 */
package pl.ralsalio.dynx.jsf.components.dataGrid;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.render.Renderer;

import org.richfaces.component.html.HtmlDataTable;

import pl.ralsalio.dynx.beanutils.ClassUtils;
import pl.ralsalio.dynx.jsf.model.DataProvider;
import pl.ralsalio.dynx.jsf.model.ModifiableDataModel;

/**
 * Jest to wrapper dla HtmlDataTable z RF. Opracowany w celu zbierania statystyk oraz innych celów jak m.in
 * wykonanie modyfikacji metody getDataModel.
 */
public class HtmlDataGrid extends HtmlDataTable {
	
	/**
	 * Uses the JSF component logger with its message bundle, only for the missing-renderer
	 * message; the log4j logger below records timings.
	 */
	private static Logger log = Logger.getLogger("javax.faces.component", "javax.faces.LogStrings");
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(HtmlDataGrid.class);
	private Date encodeBeginStart;
	private Date encodeEndEnd;
	
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.dataGrid.HtmlDataGrid";
	
	/**
	 * When false, both overridden methods always take the reset path and never call the superclass
	 * versions.
	 */
	private boolean resetModelBeforeRender = true;
	/**
	 * Never cleared in this class, so once it is set, every later call takes the reset path.
	 */
	private boolean modelReseted = false;
	
	
	/**
	 * Czy przed renderowaniem ma zostać zresetowany model danych renderowanej tabeli (resetComponet z 
	 * org.richfaces.component.html.HtmlDataTable) 
	 * 
	 * @return		czy zresetować model
	 */
	public boolean isResetModelBeforeRender() {
		return resetModelBeforeRender;
	}

	/**
	 * Metoda umożliwiająca ustawienie tego, czy przed renderowaniem ma zostać zresetowany model danych renderowanej 
	 * tabeli (resetComponet z org.richfaces.component.html.HtmlDataTable)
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
			// A new model is built on each call from the provider and the table's var name; a null
			// value or any other kind of value falls back to the superclass.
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
	    		// Writes an empty map in place of the inherited saved value; any reflection
	    		// failure is ignored.
	    		savedField.set(this, new HashMap());
	    	} catch (Exception e) {	    		
	    	}

	        // These steps copy UIComponentBase.encodeBegin and skip the superclass's own
	        // encodeBegin. A null context throws, an unrendered table writes nothing, and a
	        // missing renderer is only logged.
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
		// Divides elapsed milliseconds by 1000, so 1530 ms appears as "Table encode took 1.53 s"
		// in an English default locale; the message is only emitted at debug level.
		logger.debug(String.format("Table encode took %.2f s", (encodeEndEnd.getTime() - encodeBeginStart.getTime()) / 1000.0f));
	}	
}
