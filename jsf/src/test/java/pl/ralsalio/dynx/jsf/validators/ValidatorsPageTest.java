/*
 * Exercises the library's validators through their tags on conv/validators.jsf. A map bean
 * registered as convV holds a date limit and a password policy chain and receives the submitted
 * values. Each test takes the form from a freshly fetched page, fills inputs by client id and
 * submits with f:ok, reading messages from the matching elements whose ids end in M. Bad values
 * must leave the bean unwritten, and a relation validator given both an input and a date must fail
 * the request.
 */
package pl.ralsalio.dynx.jsf.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;

import pl.ralsalio.dynx.jsf.test.Browser;
import pl.ralsalio.dynx.jsf.test.TestServer;
import pl.ralsalio.dynx.password.PasswordCandidate;
import pl.ralsalio.dynx.password.policy.PasswordPolicy;
import pl.ralsalio.dynx.password.policy.PasswordPolicyChain;

/** The registered validators through their tags on conv/validators.xhtml. */
public class ValidatorsPageTest {

    /** A policy of the test's own: the password must match a pattern. */
    static class Policy implements PasswordPolicy {
        private final String regex;
        private final String message;

        Policy(String regex, String message) {
            this.regex = regex;
            this.message = message;
        }

        /**
         * String.matches tests the whole password, so .{6,} means at least six characters and
         * .*\d.* at least one digit anywhere.
         */
        public boolean verify(PasswordCandidate candidate, Object context) {
            return candidate.getPassword().matches(regex);
        }

        public String getRequirementsMessage() {
            return message;
        }
    }

    private final Map<String, Object> bean = new HashMap<>();

    private Browser.Form form() {
        // The upper bound for f:until: 2010-03-09 passes, while 2010-03-20 fails with a message
        // quoting 2010-03-10.
        bean.put("limit", new DateTime(2010, 3, 10, 0, 0));
        // Two policies; for ab both fail, and their requirement messages are joined with no
        // separator.
        bean.put("chain", new PasswordPolicyChain(Arrays.<PasswordPolicy>asList(
                new Policy(".{6,}", "Co najmniej 6 znaków."), new Policy(".*\\d.*", "Co najmniej jedna cyfra."))));
        TestServer.setApplicationBean("convV", bean);
        return new Browser().get("conv/validators.jsf").form("f");
    }

    /** Good input passes every validator and reaches the bean. */
    @Test
    public void goodInputPasses() {
        // f:to is not earlier than f:from here; badInputGivesMessages swaps the dates to get the
        // opposite.
        Browser.Page p = form().set("f:agree", "on").set("f:rules", "on").set("f:from", "2010-03-01")
                .set("f:to", "2010-03-05").set("f:until", "2010-03-09").set("f:day", "05-03-2010")
                .set("f:phone", "601 234 567").set("f:password", "tajne1").set("f:pesel", "44051401359").submit("f:ok");
        assertEquals(p.body, Boolean.TRUE, bean.get("agree"));
        assertEquals(new DateTime(2010, 3, 5, 0, 0), bean.get("to"));
        assertEquals(new DateTime(2010, 3, 9, 0, 0), bean.get("until"));
        assertEquals("05-03-2010", bean.get("day"));
        assertEquals("601 234 567", bean.get("phone"));
        assertEquals("tajne1", bean.get("password"));
        assertEquals("44051401359", bean.get("pesel"));
    }

    /** Bad input gives each validator's message; the policy chain comes from the saved state on postback. */
    @Test
    public void badInputGivesMessages() {
        Browser.Form f = form();
        // The chain is removed only after the page was rendered, so on postback the password check
        // can use only the chain kept in the saved view state.
        bean.remove("chain");
        Browser.Page p = f.set("f:from", "2010-03-05").set("f:to", "2010-03-01").set("f:until", "2010-03-20")
                .set("f:password", "ab").submit("f:ok");
        assertEquals("Zaznacz zgodę.", p.text("f:agreeM"));
        assertEquals(BooleanValueValidator.REQUIRED_MESSAGE_ID, p.text("f:rulesM"));
        assertEquals("Data 2010-03-01 nie może być wcześniejsza niż 2010-03-05.", p.text("f:toM"));
        assertEquals("Data 2010-03-20 nie może być późniejsza niż 2010-03-10.", p.text("f:untilM"));
        assertEquals("Co najmniej 6 znaków.Co najmniej jedna cyfra.", p.text("f:passwordM"));
        // Each row holds day, phone, PESEL and the expected PESEL message ending. 44051401358
        // differs from the passing 44051401359 only in its last digit.
        String[][] cases = {{"5-3-2010", "22 123 45 67", "123", "musi mieć dokładnie 11 znaków"},
            {"32-13-2010", "abc", "4405140135a", "może zawierać tylko cyfry"},
            {"5-3-2010", "22 123 45 67", "44133101359", "zawiera niepoprawną datę urodzenia"},
            {"32-13-2010", "abc", "44051401358", "ma niepoprawną cyfrę kontrolną"}};
        // The same Form is submitted again each round with new day, phone and PESEL values.
        for (String[] c : cases) {
            p = f.set("f:day", c[0]).set("f:phone", c[1]).set("f:pesel", c[2]).submit("f:ok");
            assertEquals("Wartość \"" + c[0] + "\" nie jest poprawną datą.", p.text("f:dayM"));
            assertEquals("Numer \"" + c[1] + "\" nie jest poprawnym numerem telefonu komórkowego.", p.text("f:phoneM"));
            assertEquals("Numer PESEL " + c[3] + ".", p.text("f:peselM"));
        }
        // Validation failed on every submit, so the model update never ran and these entries were
        // never written.
        assertNull(bean.get("agree"));
        assertNull(bean.get("pesel"));
    }

    /** A relation validator given both an input (for) and a date fails as the code says. */
    @Test
    public void relationWithForAndDateFails() {
        Browser.Form f = form();
        // With both set, the relation validator has for and dateTime at once and throws, so the
        // request ends in status 500.
        bean.put("both", new DateTime(2010, 3, 1, 0, 0));
        Browser.Page p = f.set("f:from", "2010-03-01").set("f:to", "2010-03-05").submit("f:ok");
        assertEquals(500, p.status);
        assertEquals("java.lang.IllegalArgumentException: Only one of 'for' or 'dateTime' property must be set.",
                p.error());
    }
}
