/*
 * Checks the registered converters end to end through their tags on one page. Each test builds a
 * fresh map bean registered as "convC", posts form f through a Browser, then reads the converted
 * objects from the map or the messages from the returned page. form() puts a Pacific/Auckland
 * TimeZone under "zone" before the first request, so the date check depends on that zone rather
 * than on the server's.
 */
package pl.ralsalio.dynx.jsf.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.junit.Test;

import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;

/** The registered converters through their tags on conv/converters.xhtml. */
public class ConvertersPageTest {

    /**
     * The type that "RED" is converted to in the color field.
     */
    public enum Color { RED, GREEN }

    /**
     * The page writes converted values under their keys; a key whose conversion failed stays
     * absent, which the bad-input test checks.
     */
    private final Map<String, Object> bean = new HashMap<>();

    private Browser.Form form() {
        // A zone far from UTC, so a date read in the wrong zone would give different millis.
        bean.put("zone", TimeZone.getTimeZone("Pacific/Auckland"));
        TestServer.setApplicationBean("convC", bean);
        return new Browser().get("conv/converters.jsf").form("f");
    }

    /** Good input of every converter becomes its object in the bean and renders back; a decimal number's
     * whole part, and equal numbers hash alike. */
    @Test
    public void goodInputConvertsAndRendersBack() {
        Browser.Page p = form().set("f:color", "RED").set("f:date", "2010-03-05 14:30").set("f:interval", "1000-5000")
                .set("f:number", "3,14").set("f:pesel", "44051401359").set("f:phone", "601 234 567")
                .set("f:email", "Jan Kowalski <jan@example.pl>").submit("f:ok");
        assertEquals(Color.RED, bean.get("color"));
        assertEquals(new DateTime(2010, 3, 5, 14, 30, DateTimeZone.forID("Pacific/Auckland")).getMillis(),
                ((DateTime) bean.get("date")).getMillis());
        assertEquals(new Interval(1000, 5000), bean.get("interval"));
        // The input "3,14", with a comma, becomes 3.14.
        assertEquals(3.14, ((NumberValue) bean.get("number")).doubleValue(), 0);
        Number[][] numbers = { { (NumberValue) bean.get("number"), new NumberValue("3.14") },
            { new pl.ralsalio.dynx.jsf.converters.numberValue.NumberValue(3.14),
                new pl.ralsalio.dynx.jsf.converters.numberValue.NumberValue("3.14") } };
        // Both NumberValue classes must give 3 as their int and long parts, and two equal values
        // must collapse to one element of a HashSet, so equals and hashCode agree.
        for (Number[] equal : numbers) {
            assertEquals(3, equal[0].intValue());
            assertEquals(3L, equal[0].longValue());
            assertEquals(1, new HashSet<>(Arrays.asList(equal)).size());
        }
        assertEquals("44051401359", bean.get("pesel").toString());
        String[][] shown = {{"color", "RED"}, {"date", "2010-03-05 14:30"}, {"interval", "1000-5000"},
            {"number", "3.14"}, {"pesel", "44051401359"}, {"phone", "+48.601234567"}, {"email", "jan@example.pl"}};
        for (String[] s : shown) {
            assertEquals(s[1], p.attribute("f:" + s[0], "value"));
        }

        p.form("f").set("f:number", "").submit("f:ok");
        // After an empty number is submitted, the bean holds 7.0 rather than null.
        assertEquals(7.0, ((NumberValue) bean.get("number")).doubleValue(), 0);
    }

    /** Bad input gives each converter's message and leaves the bean unset. */
    @Test
    public void badInputGivesMessages() {
        Browser.Form f = form();
        Browser.Page p = f.set("f:noEnum", "RED").set("f:number", "abc").set("f:pesel", "123").set("f:phone", "12")
                .set("f:email", "jan@").submit("f:ok");
        assertEquals("Nie znaleziono klasy wyliczeniowej no.such.Enum.", p.text("f:noEnumM"));
        assertEquals("Wartość \"abc\" nie jest poprawną liczbą.", p.text("f:numberM"));
        assertEquals("Niepoprawny numer telefonu komórkowego.", p.text("f:phoneM"));
        assertEquals("Niepoprawny adres e-mail.", p.text("f:emailM"));
        // Each input is paired with the part of the PESEL message it must produce.
        String[][] pesels = {{"123", "musi mieć dokładnie 11 znaków"}, {"4405140135a", "może zawierać tylko cyfry"},
            {"44133101359", "zawiera niepoprawną datę urodzenia"}, {"44051401358", "ma niepoprawną cyfrę kontrolną"}};
        for (String[] pesel : pesels) {
            // Clearing noEnum keeps its failure out of each round, so only the PESEL input changes
            // between submits.
            p = f.set("f:noEnum", "").set("f:pesel", pesel[0]).submit("f:ok");
            assertEquals("Numer PESEL " + pesel[1] + ".", p.text("f:peselM"));
        }
        // No failed conversion wrote a value into the bean.
        assertNull(bean.get("pesel"));
        assertNull(bean.get("number"));
    }
}
