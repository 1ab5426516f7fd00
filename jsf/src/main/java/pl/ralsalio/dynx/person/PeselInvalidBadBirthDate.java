/*
 * Checked exception of Pesel: digits 1-6 are no real date.
 */
package pl.ralsalio.dynx.person;

public class PeselInvalidBadBirthDate extends Exception {

    private static final long serialVersionUID = 1935361476L;

    public PeselInvalidBadBirthDate(String message) {
        super(message);
    }
}
