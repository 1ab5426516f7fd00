/*
 * Converts DTOs of one class to and from XML through a single XStream instance that is configured
 * once in the constructor. Single objects are written and read under singleNodeName, and the alias
 * is set again before every call. Lists are written by joining the XML of each object inside a
 * listNodeName element. They are read back by parsing that element with dom4j and passing each
 * child element to XStream on its own. All public methods therefore rely on the aliases and
 * converters that confXStream registers.
 */
package pl.ralsalio.dynx.converters.xml;

import com.thoughtworks.xstream.XStream;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class GenericConverter<DTO> {
	private final String singleNodeName;
	private final String listNodeName;
	private final Class<DTO> dtoClass;
	private final XStream xstream;

	public GenericConverter(String singleNodeName, String listNodeName, Class<DTO> dtoClass) {
		this.singleNodeName = singleNodeName;
		this.listNodeName = listNodeName;
		this.dtoClass = dtoClass;
		xstream = new XStream();
		// dtoClass must be assigned before this call because confXStream allows its type
		// hierarchy. The overridable hook also runs here, inside the constructor, so fields
		// declared in a subclass are not yet initialised when it executes.
		confXStream();
	}

	@SuppressWarnings("unchecked")
	public final String convert(DTO obj) {
		xstream.alias(singleNodeName, dtoClass);
		return xstream.toXML(obj);
	}

	@SuppressWarnings("unchecked")
	public final DTO convert(String dtoXml) {
		xstream.alias(singleNodeName, dtoClass);
		return (DTO) xstream.fromXML(dtoXml);
	}

	@SuppressWarnings("unchecked")
	public final Collection<DTO> convertCollection(String xml) {
		xstream.alias(singleNodeName, dtoClass);
		List<DTO> retCol = new ArrayList<DTO>();
		Element rootNode;
		try {
			// external entities are not resolved while parsing the list
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			rootNode = reader.read(new StringReader(xml)).getRootElement();
		} catch (DocumentException | SAXException e) {
			throw new RuntimeException("Error occurred while parsing xml. Check cause for details.", e);
		}
		
		
 		// Only direct children of the root are read. The root's name is never checked against
 		// listNodeName, and a root with no children yields an empty list.
 		for (Element node : rootNode.elements()) {
			retCol.add((DTO) xstream.fromXML(node.asXML()));
		}
		return retCol;
	}

	public final String convertIterable(Iterable<DTO> iterable) {
		StringBuilder sb = new StringBuilder();

		// For example, listNodeName "orders" with two DTOs gives <orders>, then the XML of each
		// DTO in iteration order, then </orders>.
		sb.append("<").append(listNodeName).append(">");
		for (DTO dto : iterable) {
			sb.append(convert(dto));
		}
		sb.append("</").append(listNodeName).append(">");

		return sb.toString();
	}

	private final void confXStream() {
		// The default security setup comes first, so the two allow rules below widen it to
		// dtoClass and its subtypes and to the pl.ralsalio.dynx packages.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypeHierarchy(dtoClass);
		xstream.allowTypesByWildcard(new String[] { "pl.ralsalio.dynx.**" });
		xstream.registerConverter(new ReferencesConverter());
		xstream.registerConverter(new DtoListConverter(xstream.getMapper()));
		configureXStream(xstream);
	}

	// Hook for subclasses to add their own XStream configuration.
	protected void configureXStream(XStream xstream) {

	}

	public final String getSingleNodeName() {
		return singleNodeName;
	}

	public final String getListNodeName() {
		return listNodeName;
	}
}
