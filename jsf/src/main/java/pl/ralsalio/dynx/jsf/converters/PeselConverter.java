/*
 * Converts text to a validated Pesel through Pesel.getValidInstance and back through toString.
 * Each of the four validation exceptions maps to its own localized message, which is rethrown as
 * an error-severity ConverterException.
 */
package pl.ralsalio.dynx.jsf.converters;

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

public class PeselConverter implements Converter {

  public static final String CONVERTER_ID = "peselConverter";

  private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.PeselConverter";

  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
    // Blank input converts to null without any validation.
    if (value == null || value.isEmpty()) {
      return null;
    }
    try {
      return Pesel.getValidInstance(value);
    } catch (PeselInvalidBadLength e) {
      // The message keys here are the bare exception names, not keys prefixed with the bundle
      // name.
      throwConverterException(resourceManager.getResource("PeselInvalidBadLength"));
    } catch (PeselInvalidBadBirthDate e) {
      throwConverterException(resourceManager.getResource("PeselInvalidBadBirthDate"));
    } catch (PeselInvalidBadControlNumber e) {
      throwConverterException(resourceManager.getResource("PeselInvalidBadControlNumber"));
    } catch (PeselInvalidBadPattern e) {
      throwConverterException(resourceManager.getResource("PeselInvalidBadPattern"));
    }
    // The try either returns or a catch throws, so this line only satisfies the compiler.
    return null;
  }

  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    if (value == null) {
      return null;
    }

    // A value that is not a Pesel throws ClassCastException.
    Pesel pesel = (Pesel) value;
    return pesel.toString();
  }

  /**
   * Summary and detail carry the same localized text; this method always throws.
   */
  private void throwConverterException(String message) {
    FacesMessage msg = new FacesMessage();
    msg.setDetail(message);
    msg.setSummary(message);
    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
    throw new ConverterException(msg);
  }
}
