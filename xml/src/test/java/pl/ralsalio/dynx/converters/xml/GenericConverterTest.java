/*
 * Checks that GenericConverter writes an Order as XML under an "order" element and reads it back,
 * and that a list is wrapped in "orders". It also checks that text which is not XML fails, and
 * that DtoList entries of mixed types come back in the same order and with the same types. The
 * order helper builds the fixtures, and fks flattens an order's references to plain strings so
 * whole lists can be compared.
 */
package pl.ralsalio.dynx.converters.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.ralsalio.dynx.dto.values.DtoList;
import pl.ralsalio.dynx.dto.values.Reference;
import pl.ralsalio.dynx.dto.values.References;

public class GenericConverterTest {
	public static class Order {
		String name;
		References refs = new References();
		DtoList<Object> lines;
	}

	public static class Line {
		int qty;
	}

	/**
	 * The element name "order" and collection name "orders" given here are what the startsWith and
	 * endsWith checks below expect.
	 */
	private final GenericConverter<Order> converter = new GenericConverter<Order>("order", "orders", Order.class);

	/**
	 * Adds one Reference per fk, in argument order, so fks(o) returns them in that order; with no
	 * fks, refs stays empty.
	 */
	private static Order order(String name, String... fks) {
		Order o = new Order();
		o.name = name;
		for (String fk : fks) {
			o.refs.add(new Reference(fk));
		}
		return o;
	}

	private static List<String> fks(Order o) {
		List<String> fks = new ArrayList<String>();
		for (Reference r : o.refs) {
			fks.add(r.getFk());
		}
		return fks;
	}

	@Test
	public void singleDtoWithReferencesRoundTrip() {
		String xml = converter.convert(order("a", "r1", "r2"));
		assertTrue(xml, xml.startsWith("<order>"));
		Order back = converter.convert(xml);
		assertEquals("a", back.name);
		assertEquals(Arrays.asList("r1", "r2"), fks(back));
	}

	@Test
	public void listsRoundTripAndBadTextFails() {
		String xml = converter.convertIterable(Arrays.asList(order("a", "r1"), order("b", "r2")));
		// Each list item must appear as its own order element inside a single orders element.
		assertTrue(xml, xml.startsWith("<orders><order>") && xml.endsWith("</order></orders>"));
		List<Order> back = new ArrayList<Order>(converter.convertCollection(xml));
		assertEquals(2, back.size());
		assertEquals("a", back.get(0).name);
		assertEquals(Arrays.asList("r2"), fks(back.get(1)));
		// Any RuntimeException passes here, but only if it wraps a cause.
		try {
			converter.convertCollection("not xml");
			fail();
		} catch (RuntimeException e) {
			assertNotNull(e.getCause());
		}
	}

	@Test
	public void dtoListEntriesKeepTypesAndOrder() {
		Order o = order("a");
		o.lines = new DtoList<Object>();
		Line line = new Line();
		line.qty = 3;
		o.lines.add(line);
		// Holds a plain Line, a Reference and a nested Order, so the casts below throw
		// ClassCastException if any entry loses its type.
		o.lines.add(new Reference("r1"));
		o.lines.add(order("inner", "r2"));
		Order back = converter.convert(converter.convert(o));
		assertEquals(3, back.lines.size());
		assertEquals(3, ((Line) back.lines.get(0)).qty);
		assertEquals("r1", ((Reference) back.lines.get(1)).getFk());
		assertEquals(Arrays.asList("r2"), fks((Order) back.lines.get(2)));
	}
}
