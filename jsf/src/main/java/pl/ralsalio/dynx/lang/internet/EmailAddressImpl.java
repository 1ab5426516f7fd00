/*
 * An e-mail address read from text that is either a bare address ("jan@example.pl") or an address
 * with a display name ("Jan Kowalski <jan@example.pl>"). Text of any other form is refused with
 * EmailInvalid.
 */
package pl.ralsalio.dynx.lang.internet;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailAddressImpl implements Serializable {

    private static final long serialVersionUID = -6219005468125950321L;

    private static final String ADDRESS =
        "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+";

    /**
     * Group 1 holds the address given after a display name in angle brackets, group 2 a bare one.
     */
    private static final Pattern EMAIL = Pattern.compile(
        "\\s*(?:[^<>]*<\\s*(" + ADDRESS + ")\\s*>|(" + ADDRESS + "))\\s*");

    private final String address;

    public EmailAddressImpl(String text) throws EmailInvalid {
        Matcher matcher = EMAIL.matcher(text != null ? text : "");
        if (!matcher.matches()) {
            throw new EmailInvalid("Not an e-mail address: " + text);
        }
        address = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    /**
     * The address alone, without the display name: "jan@example.pl".
     */
    public String getAddressWithoutDisplayName() {
        return address;
    }
}
