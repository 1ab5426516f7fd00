/*
 * Converts Joda Interval values to and from text of the form start-end, where both parts are epoch
 * milliseconds. getAsString writes the start and end instants as millisecond counts joined by
 * SEPARATOR_CHAR. getAsObject splits on that character and builds the Interval from the two
 * numbers. Example: an interval from 1000 to 5000 ms renders as 1000-5000 and parses back to the
 * same bounds.
 */
package pl.ralsalio.dynx.jsf.converters.jodaInterval;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import org.joda.time.Interval;

/**
 * Converter for {@link Interval} class.<br>
 * Converter id: <b>jodaIntervalConverter</b>
 */
public class JodaIntervalConverter implements Converter {

    public static final String CONVERTER_ID = "jodaIntervalConverter";

    public static final char SEPARATOR_CHAR = '-';

    /* (non-Javadoc)
     * @see javax.faces.convert.Converter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
     */
    @Override
    public Object getAsObject(FacesContext ctx, UIComponent component, String value) {
        if (value != null && !value.isEmpty()) {

            // The separator is passed to String.split as a regular expression; a lone '-' has no
            // special meaning there, so it matches literally.
            String[] parts = value.split(String.valueOf(SEPARATOR_CHAR));
            // Any count of parts other than two is rejected, so input such as 1000 or 1-2-3 throws
            // IllegalArgumentException, not a ConverterException.
            if (parts.length != 2) {
                throw new IllegalArgumentException("Passed string value is in incorect format. Two timestamps separated by '" + SEPARATOR_CHAR
                                + "' exprected");
            }

            // Long.valueOf throws NumberFormatException for non-numeric parts, and the Interval
            // constructor throws IllegalArgumentException when the end is before the start.
            return new Interval(Long.valueOf(parts[0]), Long.valueOf(parts[1]));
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

            // The cast throws ClassCastException for any value that is not an Interval.
            Interval interval = (Interval) value;

            StringBuilder sb = new StringBuilder();
            sb.append(interval.getStart().toDate().getTime());
            sb.append(SEPARATOR_CHAR);
            sb.append(interval.getEnd().toDate().getTime());

            return sb.toString();
        }
    }
}
