/*
 * A Polish phone number read from text such as "601 234 567", "+48 601-234-567" or "0048.601234567":
 * spaces, dashes and dots are dropped, then an optional +48, 0048 or 48 prefix, then exactly 9
 * digits; any other text is refused with PhoneNumberMalformed. isValid tells whether the number
 * lies in the mobile ranges, and format writes it with a pattern.
 */
package pl.ralsalio.dynx.contact.phone;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolishMobilePhoneNumber implements Serializable {

    private static final long serialVersionUID = 3326270233289584566L;

    private static final String COUNTRY_CODE = "48";

    private static final Pattern NUMBER = Pattern.compile("(?:\\+48|0048|48)?(\\d{9})");

    /**
     * First two digits of the mobile ranges.
     */
    private static final Pattern MOBILE = Pattern.compile("(45|50|51|53|57|60|66|69|72|73|78|79|88)\\d{7}");

    /**
     * The 9 digits without the country code.
     */
    private final String number;

    public PolishMobilePhoneNumber(String text) throws PhoneNumberMalformed {
        Matcher matcher = NUMBER.matcher(text != null ? text.replaceAll("[ .-]", "") : "");
        if (!matcher.matches()) {
            throw new PhoneNumberMalformed("Not a phone number: " + text);
        }
        number = matcher.group(1);
    }

    public boolean isValid() {
        return MOBILE.matcher(number).matches();
    }

    /**
     * Fills %1$s with the country code 48 and %2$s with the 9 digits: "+%1$s.%2$s" gives
     * "+48.601234567".
     */
    public String format(String pattern) {
        return String.format(pattern, COUNTRY_CODE, number);
    }
}
