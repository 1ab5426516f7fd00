/*
 * XStream converter for References collections. On write, each Reference is converted in its own
 * reference element under the current References node. On read, every child element is converted
 * as a Reference and added, in document order, to a new References object.
 */
package pl.ralsalio.dynx.converters.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Iterator;

import pl.ralsalio.dynx.dto.values.Reference;
import pl.ralsalio.dynx.dto.values.References;

public class ReferencesConverter implements Converter {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		References refs = (References) source;
		
		for (Iterator<Reference> iterator = refs.iterator(); iterator.hasNext();) {
			Reference reference = iterator.next();
			writer.startNode("reference");
			context.convertAnother(reference);
			writer.endNode();
		}

	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		References refs = new References();
		// Each child is read as one Reference whatever its element name. moveDown and moveUp must
		// pair around the conversion so the reader returns to the References node before the next
		// hasMoreChildren check.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			refs.add((Reference) context.convertAnother(null, Reference.class));
			reader.moveUp();
		}
		return refs;

	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class type) {
		// This is an exact class match, so subclasses of References fall back to XStream's other
		// converters.
		return References.class.equals(type);
	}

}
