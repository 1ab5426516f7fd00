/*
 * JSF converter that turns submitted text into NumberValue objects and back. getAsObject accepts a
 * comma as decimal separator, builds the NumberValue and applies the page-configured emptyValue,
 * so that empty input reads as that number. Invalid text becomes a ConverterException with a
 * localized message. As a StateHolder it saves and restores emptyValue across requests, so the
 * attribute set on the component survives a postback.
 */
package pl.ralsalio.dynx.jsf.converters.numberValue;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * <p>Converter for {@link NumberValue} type.</p>
 * <p>The value used in place of an empty number (for example <b>0</b>) can be set with {@code #setEmptyValue}.</p>
 * <pre>
 * {@code<h:inputText converter="numberValueConverter" value="myBean.emptyNumberType.nullable">
 *      <f:attribute name="emptyValue" value="0" />
 * </h:inputText>}
 * </pre>
 */
public class NumberValueConverter implements Converter, StateHolder {

    private final static String i18nBundleName = "pl.ralsalio.dynx.jsf.converters.numberValue.NumberValueConverter";

    /**
     * Text configured through the emptyValue attribute; when it is null or empty, the NumberValue
     * keeps its own default of 0.
     */
    private String emptyValue;

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
     */
    @Override
    public Object getAsObject(FacesContext ctx, UIComponent component, String value) {
        // accept ',' as decimal separator
        if (value != null) {
            // Example: 1,5 becomes 1.5 before parsing; every comma is replaced, so 1,000 becomes
            // 1.000 and parses as 1.0.
            value = value.replace(',', '.');
        }

        // try to process value
        try {
            // Null or empty input still yields a NumberValue object, an empty one, and never null.
            NumberValue niv = new NumberValue(value);
            String emptyValue = getEmptyValue();
            if (emptyValue != null && !emptyValue.isEmpty()) {
                // An invalid configured emptyValue also throws NumberFormatException and is
                // reported with the same user message as bad input.
                niv.setEmptyValue(emptyValue);
            }
            return niv;
        } catch (NumberFormatException e) {
            ResourceManager resourceManager = new ResourceManager(i18nBundleName);
            // The key is the bundle name plus .notValidNumber; its pattern is formatted with the
            // submitted text, after comma replacement, as argument 0, and only the detail of the
            // message is set.
            String detailMessage = resourceManager.getResource(i18nBundleName + ".notValidNumber");
            FacesMessage message = new FacesMessage();
            message.setDetail(new MessageFormat(detailMessage).format(new Object[] { value }, new StringBuffer(), null).toString());
            message.setSeverity(FacesMessage.SEVERITY_ERROR);
            throw new ConverterException(message, e);
        }
    }

    /**
     * When parsing and validating number field empty values are set to the given value.
     * Example: {@code<f:attribute name="emptyValue" value="0" />}
     * @return Value which will be used to fill empty field.
     */
    public String getEmptyValue() {
        return emptyValue;
    }

    /**
     * When parsing and validating number field empty values are set to the given value.
     * Example: {@code<f:attribute name="emptyValue" value="0" />}
     * @param emptyValue Value which will be used to fill empty field.
     */
    public void setEmptyValue(String emptyValue) {
        this.emptyValue = emptyValue;
    }

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsString(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.Object)
     */
    @Override
    public String getAsString(FacesContext ctx, UIComponent component, Object value) {
        // A NumberValue is written as its stored text, so an empty number renders as an empty
        // field and not as its emptyValue; other objects use their own toString.
        if (value != null) {
            return value.toString();
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.faces.component.StateHolder#isTransient()
     */
    @Override
    public boolean isTransient() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see javax.faces.component.StateHolder#setTransient(boolean)
     */
    @Override
    public void setTransient(boolean trans) {
        // Throws for every argument, false included.
        throw new UnsupportedOperationException("validator is not transient");
    }

    /*
     * (non-Javadoc)
     * @see javax.faces.component.StateHolder#saveState(javax.faces.context.FacesContext)
     */
    @Override
    public Object saveState(FacesContext facesContext) {
        // One-element state array; restoreState reads index 0, so the two layouts must match.
        return new Object[] { emptyValue };
    }

    /*
     * (non-Javadoc)
     * @see javax.faces.component.StateHolder#restoreState(javax.faces.context.FacesContext, java.lang.Object)
     */
    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        Object[] converterState = (Object[]) state;
        emptyValue = (String) converterState[0];
    }
}
