/*
 * Compares a DateTime input with a second DateTime and rejects it when the configured relation
 * holds between them. The second value comes either from a fixed or expression-bound dateTime, or
 * from another input found through the for id; setting both is an error, setting neither skips the
 * check. Each setting has a plain field and a ValueExpression twin, and the getters prefer the
 * expression, evaluating it against the current FacesContext on every call. All six fields travel
 * through saveState and restoreState in one array whose slot order both methods share.
 */
package pl.ralsalio.dynx.jsf.validators;

import java.text.MessageFormat;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import org.joda.time.DateTime;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * Validation of two DateTime object values.
 * @see {@link DateTime}
 */
public class DateTimeRelationValidator implements Validator, StateHolder {

	public static enum RELATION {
		/**
		 * value before (<) another date
		 */
		BEFORE, 
		/**
		 * value after (>) another date
		 */
		AFTER
	};
	
	public static final String VALIDATOR_ID = "dateTimeBeforeValidator";
	
	public static final String I18N_BUNDLE_NAME = 
			"pl.ralsalio.dynx.jsf.validators.DateTimeRelationValidator";
	public static final String BEFORE_MSG_ID = 
			I18N_BUNDLE_NAME + ".beforeMsg";
	public static final String AFTER_MSG_ID = 
			I18N_BUNDLE_NAME + ".afterMsg";
	
	//  id of component used for binding with foreignCompIdVe 
	//  or owner of property holding another value
	private String foreignCompId;
	
	/**
	 * When set, getFor evaluates this instead of foreignCompId, so a literal id set beside it is
	 * ignored.
	 */
	private ValueExpression foreignCompIdVe;
	
	private DateTime dateTime;
	
	private ValueExpression dateTimeVe;
	
	//  Relation enum, may be BEFORE or AFTER 
	//  (value of this component <RELATION> value of foreignComp 
	//   or value of property)
	private RELATION relation;
	
	private ValueExpression relationVe;
	
	
	/**
	 * Concrete validation procedure.
	 * Testing if provided <code>value</code> is valid comparing with foreign 
	 * component, by for, dateTime, relation properties.
	 * @param facesContext
	 * @param component
	 * @param value
	 * @throws ValidatorException
	 */
	@Override
	public void validate(FacesContext facesContext, 
						 UIComponent component, 
						 Object value)
			throws ValidatorException {
		// Both getters may evaluate EL, so each is read once here and the local copies are used
		// below.
		String foreignCompId = this.getFor();
		DateTime dateTime = this.getDateTime();
		
		if((foreignCompId == null || foreignCompId.isEmpty()) 
				&& dateTime == null) {
			return;
		}
		// An empty for string counts as unset, so for="" together with a dateTime is accepted.
		if((foreignCompId != null && !foreignCompId.isEmpty()) 
				&& dateTime != null) {
			throw new IllegalArgumentException("Only one of 'for' " +
					"or 'dateTime' property " +
					"must be set.");
		}
		Object foreignValue = null;
		if(foreignCompId == null || foreignCompId.isEmpty()) {
			foreignValue = dateTime != null ? dateTime : new DateTime();
		} else {
			// findComponent resolves the id relative to this component's naming container, so an
			// input in another container needs its qualified id.
			UIComponent foreignComp = component.findComponent(foreignCompId);
			if(foreignComp == null) {
				//  foreignComp with id="{foreignCompId}" 
				//  not found by calling component.findComponent() 
				//  on this component
				throw new FacesException("Unable to find component '" 
						+ foreignCompId + "' (calling findComponent on" +
						" component '" 
						+ component.getId() + "')");
			}
			if(!(foreignComp instanceof EditableValueHolder)) {
				//  if foreignComp does not implement EditableValueHolder interface
				throw new FacesException("Component '" 
						+ foreignComp.getId() 
						+ "' does not implement EditableValueHolder");
			}
			//  cast
			EditableValueHolder foreignEditableValueHolder = 
					(EditableValueHolder) foreignComp;
			
			//  compare with foreign component field
			//  check only if fields are properly configured
			if(foreignEditableValueHolder.isRequired()
					&& foreignEditableValueHolder.getValue() == null) {
				//  if the field for comparison is required 
				//  and it's value is empty 
				//  then we should return immediately, 
				//  because in order to validate the given value 
				//  we won't have the
				//  information it needs
				return;
			}
			// A valid component holds its converted value; an invalid one still holds only the raw
			// submitted text, which is converted here to get something comparable.
			if(foreignEditableValueHolder.isValid()) {
				foreignValue = foreignEditableValueHolder.getValue();
			} else {
				try {
					foreignValue = this.getConvertedValueNonValid(facesContext, 
							foreignEditableValueHolder);
				} catch(ConverterException e) {
					//  foreign value cannot be converted, nothing to compare
					return;
				}
			}
		}
		
		// Either side missing means nothing to compare, so the input passes.
		if(foreignValue == null || value == null) return;
		
		// Both casts assume DateTime values, so the foreign component's converter has to produce
		// DateTime.
		DateTime thisValue = (DateTime)value;
		DateTime forValue = (DateTime)foreignValue;
		
		ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
		
		// The message fires when the relation is true: with BEFORE, an input on day 5 against a
		// foreign value on day 10 is before it, so the BEFORE message is thrown with both dates
		// formatted as yyyy-MM-dd in arguments {0} and {1}. Equal instants satisfy neither
		// isBefore nor isAfter and always pass.
		if(this.getRelation().equals(RELATION.BEFORE) 
				&& thisValue.isBefore(forValue)) {
			String msgPattern = resourceManager.getResource(BEFORE_MSG_ID);
			this.throwValidatorException(
				MessageFormat.format(
						msgPattern, 
						thisValue.toString("yyyy-MM-dd"), 
						forValue.toString("yyyy-MM-dd")));
		} else if(this.getRelation().equals(RELATION.AFTER) 
				&& thisValue.isAfter(forValue)) {
			String msgPattern = resourceManager.getResource(AFTER_MSG_ID);
			this.throwValidatorException(
				MessageFormat.format(
						msgPattern, 
						thisValue.toString("yyyy-MM-dd"), 
						forValue.toString("yyyy-MM-dd")));
		} 
	}
	
