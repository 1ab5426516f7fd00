/*
 * Adapts the standard JSF DateTimeConverter to Joda DateTime by converting through java.util.Date
 * in both directions, while the superclass does all parsing and formatting.
 */
package pl.ralsalio.dynx.jsf.converters;

import java.util.Date;
import java.util.TimeZone;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.DateTimeConverter;

import org.joda.time.DateTime;

public class JodaDateTimeConverter extends DateTimeConverter {
  
  public static final String CONVERTER_ID = "jodaDateTimeConverter";

  public JodaDateTimeConverter() {
    super();
    // Uses the JVM default time zone rather than the converter's GMT default, so shown times
    // follow the server clock.
    setTimeZone(TimeZone.getDefault());
  }

  @Override
  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    
    Date date = (Date) super.getAsObject(ctx, component, value);
    if (date != null) {
      return new DateTime(date);
    }
    return null;
  }
  
  @Override
  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    
    if (value instanceof DateTime) {
      DateTime dateTime = (DateTime) value;
      Date date = dateTime.toDate();
      return super.getAsString(ctx, component, date);
    }
    // Any value that is not a DateTime, null included, is formatted as null.
    return super.getAsString(ctx, component, null);
  }
}
