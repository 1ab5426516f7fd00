/*
 * Checks the two timestamp converters that EventConverter registers on its XStream. A Date is
 * written as text such as "2010/03/05 14:30:15" and read back to the second. An empty element
 * reads as null, and unreadable text fails with a message quoting it. A DateTime is written as a
 * millis child and read back exactly. Dates also round-trip unchanged when several threads convert
 * them at once.
 */
package pl.ralsalio.dynx.converters.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.joda.time.DateTime;
import org.junit.Test;

import pl.ralsalio.dynx.xstream.converters.date.DateTimestampConverter;
import pl.ralsalio.dynx.xstream.converters.joda.DateTimeTimestampConverter;

public class TimestampConvertersTest {
	public static class Event {
		Date when;
		DateTime at;
	}

	public static class EventConverter extends GenericConverter<Event> {
		public EventConverter() {
			super("event", "events", Event.class);
		}

		@Override
		protected void configureXStream(XStream xstream) {
			xstream.registerConverter(new DateTimestampConverter());
			xstream.registerConverter(new DateTimeTimestampConverter());
		}
	}

	private final EventConverter converter = new EventConverter();

	@Test
	public void dateGoesOutAsPatternTextAndBackToTheSecond() {
		Calendar cal = new GregorianCalendar(2010, Calendar.MARCH, 5, 14, 30, 15);
		Event e = new Event();
		// Adding 789 ms shows that the fraction is dropped: the value read back equals
		// cal.getTime(), which has zero milliseconds.
		e.when = new Date(cal.getTimeInMillis() + 789);
		String xml = converter.convert(e);
		assertTrue(xml, xml.contains("<when>2010/03/05 14:30:15</when>"));
		assertEquals(cal.getTime(), converter.convert(xml).when);

		assertNull(converter.convert("<event><when></when></event>").when);
		try {
			converter.convert("<event><when>5 March 2010</when></event>");
			fail();
		} catch (RuntimeException ex) {
			// The message must quote the rejected text in single quotes.
			assertTrue(ex.getMessage(), ex.getMessage().contains("'5 March 2010'"));
		}
	}

	/** Threads converting dates at the same time each get their own dates back. */
	@Test
	public void datesConvertedInParallelComeBackUnchanged() throws Exception {
		// Four workers, each with its own EventConverter, round-trip 500 dates in year 2000+t. For
		// example, i=13 gives February 14 at 13:13. Seconds stay zero, so second-precision text
		// gives back the exact Date.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<?>> results = new ArrayList<>();
		for (int t = 0; t < 4; t++) {
			int year = 2000 + t;
			results.add(pool.submit(() -> {
				EventConverter own = new EventConverter();
				for (int i = 0; i < 500; i++) {
					Event e = new Event();
					e.when = new GregorianCalendar(year, i % 12, 1 + i % 28, i % 24, i % 60).getTime();
					assertEquals(e.when, own.convert(own.convert(e)).when);
				}
				return null;
			}));
		}
		// get() rethrows a worker's assertion failure wrapped in ExecutionException, so a mismatch
		// in any thread fails the test.
		for (Future<?> result : results) {
			result.get();
		}
		pool.shutdown();
	}

	@Test
	public void dateTimeGoesOutAsMillisChildAndBack() {
		Event e = new Event();
		e.at = new DateTime(1267799415789L);
		String xml = converter.convert(e);
		// Whitespace is stripped so the check does not depend on indentation around the millis
		// child.
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<at><millis>1267799415789</millis></at>"));
		assertEquals(1267799415789L, converter.convert(xml).at.getMillis());

		assertNull(converter.convert("<event><at/></event>").at);
	}
}