	public String getFor() {
		if (this.foreignCompIdVe != null) {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            return (String) this.foreignCompIdVe
            		.getValue(facesContext.getELContext());
		}
		return this.foreignCompId;
	}
	
	public void setFor(String forAttr) {
		this.foreignCompId = forAttr;
	}
	
	public ValueExpression getForVe() {
		return this.foreignCompIdVe;
	}

	public void setForVe(ValueExpression forAttrVe) {
		this.foreignCompIdVe = forAttrVe;
	}
	
	public DateTime getDateTime() {
		if(this.dateTimeVe != null) {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			return (DateTime) this.dateTimeVe
					.getValue(facesContext.getELContext());
		}
		return this.dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}
	
	public ValueExpression getDateTimeVe() {
		return this.dateTimeVe;
	}
	
	public void setDateTimeVe(ValueExpression dateTimeVe) {
		this.dateTimeVe = dateTimeVe;
	}

	/**
	 * An expression result is returned as is; only without an expression does a null field default
	 * to BEFORE, and that default is written back so saveState later stores it.
	 */
	public RELATION getRelation() {
		if(this.relationVe != null) {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			return (RELATION) this.relationVe
					.getValue(facesContext.getELContext());
		}
		if(this.relation == null && this.relationVe == null) {
			this.relation = RELATION.BEFORE;
		}
		return this.relation;
	}
	
	public void setRelation(RELATION relation) {
		this.relation = relation;
	}
	
	public ValueExpression getRelationVe() {
		return this.relationVe;
	}
	
	public void setRelationVe(ValueExpression relationVe) {
		this.relationVe = relationVe;
	}
	
	@Override
	public Object saveState(FacesContext facesContext) {
		// Slots 0 to 2 hold the plain values and 3 to 5 their expressions; restoreState must read
		// the same order.
		Object[] validatorState = new Object[6];
		validatorState[0] = foreignCompId;
		validatorState[1] = dateTime;
		validatorState[2] = relation;
		validatorState[3] = foreignCompIdVe;
		validatorState[4] = dateTimeVe;
		validatorState[5] = relationVe;
		return validatorState;
	}
	
	@Override
	public void restoreState(FacesContext facesContext, Object state) {
		Object[] validatorState = (Object[])state;
		foreignCompId = (String)validatorState[0];
		dateTime = (DateTime)validatorState[1];
		relation = (RELATION)validatorState[2];
		foreignCompIdVe = (ValueExpression)validatorState[3];
		dateTimeVe = (ValueExpression)validatorState[4];
		relationVe = (ValueExpression)validatorState[5];
	}
	
	@Override
	public boolean isTransient() {
		return false;
	}
	
	@Override
	/**
	 * This validator cannot be transient
	 */
	public void setTransient(boolean trans) {
		if(trans) throw new UnsupportedOperationException("validator " +
				"cannot be transient");
	}
	
	private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}
	
	/**
	 * Get valid object value from not valid editableValueHolder.
	 * (not valid editableValueHolder stores String value in submittedValue)
	 * @param facesContext
	 * @param component
	 * @return
	 * @throws ConverterException
	 */
	protected Object getConvertedValueNonValid(
			FacesContext facesContext,
			EditableValueHolder component) throws ConverterException {
		// A null submitted value means nothing was posted, giving null and so a skipped comparison
		// in validate.
		Object submittedValue = component.getSubmittedValue();
		Object componentValueObject = null;
		if(submittedValue == null) {
			componentValueObject = null;
		} else {
			Converter converter = component.getConverter();
			if(converter != null) {
				// The raw value is cast to String before conversion; a ConverterException
				// propagates to validate, which treats it as nothing to compare.
				componentValueObject = converter.getAsObject(
						facesContext, 
						(UIComponent)component,
						(String)submittedValue);
			} else {
				// Without a converter the raw value is returned unchanged, and the later cast to
				// DateTime in validate then applies to it.
				componentValueObject = submittedValue;
			}
		}
		return componentValueObject;
	}
}
