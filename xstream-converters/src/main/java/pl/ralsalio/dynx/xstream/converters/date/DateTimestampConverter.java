/*
 * Converts java.util.Date values to and from the text of an XStream node using one shared pattern
 * of year/month/day and 24-hour time. Both directions use the same formatter, one per thread since
 * SimpleDateFormat is not thread-safe, so a round trip keeps values to whole seconds and drops any
 * milliseconds.
 */
package pl.ralsalio.dynx.xstream.converters.date;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimestampConverter implements Converter {

 private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT =
   ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));

 @SuppressWarnings("all")
 public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext ctx) {
  writer.setValue(DATE_FORMAT.get().format((Date) value));
 }

 @SuppressWarnings("all")
 public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext ctx) {
  try
  {
   String value = reader.getValue();
   // A missing or empty node gives a null date rather than a parse error.
   if(value == null || value.isEmpty())
    return null;
   return DATE_FORMAT.get().parse(value);
  }
  catch (ParseException e)
  {
   // Wraps the checked ParseException in an unchecked exception and quotes the offending text.
   throw new RuntimeException("Could not parse '" + reader.getValue() + "' as a date matching to pattern "
     + "yyyy/MM/dd HH:mm:ss", e);
  }
 }

 @SuppressWarnings("all")
 public boolean canConvert(Class clazz) {
  // Only an exact class match is accepted, so subclasses of Date are not claimed by this
  // converter.
  return clazz.equals(Date.class);
 }
}
