/*
 * Gives JSF components that are built from child components a shared lifecycle. On encodeBegin,
 * ensureChildControls creates the children once, dataBind then fills them, and rendering continues
 * in the base class. The childControlsCreated flag links these steps and is saved with the state,
 * so a restored view does not build its children again. Fields marked with
 * RestoreComponentReference are saved as component ids, because the field values themselves are
 * not kept in the saved state. On restore, each such field is set again to the component found
 * under its saved id.
 */
package pl.ralsalio.dynx.jsf.components.composite;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.beanutils.ClassUtils;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * Bazowa implementacja Composite Component.
 */
public class UICompositeComponent extends UIComponentBase implements StateHolder {
	private static final long serialVersionUID = -2728911262233000457L;
	/**
	 * Set by the base createChildControls and by restoreState; while it is false, every
	 * encodeBegin builds the children again.
	 */
	protected boolean childControlsCreated = false;
	
	/**
	 * Metoda ta powinna być nadpisana w celu zadeklarowania komponentów będących elementami composite component
	 */
	protected void createChildControls(FacesContext context, Application app) {		
		// Clearing first makes a rebuild replace the earlier children instead of adding to them.
		// An override that never calls this method must set the flag itself, or it runs on every
		// encodeBegin.
		getChildren().clear();		
		childControlsCreated = true;
	}
	
	/**
	 * Metoda mająca na celu powiązanie atrybutów komponentu z danymi ze źródła danych. Powinna być nadpisana we 
	 * włąściwej implementacji komponentu
	 * 
	 * @param errorMsgFound 		czy znaleziono komunikaty błędów
	 */
	protected void dataBind(boolean errorMsgFound) {	    		
	}	
	
	/**
	 * Wywołanie metody createChildControls, o ile komponenty potomne nie zostały jeszcze utworzone.
	 */
	protected void ensureChildControls() {		
		if (!childControlsCreated) {
			FacesContext context = FacesContext.getCurrentInstance();
			createChildControls(context, context.getApplication());			
		}		
	}
	
	/**
	 * Czy komponent renderiowany jest w ramach postbacku
	 * 
	 * @return		czy postback
	 */
	public boolean isPostback() {
		return ComponentUtils.isPostback();		
	}
	
	@Override
	public boolean isTransient() {
		// Always false, so this component always takes part in view state saving, which the
		// reference saving depends on.
		return false;
	}
	
	@Override
	public void setTransient(boolean trans) {
		// Every call throws, even a call with false, so the component can never be made transient.
		throw new RuntimeException("Setting transient not supported.");		
	}	
	
	@Override
    public void encodeBegin(FacesContext context) throws IOException {
		// Children must exist before dataBind so that overrides can put values on them. dataBind
		// receives whatever ComponentUtils.hasErrorMessages reports for this context.
		ensureChildControls();		
		dataBind(ComponentUtils.hasErrorMessages(context));		
        super.encodeBegin(context);
    }

	@Override
	public String getFamily() {	
		return null;
	}
	
	@Override
	public Object saveState(FacesContext context) {
		Map<String, String> componentsMapping;
		try {
			componentsMapping = saveComponentsReferences();
		} catch (Exception e) {
			// Checked reflection exceptions are wrapped so that saveState keeps the signature it
			// inherits.
			throw new RuntimeException(e);
		}
		// The layout is fixed: index 0 holds the base state, 1 the map from field name to id, and
		// 2 the created flag. restoreState reads these same positions.
		return new Object[]{super.saveState(context), componentsMapping, childControlsCreated};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] componentState = (Object[]) state;
		super.restoreState(context, componentState[0]);
		Map<String, String> componentsMapping = (Map<String, String>) componentState[1];
		// References are restored before the flag is set, and every entry of the saved map is
		// written back, including entries whose value is null.
		restoreComponentsReferences(componentsMapping);
		childControlsCreated = (Boolean) componentState[2];
	}
	
	/**
	 * Zapamiętanie mapowania pomiędzy nazwami pól klasy posiadających adnotację RestoreComponentReference oraz
	 * identyfikatorami komponentów, które są przez nie referencjonowane.
	 */
	private Map<String, String> saveComponentsReferences() throws IllegalArgumentException, IllegalAccessException {		
		List<Field> fields = ClassUtils.getAllFields(this.getClass());
		Map<String, String> mapping = new HashMap<String, String>();
		for (Field field : fields) {
			if (field.isAnnotationPresent(RestoreComponentReference.class)) {
				if (!ClassUtils.isPublic(this.getClass(), field)) {
					// Non-public fields are made accessible first, otherwise field.get throws
					// IllegalAccessException.
					field.setAccessible(true);
				}
				UIComponent component = (UIComponent) field.get(this);
				if (component != null) { 
					// The field name is the key, so a field okButton that refers to a component
					// with id "ok" is stored as okButton to ok.
					mapping.put(field.getName(), component.getId());
				} else {
					// A null field is still recorded, so restoring sets it back to null instead of
					// leaving whatever value it received at construction.
					mapping.put(field.getName(), null);					
				}
			}
		}
		return mapping;
	}

	/**
	 * Przywrócenie referencji do komponentów w oparciu o instanceToIdMapping
	 */
	private void restoreComponentsReferences(Map<String, String> instanceToIdMapping) {
		for (Map.Entry<String, String> entry : instanceToIdMapping.entrySet()) {			
			UIComponent component = null;
			if (entry.getValue() != null) {
				// findComponent resolves the saved id from this component; if nothing matches, the
				// field receives null.
				component = findComponent(entry.getValue());
			}
			try {
				Field field = ClassUtils.getField(this.getClass(), entry.getKey());
				if (!ClassUtils.isPublic(this.getClass(), field)) {
					field.setAccessible(true);
				}
				field.set(this, component);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
