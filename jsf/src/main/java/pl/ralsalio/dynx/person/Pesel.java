/*
 * The Polish personal number (PESEL): 11 digits, the first six a birth date YYMMDD whose month
 * carries the century, the last a control digit. validate checks, in this order, the length, the
 * digits, the birth date and the control digit, and throws the exception of the first check that
 * fails; getValidInstance does the same and returns the number.
 */
package pl.ralsalio.dynx.person;

import java.io.Serializable;

import org.joda.time.LocalDate;

public class Pesel implements Serializable {

    private static final long serialVersionUID = -1473612786473925411L;

    private static final int LENGTH = 11;

    /**
     * Weights of digits 1 to 10 in the control sum.
     */
    private static final int[] WEIGHTS = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};

    private final String digits;

    private Pesel(String digits) {
        this.digits = digits;
    }

    public static Pesel getValidInstance(String text) throws PeselInvalidBadLength, PeselInvalidBadPattern,
            PeselInvalidBadBirthDate, PeselInvalidBadControlNumber {
        validate(text);
        return new Pesel(text);
    }

    public static void validate(String text) throws PeselInvalidBadLength, PeselInvalidBadPattern,
            PeselInvalidBadBirthDate, PeselInvalidBadControlNumber {
        if (text == null || text.length() != LENGTH) {
            throw new PeselInvalidBadLength("PESEL must have " + LENGTH + " characters: " + text);
        }
        for (int i = 0; i < LENGTH; i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                throw new PeselInvalidBadPattern("PESEL must have digits only: " + text);
            }
        }
        if (!isBirthDate(text)) {
            throw new PeselInvalidBadBirthDate("PESEL does not begin with a birth date: " + text);
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += WEIGHTS[i] * digit(text, i);
        }
        if ((10 - sum % 10) % 10 != digit(text, LENGTH - 1)) {
            throw new PeselInvalidBadControlNumber("PESEL control digit does not match: " + text);
        }
    }

    /**
     * Digits 1-6 as YYMMDD; the month is raised by 80 for 1800-1899, 0 for 1900-1999, 20 for
     * 2000-2099, 40 for 2100-2199 and 60 for 2200-2299.
     */
    private static boolean isBirthDate(String text) {
        int year = Integer.parseInt(text.substring(0, 2));
        int month = Integer.parseInt(text.substring(2, 4));
        int day = Integer.parseInt(text.substring(4, 6));

        int century;
        if (month > 80) {
            century = 1800;
            month -= 80;
        } else if (month > 60) {
            century = 2200;
            month -= 60;
        } else if (month > 40) {
            century = 2100;
            month -= 40;
        } else if (month > 20) {
            century = 2000;
            month -= 20;
        } else {
            century = 1900;
        }
        try {
            new LocalDate(century + year, month, day);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static int digit(String text, int index) {
        return text.charAt(index) - '0';
    }

    /**
     * The 11 digits.
     */
    @Override
    public String toString() {
        return digits;
    }
}
