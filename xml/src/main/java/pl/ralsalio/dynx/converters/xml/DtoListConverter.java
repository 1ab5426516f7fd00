/*
 * XStream converter that writes a DtoList as a sequence of child elements, one per list entry,
 * each wrapped in an item element whose class attribute names the entry's type through the mapper.
 * XStream chooses the converter for each entry by its runtime type, and on read by that attribute.
 */
package pl.ralsalio.dynx.converters.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import pl.ralsalio.dynx.dto.values.DtoList;

public class DtoListConverter implements Converter {
	private final Mapper mapper;

	public DtoListConverter(Mapper mapper) {
		this.mapper = mapper;
	}

	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		DtoList dtoList = (DtoList) source;
		for (Object item : dtoList) {
			writer.startNode("item");
			writer.addAttribute("class", mapper.serializedClass(item.getClass()));
			context.convertAnother(item);
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		DtoList dtoList = new DtoList();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			dtoList.add(context.convertAnother(dtoList, mapper.realClass(reader.getAttribute("class"))));
			reader.moveUp();
		}
		return dtoList;
	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		// This is an exact class match, so subclasses of DtoList are not handled by this
		// converter.
		return DtoList.class.equals(type);
	}

}
