/*
 * Turns form text into a Pesel object and back for JSF input components. getAsObject treats null
 * or empty text as no value, otherwise asks Pesel.getValidInstance for a checked instance. Each of
 * its four rejection exceptions maps to a localized message stored under a bundle key of the same
 * name, raised as an error-level ConverterException. getAsString renders a Pesel through its
 * toString.
 */
package pl.ralsalio.dynx.jsf.converters.pesel;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.person.Pesel;
import pl.ralsalio.dynx.person.PeselInvalidBadBirthDate;
import pl.ralsalio.dynx.person.PeselInvalidBadControlNumber;
import pl.ralsalio.dynx.person.PeselInvalidBadLength;
import pl.ralsalio.dynx.person.PeselInvalidBadPattern;

@SuppressWarnings("serial")
public class PeselConverter implements Converter {

    public static final String CONVERTER_ID = "peselConverter";

    private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.pesel.PeselConverter";

    /**
     * Null or empty input returns null before any parsing, so an empty field yields no value
     * rather than an error.
     */
    public Object getAsObject(final FacesContext ctx, final UIComponent component, final String value) {
        final ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Pesel.getValidInstance(value);
        } catch (final PeselInvalidBadLength e) {
            throwConverterException(resourceManager.getResource("PeselInvalidBadLength"));
        } catch (final PeselInvalidBadBirthDate e) {
            throwConverterException(resourceManager.getResource("PeselInvalidBadBirthDate"));
        } catch (final PeselInvalidBadControlNumber e) {
            throwConverterException(resourceManager.getResource("PeselInvalidBadControlNumber"));
        } catch (final PeselInvalidBadPattern e) {
            throwConverterException(resourceManager.getResource("PeselInvalidBadPattern"));
        }
        // Reached only as far as the compiler can tell: every catch branch calls a helper that
        // always throws, but the compiler cannot see that, so a return is still required here.
        return null;
    }

    public String getAsString(final FacesContext ctx, final UIComponent component, final Object value) {
        if (value == null) {
            return null;
        }
        // The value is cast without a type check, so a non-Pesel object raises ClassCastException
        // here rather than a ConverterException.
        final Pesel pesel = (Pesel) value;
        return pesel.toString();
    }

    private void throwConverterException(final String message) {
        final FacesMessage msg = new FacesMessage();
        // Summary and detail carry the same localized text, so the user sees the same message
        // whichever one the page displays.
        msg.setDetail(message);
        msg.setSummary(message);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        throw new ConverterException(msg);
    }

}
