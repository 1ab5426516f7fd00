/*
 * Converts between enum constants and their text for JSF components, with the enum type given by
 * class name instead of being fixed in code. getAsObject loads the class named by enumClassName
 * with Class.forName and resolves the submitted text with Enum.valueOf; getAsString writes a
 * constant back with toString. Because enumClassName is set per component, the converter
 * implements StateHolder and saves and restores that one field across requests. It also refuses to
 * become transient, so the name is kept between the render and the postback.
 */
package pl.ralsalio.dynx.jsf.converters.enumeration;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang.Validate;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * {@link Converter} interface implementation for use with enumeration types.
 * The enumeration class should be specified using enumClassName property.<br>
 * Component converter name: <b>enumerationConverter</b>
 * <pre>
 * {@code
 * Example:
 * <h:selectOneMenu value="myForm.myEnum" converter="enumerationConverter">
 *      <f:attribute name="enumClassName" value="pl.ralsalio.dynx.Enumeration" />
 *      <f:selectItems value="#{myForm.myEnumValues}" />
 *  </h:selectOneMenu>
 * }
 * </pre>
 */
public class EnumerationConverter implements Converter, StateHolder {

    private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.enumeration.EnumerationConverter";

    public static final String CONVERTER_ID = "enumerationConverter";

    /**
     * Bundle key of the message shown when the named class cannot be loaded; its text is formatted
     * with MessageFormat and given the class name as argument 0.
     */
    public static final String ENUM_CLASS_NOT_FOUND_MSG_KEY = I18N_BUNDLE_NAME + '.' + "EnumClassNotFound";

    /**
     * Fully qualified name of enumeration class.
     */
    private String enumClassName;

    /**
     * @return Fully qualified name of enumeration class.
     */
    public String getEnumClassName() {
        return enumClassName;
    }

    /**
     * Sets fully qualified name of enumeration class.
     * @param enumClassName Fully qualified name of enumeration class.
     */
    public void setEnumClassName(String enumClassName) {
        this.enumClassName = enumClassName;
    }

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object getAsObject(FacesContext ctx, UIComponent component, String value) {
        // Null or empty input yields null before the class name is checked, so an unset
        // enumClassName fails only once real text is submitted.
        if (value != null && !value.isEmpty()) {
            String enumClassName = getEnumClassName();
            // Throws IllegalArgumentException when enumClassName is null or empty, and this is not
            // turned into a user-facing FacesMessage.
            Validate.notEmpty(enumClassName, "Enum class name must be not null nor empty.");
            Class<? extends Enum> enumClass;
            try {
                // The cast is unchecked: a class that loads but is not an enum passes here and
                // fails only in Enum.valueOf, with IllegalArgumentException.
                enumClass = (Class<? extends Enum>) Class.forName(enumClassName);
            } catch (ClassNotFoundException e) {
                ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
                // Example: for class name a.b.Color, the looked-up pattern is formatted with
                // a.b.Color as its first argument before being thrown as a ConverterException.
                String formattedMsg = MessageFormat.format(resourceManager.getResource(ENUM_CLASS_NOT_FOUND_MSG_KEY), enumClassName);
                throwConverterException(formattedMsg);
                return null;
            }
            // Matches the exact constant name, case-sensitively; text such as red for a constant
            // RED throws IllegalArgumentException from Enum.valueOf, not a ConverterException.
            return Enum.valueOf(enumClass, value);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsString(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.Object)
     */
    @Override
    public String getAsString(FacesContext ctx, UIComponent component, Object value) {
        if (value == null) {
            return null;
        }
        // Round-trips with getAsObject only while toString returns the constant name, as Enum's
        // default does; text from an overriding toString would be rejected by Enum.valueOf.
        return value.toString();
    }

    /* (non-Javadoc)
     * @see javax.faces.component.StateHolder#saveState(javax.faces.context.FacesContext)
     */
    @Override
    public Object saveState(FacesContext facesContext) {
        // State is a one-element array holding just enumClassName; restoreState reads the same
        // index, so the two methods must change together.
        Object[] converterState = new Object[1];
        converterState[0] = enumClassName;
        return converterState;
    }

    /* (non-Javadoc)
     * @see javax.faces.component.StateHolder#restoreState(javax.faces.context.FacesContext, java.lang.Object)
     */
    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        Object[] converterState = (Object[]) state;
        // Expects exactly the array produced by saveState; any other shape throws
        // ClassCastException or ArrayIndexOutOfBoundsException.
        enumClassName = (String) converterState[0];
    }

    /* (non-Javadoc)
     * @see javax.faces.component.StateHolder#isTransient()
     */
    @Override
    public boolean isTransient() {
        return false;
    }

    /* (non-Javadoc)
     * @see javax.faces.component.StateHolder#setTransient(boolean)
     */
    @Override
    public void setTransient(boolean trans) {
        // Only true is rejected; setTransient(false) is accepted silently because it matches what
        // isTransient reports.
        if (trans) {
            throw new UnsupportedOperationException("Enumeration converter cannot be transient");
        }
    }

    /**
     * Wraps the already formatted text as an error-severity FacesMessage used for both summary and
     * detail, then throws it; it never returns normally.
     */
    private void throwConverterException(String message) {
        FacesMessage msg = new FacesMessage();
        msg.setDetail(message);
        msg.setSummary(message);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        throw new ConverterException(msg);
    }
}
