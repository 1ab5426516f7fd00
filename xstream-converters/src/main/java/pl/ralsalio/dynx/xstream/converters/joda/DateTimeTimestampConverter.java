/*
 * Stores a Joda DateTime as a child element named millis that holds epoch milliseconds, and reads
 * that child back when unmarshalling.
 */
package pl.ralsalio.dynx.xstream.converters.joda;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.joda.time.DateTime;

public class DateTimeTimestampConverter implements Converter {
  @SuppressWarnings("all")
  public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext ctx) {
    // For example, 1000 milliseconds is written as a millis child with text 1000; the time zone is
    // not written.
    writer.startNode("millis");
    writer.setValue(Long.toString(((DateTime) value).getMillis()));
    writer.endNode();
  }

  @SuppressWarnings("all")
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext ctx) {
    // A node without children gives null.
    if(reader.hasMoreChildren())
    {
      reader.moveDown();
      Long millis = Long.parseLong(reader.getValue());
      // Returns the reader to this converter's own node so that XStream resumes from the right
      // place.
      reader.moveUp();
      return new DateTime(millis);
    }
    return null;
  }

  @SuppressWarnings("all")
  public boolean canConvert(Class clazz) {
    return clazz.equals(DateTime.class);
  }
}
