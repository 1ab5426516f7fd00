/*
 * Converts a Joda Interval to and from text made of two epoch-millisecond timestamps joined by a
 * dash.
 */
package pl.ralsalio.dynx.jsf.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.joda.time.Interval;

public class JodaIntervalConverter implements Converter {

  public static final String CONVERTER_ID = "jodaIntervalConverter";
  
  public static final char SEPARATOR_CHAR = '-';

  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    if (value == null || value.isEmpty()) {
      return null;
    }
    // E.g. "1000-2000" gives an Interval from 1000 ms to 2000 ms, and "-2000--1000" one before
    // 1970: only a separator after a digit splits. Malformed text fails as a ConverterException.
    String[] parts = value.split("(?<=\\d)" + SEPARATOR_CHAR);
    if (parts.length != 2) {
      throw new ConverterException(
          "Passed string value is in incorect format. Two timestamps separated by '-' exprected");
    }
    try {
      return new Interval(Long.valueOf(parts[0]), Long.valueOf(parts[1]));
    } catch (IllegalArgumentException e) {
      throw new ConverterException(e.getMessage(), e);
    }
  }

  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    if (value == null) {
      return null;
    }

    // The value is cast directly, so anything other than an Interval throws ClassCastException.
    Interval interval = (Interval) value;
    StringBuilder sb = new StringBuilder();
    sb.append(interval.getStart().toDate().getTime());
    sb.append(SEPARATOR_CHAR);
    sb.append(interval.getEnd().toDate().getTime());
    return sb.toString();
  }

}
