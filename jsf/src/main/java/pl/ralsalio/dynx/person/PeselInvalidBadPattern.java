/*
 * Checked exception of Pesel: the text is not all digits.
 */
package pl.ralsalio.dynx.person;

public class PeselInvalidBadPattern extends Exception {

    private static final long serialVersionUID = 55666078L;

    public PeselInvalidBadPattern(String message) {
        super(message);
    }
}
