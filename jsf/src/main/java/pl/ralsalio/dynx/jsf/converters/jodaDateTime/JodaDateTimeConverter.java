/*
 * Adapts the standard JSF DateTimeConverter to Joda DateTime values by converting through
 * java.util.Date in both directions. Parsing and formatting, including pattern, style and locale
 * settings, stay in the parent. This class only wraps the parsed Date in a DateTime and unwraps a
 * DateTime before formatting. The constructor sets the JVM default time zone, which a page can
 * still override through the timeZone attribute.
 */
package pl.ralsalio.dynx.jsf.converters.jodaDateTime;

import java.util.Date;
import java.util.TimeZone;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.DateTimeConverter;

import org.joda.time.DateTime;

/**
 * Converts between string and instances of {@link DateTime}.
 * Default TimeZone is system default time zone. It can be overridden by setting custom TimeZone:
 * <pre>{@code
 *  <f:converter converterId="jodaDateTimeConverter">
 *      <f:attribute name="timeZone" value="PST" />
 *  </f:converter>
 * }</pre>
 */
public class JodaDateTimeConverter extends DateTimeConverter {

    public static final String CONVERTER_ID = "jodaDateTimeConverter";

    public JodaDateTimeConverter() {
        super();
        // Replaces the parent's default time zone with the JVM default at construction; a timeZone
        // attribute applied later by the page overrides this value.
        setTimeZone(TimeZone.getDefault());
    }

    /* (non-Javadoc)
     * @see javax.faces.convert.DateTimeConverter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
     */
    @Override
    public Object getAsObject(FacesContext ctx, UIComponent component, String value) {
        // The parent returns null for null or blank input, which passes through as null; parse
        // failures surface as the parent's ConverterException.
        Date date = (Date) super.getAsObject(ctx, component, value);
        if (date != null) {
            return new DateTime(date);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see javax.faces.convert.DateTimeConverter#getAsString(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.Object)
     */
    @Override
    public String getAsString(FacesContext ctx, UIComponent component, Object value) {
        if (value instanceof DateTime) {
            DateTime dateTime = (DateTime) value;
            // Joda's toDate keeps the same instant, so the parent formats it in its own configured
            // time zone, not in the DateTime's zone.
            Date date = dateTime.toDate();
            return super.getAsString(ctx, component, date);
        } else {
            // Anything that is not a DateTime, null included, is formatted as null, which leaves
            // the output to the parent's null handling.
            return super.getAsString(ctx, component, null);
        }
    }
}
