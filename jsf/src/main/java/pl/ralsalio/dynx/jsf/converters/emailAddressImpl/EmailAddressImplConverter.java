/*
 * Converts between form text and EmailAddressImpl values for JSF components. getAsObject hands
 * non-empty input to the EmailAddressImpl constructor and turns its EmailInvalid failure into a
 * ConverterException carrying an error message looked up in this converter's resource bundle.
 * getAsString renders an address through getAddressWithoutDisplayName. The class holds no instance
 * fields, so one instance keeps no per-component state.
 */
package pl.ralsalio.dynx.jsf.converters.emailAddressImpl;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.lang.internet.EmailAddressImpl;
import pl.ralsalio.dynx.lang.internet.EmailInvalid;

/**
 * Converter implementation for {@link EmailAddressImpl}
 */
public class EmailAddressImplConverter implements Converter {

    private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.emailAddressImpl.EmailAddressImplConverter";
    /**
     * Bundle key for the invalid-address message, built as the bundle name plus '.EmailInvalid',
     * so the key lives inside the bundle it names.
     */
    public static final String EMAIL_INVALID_MSG_KEY = I18N_BUNDLE_NAME + '.' + "EmailInvalid";

    public static final String CONVERTER_ID = "emailAddressImplConverter";

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
     */
    @Override
    public Object getAsObject(FacesContext ctx, UIComponent component, String value) {
        // Null and empty input both yield null without ever calling the EmailAddressImpl
        // constructor.
        if (value != null && !value.isEmpty()) {
            EmailAddressImpl emailAddressImpl = null;
            try {
                emailAddressImpl = new EmailAddressImpl(value);
            } catch (EmailInvalid e) {
                ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
                // This call always throws, so the return below is reached only when construction
                // succeeded and emailAddressImpl is non-null.
                throwConverterException(resourceManager.getResource(EMAIL_INVALID_MSG_KEY));
            }
            return emailAddressImpl;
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
        } else {
            if (value instanceof EmailAddressImpl) {
                EmailAddressImpl emailAddressImpl = (EmailAddressImpl) value;
                return emailAddressImpl.getAddressWithoutDisplayName();
            } else {
                // Any other type throws IllegalArgumentException instead of ConverterException, so
                // no FacesMessage is produced for it.
                throw new IllegalArgumentException("Value must be instance of EmailAddressImpl");
            }
        }
    }

    /**
     * Builds an error-severity FacesMessage with the same text as summary and detail and throws it
     * inside a ConverterException, which is how JSF reports a conversion failure; the method never
     * returns normally.
     */
    private void throwConverterException(String message) {
        FacesMessage msg = new FacesMessage();
        msg.setDetail(message);
        msg.setSummary(message);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        throw new ConverterException(msg);
    }
}
