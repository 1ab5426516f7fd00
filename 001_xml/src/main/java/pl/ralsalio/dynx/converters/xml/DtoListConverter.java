/*
 * XStream converter that writes a DtoList as a sequence of child elements, one per list entry,
 * each wrapped in an item element. XStream chooses the converter for each entry by its runtime
 * type.
 */
package pl.ralsalio.dynx.converters.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import pl.ralsalio.dynx.dto.values.DtoList;

public class DtoListConverter implements Converter {

	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		DtoList dtoList = (DtoList) source;
		for (Object item : dtoList) {
			writer.startNode("item");
			context.convertAnother(item);
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		throw new RuntimeException("TODO");
	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		// This is an exact class match, so subclasses of DtoList are not handled by this
		// converter.
		return DtoList.class.equals(type);
	}

}
